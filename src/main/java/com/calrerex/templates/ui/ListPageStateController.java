/*
 * Numeric page state codes and the setter that switches the visible panels.
 */
package com.calrerex.templates.ui;

public interface ListPageStateController {

    public static final int IDLE = 0;

    public static final int LOADING = 1;

    public static final int EMPTY = 2;

    public static final int ERROR = 3;


    void setState(int state);


}
