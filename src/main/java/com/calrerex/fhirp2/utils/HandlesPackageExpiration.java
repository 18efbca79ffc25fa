package com.calrerex.fhirp2.utils;

/**
 * Implemented by lists whose requests can answer that the user's package has expired.
 */
public interface HandlesPackageExpiration {
    void onPackageExpired();
}
