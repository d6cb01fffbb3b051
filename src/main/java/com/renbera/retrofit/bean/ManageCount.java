/*
 * Operating totals from the countlist call, each kept as a string.
 */
package com.renbera.retrofit.bean;

public class ManageCount {
    public String amount;
    public String back;
    public String pending;
    public String totalnumber;
}
