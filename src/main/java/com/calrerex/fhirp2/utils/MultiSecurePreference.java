/*
 * Implements SharedPreferences by passing every call straight to one wrapped instance and
 * returning its answer unchanged. Edits go through the Editor that the wrapped instance returns. A
 * write made through this object is therefore seen by readers of either object, and registered
 * listeners hear changes made through both.
 */
package com.calrerex.fhirp2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * The app's preferences: every read and write goes to the wrapped SharedPreferences, which the
 * app opens in private mode.
 */
public class MultiSecurePreference implements SharedPreferences {

    /**
     * The only state. Every method reads or writes through it; the context given to the
     * constructor is not kept.
     */
    private final SharedPreferences preferences;

    public MultiSecurePreference(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return preferences.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public Editor edit() {
        // The editor belongs to the wrapped preferences, so commit or apply writes there directly
        // and no code of this class runs in between.
        return preferences.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // The listener is registered on the wrapped object, so the SharedPreferences passed to its
        // callback is the wrapped instance, not this one.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
