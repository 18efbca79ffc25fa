/*
 * Small replacement written for this project for Rush ORM's RushSearch (co.uk.rushorm), which no
 * registry serves: a fluent query over one model's table (whereEqual joined by and(), orderAsc /
 * orderDesc) answered by find, findSingle (null when no row matches) and count. The find with a
 * callback runs the query at once and posts the list (null if the query failed) to the main thread.
 */
package co.uk.rushorm.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RushSearch {

    /** Receives the rows found, on the main thread; null when the query failed. */
    public interface RushSearchCallback<T> {
        void complete(List<T> list);
    }

    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private final StringBuilder order = new StringBuilder();

    public RushSearch whereEqual(String field, int value) {
        return whereEqual(field, (long) value);
    }

    public RushSearch whereEqual(String field, long value) {
        where.append(RushCore.quote(field)).append(" = ?");
        args.add(Long.toString(value));
        return this;
    }

    public RushSearch and() {
        where.append(" AND ");
        return this;
    }

    public RushSearch orderAsc(String field) {
        return orderBy(field, " ASC");
    }

    public RushSearch orderDesc(String field) {
        return orderBy(field, " DESC");
    }

    public <T extends RushObject> List<T> find(Class<T> cls) {
        return RushCore.getInstance().find(cls, whereSql(), argArray(), orderSql(), "");
    }

    public <T extends RushObject> void find(Class<T> cls, RushSearchCallback<T> callback) {
        List<T> list;
        try {
            list = find(cls);
        } catch (RuntimeException e) {
            Log.e("RushSearch", "find failed", e);
            list = null;
        }
        final List<T> result = list;
        RushCore.postToMain(() -> callback.complete(result));
    }

    public <T extends RushObject> T findSingle(Class<T> cls) {
        List<T> list = RushCore.getInstance().find(cls, whereSql(), argArray(), orderSql(), " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(Class<? extends RushObject> cls) {
        return RushCore.getInstance().count(cls, whereSql(), argArray());
    }

    private RushSearch orderBy(String field, String direction) {
        order.append(order.length() == 0 ? " ORDER BY " : ", ").append(RushCore.quote(field)).append(direction);
        return this;
    }

    private String whereSql() {
        return where.length() == 0 ? "" : " WHERE " + where;
    }

    private String orderSql() {
        return order.toString();
    }

    private String[] argArray() {
        return args.toArray(new String[0]);
    }
}
