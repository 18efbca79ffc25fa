/*
 * Request parameter map seeded with code and device entries. add and setMethod return the map for
 * chaining, and reusing a key overwrites its earlier value.
 */
package com.calrerex.templates.retro;

import com.calrerex.easify.Easify;
import com.calrerex.easify.PartoEasifierApp;

import java.util.HashMap;

public class PartoWebServiceHashMap extends HashMap<String, Object> {
    public PartoWebServiceHashMap() {
        put("code", PartoEasifierApp.daneshmandCode);
        put("device", Easify.androidId);
    }

    public PartoWebServiceHashMap add(String key, Object value) {
        put(key, value);
        return this;
    }

    public PartoWebServiceHashMap setMethod(String method) {
        put("method", method);
        return this;
    }
}
