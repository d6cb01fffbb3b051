/*
 * Holds the server endpoints as constants built from one base address. Most entries end in a query
 * key such as "token=" or "cellphone=", so callers append the value; LOGIN and URL_LOGIN_CHECK are
 * format templates instead, and the rest are bare paths with no query part.
 */
package com.renbera.http;

public class UrlConfig {
    /**
     * Read once, when the class is initialised: the easy.server system property wins, else the
     * built-in address is used; later property changes do not affect these constants.
     */
    public static final String baseUrl = System.getProperty("easy.server", "http://203.0.113.10:8090/easy/");
    /**
     * Reads the same property, so when it is set baseUrl1 equals baseUrl; only the fallback
     * addresses differ.
     */
    public static final String baseUrl1 = System.getProperty("easy.server", "http://203.0.113.1:8090/easy/");

    /**
     * Fill with String.format: username "a" and password "b" give baseUrl +
     * "distributorlogin?username=a&password=b"; values are inserted as given, without URL
     * encoding.
     */
    public static final String LOGIN = baseUrl + "distributorlogin?username=%s&password=%s";//登录
    /**
     * Caller appends the phone number after "cellphone=".
     */
    public static final String URL_CLEARTOKEN = baseUrl + "/app/loginmgr/cleanusetoken?cellphone="; //app注销
    /**
     * A bare path: anything this endpoint needs must be added by the caller.
     */
    public static final String URL_CHANNEL_ID = baseUrl + "app/deliver/deliverUploadPhoneUUID"; //个推业务参数传递
    public static final String URL_NOTICE_CENTER = baseUrl + "/app/infolistmgr/queryInfoList?token="; //消息中心列表查询
    public static final String URL_MESSAGE_STATUS_CHANGE = baseUrl + "appmanage/messagesign"; //消息中心中消息已读未读状态改变
    public static final String URL_LOGIN_QUICK = baseUrl + "app/cellphone/getIdentifyingCode?cellphone=";//手机验证登录
    public static final String URL_SETNEWPSD = baseUrl + "/app/loginmgr/resetPasswordPhone?cellphone=";//忘记密码
    public static final String URL_CHANAGE_PHONE = baseUrl + "/app/cellphone/updateCellPhone?token=";//更换手机号

    /**
     * Same string as LOGIN.
     */
    public static final String URL_LOGIN_CHECK = baseUrl + "distributorlogin?username=%s&password=%s";//登录
    public static final String URL_LOGIN_EXIT = baseUrl + "/app/loginmgr/signout?token=";//退出登录
    public static final String URL_MESSAGE_LIST = baseUrl + "/app/messagemgr/queryMessage?token=";//卖家消息列表
    public static final String URL_BUSINESS_DATA = baseUrl + "appmanage/amount";//商家数据列表
    public static final String URL_PEIPERSON_INFO = baseUrl + "/app/company/distributelist?token=";//获取配送人员信息
    /**
     * Same path and query as URL_REQUEST_SEND.
     */
    public static final String URL_ROB_ORDER = baseUrl + "/app/Psyordermgr/setdistributionway?token=";//卖家设置发货方式，抢单也是用的这个接口
    public static final String URL_CANCLE_PEI = baseUrl + "/app/company/canceldistribution?token=";//取消分配配送人员
    public static final String URL_ISREAD = baseUrl + "/app/messagemgr/markeMessage?token=";
    public static final String URL_WULIU_INFO = baseUrl + "appdtrinfo/postidquery";//经销商物流信息查询
    public static final String URL_TIME = baseUrl + "/app/siteparametermgr/getsiteparameter?token=";//配送时间段获取接口
    public static final String URL_KC_INFO = baseUrl + "/app/company/getinventoryrecord?token=";//获取库存信息
    public static final String URL_AGREE_TUIHUO = baseUrl + "appdistributor/agreestate";//经销商同意退货申请
    public static final String URL_ADD_PERSON = baseUrl + "/app/company/savedistribute?token=";//经销商添加配送人员







    //新接口地址
    public static final String URL_DELIVER_GOODS = baseUrl + "appdtrinfo/delivergoods";                    //   卖家发货
    /**
     * Like the other "token=" entries, this expects the token to be appended directly.
     */
    public static final String URL_INFO_QUERY = baseUrl + "/app/userinfomgr/querydealeruserInfo?token=";        //	查询卖家用户信息
    public static final String URL_CHANG_PASSWORD = baseUrl + "/app/userinfomgr/modifypasswd?token=";          //	修改卖家密码
    public static final String URL_APPOINT_ORDER = baseUrl + "/app/Psyordermgr/takingOrder?token=";           //	指定配送方式[普通订单]
    public static final String URL_ORDER_COUNT = baseUrl + "/app/ordermgr/sellerordercount?token=";           //卖家订单列表个数统计
    public static final String URL_ORDER_GETLIST = baseUrl + "/app/ordermgr/sellerorderlist?token=";          //卖家订单列表获取
    public static final String URL_ORDER_DETAIL = baseUrl + "/app/ordermgr/sellerorderdetail?token=";         //卖家订单详情，字段较全
    public static final String URL_ORDER_DETAIL_NEW = baseUrl + "appdtrinfo/orderinfo";         //订单详情，字段不全
    public static final String URL_REQUEST_SEND = baseUrl + "/app/Psyordermgr/setdistributionway?token=";     //	卖家设置发货方式，同意抢单
    public static final String URL_ORDER_STATE = baseUrl + "/app/ordermgr/queryThOrderLogisticsDetail?token="; //退货订单物流状态查询
    public static final String URL_GET_STATE = baseUrl + "/app/company/getcompanytradestatus?token=";       //	获取营业状态
    public static final String URL_CHANGE_STATE = baseUrl + "/app/company/modifycompanytradestatus?token="; //	修改营业状态
    /**
     * A bare path with no query part, like URL_ORDER_DETAIL_NEW.
     */
    public static final String URL_SEARCH = baseUrl + "appdtrinfo/searchinfo";




}
