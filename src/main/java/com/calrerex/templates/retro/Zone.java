/*
 * Reads province and city rows from a SQLite database and wraps each row in a Zone. Each loader
 * opens its own ProvinceCityDatabase, runs one query and copies the rows into a new list. It
 * closes the cursor and the database before returning, so callers hold no open handle.
 */
package com.calrerex.templates.retro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Zone {
    public String state;
    public int zone;
    public int id;
    public String city;

    /**
     * Province row: only state and zone are set, so id stays 0 and city stays null.
     */
    public Zone(String state, int zone) {
        this.state = state;
        this.zone = zone;
    }

    /**
     * City row: only id and city are set, so state stays null and zone stays 0.
     */
    public Zone(int id, String city) {
        this.id = id;
        this.city = city;
    }

    static public ArrayList<Zone> loadCities(Context context, String state) {
        ArrayList<Zone> cities = new ArrayList<>();
        String sql = "select Id, City from states where State = ?";
        ProvinceCityDatabase provinceCityDatabase = new ProvinceCityDatabase(context);
        SQLiteDatabase db = provinceCityDatabase.getReadableDatabase();
        // The state is bound as a query argument rather than spliced into the SQL; an unknown
        // state yields an empty list.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(state)});
        if (c != null) {
            while (c.moveToNext()) {
                cities.add(new Zone(c.getInt(0), c.getString(1)));
            }
            c.close();
        }
        provinceCityDatabase.close();
        return cities;
    }

    static public ArrayList<Zone> loadStates(Context context) {
        ArrayList<Zone> list = new ArrayList<>();
        ProvinceCityDatabase provinceCityDatabase = new ProvinceCityDatabase(context);
        SQLiteDatabase db = provinceCityDatabase.getReadableDatabase();
        // Grouping gives one row per distinct State, and the Zone column comes from one of that
        // state's rows.
        Cursor c = db.rawQuery("select State, Zone from states group by State", null);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(new Zone(c.getString(0), c.getInt(1)));
            }
            c.close();
        }
        provinceCityDatabase.close();
        return list;
    }
}
