package com.zaltelio.service;

/**
 * Body of the push API's answer to report and topics. Nothing in it is read: the callers only
 * wait for the call to end.
 */
class SendResponse {
}
