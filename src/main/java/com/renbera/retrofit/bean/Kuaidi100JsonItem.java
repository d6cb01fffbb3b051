/*
 * One tracking event from a parcel query: raw time, description text and formatted time.
 */
package com.renbera.retrofit.bean;

public class Kuaidi100JsonItem {
	public String time; /**时间*/
	public String context; /**时间描述*/
	public String ftime;/**格式化的时间，ftime=time,用于邮政*/

}
