/*
 * Lets an item report its own view type to the type managers.
 */
package com.calrerex.easify.adapters;

public interface HasViewType {
    int getViewType();
}
