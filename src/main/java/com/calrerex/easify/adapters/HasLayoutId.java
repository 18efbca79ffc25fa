/*
 * Lets an object report the layout resource used to draw it.
 */
package com.calrerex.easify.adapters;

public interface HasLayoutId {
    int getLayoutId();
}
