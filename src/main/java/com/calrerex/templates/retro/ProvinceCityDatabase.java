/*
 * Opens the SQLite file states_cities.sqlite, shipped as an app asset, through SQLiteAssetHelper
 * at version 1 with the default cursor factory.
 */
package com.calrerex.templates.retro;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class ProvinceCityDatabase extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "states_cities.sqlite";
    private static final int DATABASE_VERSION = 1;

    public ProvinceCityDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
