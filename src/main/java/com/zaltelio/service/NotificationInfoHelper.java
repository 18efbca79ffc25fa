/*
 * Reads typed values from the string arguments of a notification's open command, returning the
 * given default when a key is absent or its text fails to parse.
 */
package com.zaltelio.service;

import com.zaltelio.service.data.NotificationInfo;

public class NotificationInfoHelper {

    private NotificationInfo info;

    public NotificationInfoHelper(NotificationInfo info) {
        this.info = info;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        if (!info.getOpenCommand().getArguments().containsKey(key))
            return def;
        try {
            // Boolean.valueOf never throws: only true in any letter case yields true, and any
            // other text yields false rather than the default.
            return Boolean.valueOf(info.getOpenCommand().getArguments().get(key));
        } catch (Throwable ignored) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        if (!info.getOpenCommand().getArguments().containsKey(key))
            return def;
        try {
            return Long.valueOf(info.getOpenCommand().getArguments().get(key));
        } catch (Throwable ignored) {
            return def;
        }
    }

    public int getInt(String key, int def) {
        if (!info.getOpenCommand().getArguments().containsKey(key))
            return def;
        try {
            // A text such as 12a throws NumberFormatException, which is caught and returns def.
            return Integer.valueOf(info.getOpenCommand().getArguments().get(key));
        } catch (Throwable ignored) {
            return def;
        }
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return info.getOpenCommand().getArguments().get(key);
    }

    public boolean contains(String key) {
        return info.getOpenCommand().getArguments().containsKey(key);
    }

}
