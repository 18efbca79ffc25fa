/*
 * Plain holder for a bank portal entry: a numeric id, a title and a logo string.
 */
package com.calrerex.templates.retro;

public class BankPortal {
    public long id;
    public String title;
    public String logo;
}
