/*
 * Small replacement written for this project for Rush ORM's RushObject (co.uk.rushorm), which no
 * registry serves: base class of the stored models. save() inserts the object as a new row the
 * first time and updates that row afterwards; delete() removes the row.
 */
package co.uk.rushorm.core;

public abstract class RushObject {

    /** Primary key (column rush_id) of this object's row; 0 while it is not stored. */
    long rushId;

    public void save() {
        RushCore.getInstance().save(this);
    }

    public void delete() {
        RushCore.getInstance().delete(this);
    }
}
