package com.zaltelio.service.data;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * The "args" object of a pushed notification or command: string keys and string values.
 */
public class Arguments extends HashMap<String, String> {

    public Arguments() {
    }

    /**
     * Reads what writeToParcel wrote: the number of entries, then each key and its value.
     */
    public Arguments(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            put(key, value);
        }
    }

    public void writeToParcel(Parcel dest) {
        dest.writeInt(size());
        for (Map.Entry<String, String> entry : entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
