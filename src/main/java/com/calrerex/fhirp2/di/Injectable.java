package com.calrerex.fhirp2.di;

/**
 * Marker interface for classes that need injection.
 */
public interface Injectable {
}
