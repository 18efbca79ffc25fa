/*
 * Rush ORM record of a stored search text, marked by type as TYPE_HISTORY or TYPE_FAVORITE.
 */
package com.calrerex.fhirp2.db.model;

import co.uk.rushorm.core.RushObject;

public class SearchItem extends RushObject {

    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_FAVORITE = 2;

    /**
     * date defaults to the creation time in epoch milliseconds.
     */
    public long id, date = System.currentTimeMillis();
    public int type;
    public String text;

    @Override
    public void delete() {
        super.delete();
    }

}
