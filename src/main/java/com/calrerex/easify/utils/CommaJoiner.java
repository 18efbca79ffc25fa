package com.calrerex.easify.utils;

import java.util.List;

/**
 * this class concatenate items by a comma,<br />
 * methods might be overwritten to do some different works.
 *
 */
public class CommaJoiner<ItemType> {

    private List<ItemType> items;

    public CommaJoiner() {
    }

    public CommaJoiner(List<ItemType> items) {
        this.items = items;
    }

    /**
     * Joins getCount() entries with getCommaCharacter() between them. Items [a, b] give "a,b", and
     * a count of zero gives an empty string.
     */
    public String joinItems() {

        final String commaCharacter = getCommaCharacter();

        String s = "";
        // With no items list, getCount must be overridden, because the default reads items.size().
        for (int i = 0; i < getCount(); i++) {

            /**
             * if the {@link #items} is not null, then it uses the items otherwise index of items is used.
             */
            if (items != null) {
                s += getString(items.get(i)) + commaCharacter;
            } else {
                s += getString(i) + commaCharacter;
            }
        }

        // Drops the separator appended after the last entry.
        if (s.length() > 0)
            return s.substring(0, s.length() - commaCharacter.length());

        return s;
    }

    /**
     * Get the string from the items, override it to do some other
     * works.
     * @param item
     */
    public String getString(ItemType item) {
        return item.toString();
    }

    public String getString(int index) {
        return String.valueOf(index);
    }

    public int getCount() {
        return items.size();
    }

    public String getCommaCharacter() {
        return ",";
    }
}
