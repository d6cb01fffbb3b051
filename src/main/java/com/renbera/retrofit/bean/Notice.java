/*
 * One message from the notice list; every field is a string, so flags such as messageisview need
 * parsing.
 */
package com.renbera.retrofit.bean;

import java.io.Serializable;

public class Notice implements Serializable {
    public String id;
    public String messageinfo;
    public String messagedate;
    public String orderno;//":0,//订单id
    public String messagetitle;
    public String messageisview;
}
