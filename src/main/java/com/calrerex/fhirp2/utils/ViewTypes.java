package com.calrerex.fhirp2.utils;

/**
 * Marker of the adapters and item managers that serve view types.
 */
public interface ViewTypes {
}
