/*
 * Declares a single operation that halts an object.
 */
package com.zaltelio.service;

interface Stoppable {

    void stop();
}
