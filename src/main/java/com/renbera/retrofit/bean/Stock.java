/*
 * One stock entry from stocklist or stockmodify; quantity and price are strings.
 */
package com.renbera.retrofit.bean;

import java.io.Serializable;

public class Stock implements Serializable {
    public String stockid;
    public String state;
    public String storagequantity;
    public String price;
    public String productname;
    public String productlogo;
}
