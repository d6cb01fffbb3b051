/*
 * Distributor profile returned by login and getInfo. The token field holds the login token, and
 * most other service calls take a token query parameter. Coordinates, counts and names are
 * strings; only status is an int, holding the review state.
 */
package com.renbera.retrofit.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String city;/**所在城市*/
    public int status;/**0:未审核，1：审核 2：审核失败*/
    public String address;/**地址*/
    public String logo;/**logo*/
    public String username;/**用户名*/
    @Expose
    @SerializedName("token")
    public String token;/**用户token*/
    public String legalperson;/**法人*/
    public String zuobiaoy;/**纵坐标*/
    public String zuobiaox;/**横坐标*/
    public String brandname;/**品牌*/
    public String productname;
    public String distributorid;/**编号id*/
    public String systemMessageCount;/**系统消息数量*/
    public String orderMesageCount;/**订单消息数量*/
    public String wineryname;/**所属酒厂*/
    public String dealername;

}
