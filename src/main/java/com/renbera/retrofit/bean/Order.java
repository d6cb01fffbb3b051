/*
 * Order record returned inside ResponseData lists by the order queries in IOrderService. Every
 * field except ordertype is a String, so amounts such as total_fee arrive as text and must be
 * parsed before any arithmetic. It is Serializable, so an Order can be written out with Java
 * serialization together with all its fields.
 */
package com.renbera.retrofit.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order  implements Serializable{
    @Expose
    @SerializedName("id")
    public String id;

    public String address;//":"",//收货地址
    public String couriernumber;//":"",//物流订单号

    public String distance;//":"",//距离
    public String experssstate;//":"",//物流状态中文
    public String expressno;//物流公司编码
    public String freight;//":"",//运费
    public int ordertype;//":0,//订单分类(1是待确认订单

    public String invoice_header;//":"",//发票抬头
    public String name;//":"",//购买者
    public String orderno;//":"",//订单编号
    public String ordertime;//":"",//订单创建时间
    public String phone;//":"",//购买者手机号
    public String remarks;//":"",//备注

    public String servicetime;// ":"",//售后时间
    public String total_fee;//":"14900",//订单总额
    public String rushphone;// ":"",//催单联系人电话
    public String rushstatus;// ":"",//催单状态(1未处理2已处理
    public String rushname;// ":"",//催单联系人
    public String rushtime;//":"",//催单时间
}
