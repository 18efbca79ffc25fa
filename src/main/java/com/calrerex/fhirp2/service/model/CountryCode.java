/*
 * A phone country code entry, deserialized as a list from phoneCodes.php, with a hardcoded
 * fallback built by getDefaultCountryCode.
 */
package com.calrerex.fhirp2.service.model;

import java.io.Serializable;

public class CountryCode implements Serializable {

    public String title;
    public String id;
    public String code;
    public String pattern;

    /**
     * Returns a new object on every call, so a caller that changes it does not affect later
     * defaults.
     */
    public static CountryCode getDefaultCountryCode() {
        CountryCode code = new CountryCode();
        code.id = "0";
        code.title = "Iran";
        code.code = "+98";
        code.pattern = "--- --- ----";
        return code;
    }
}
