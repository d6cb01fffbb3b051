/*
 * Intent action strings for broadcasts inside the app; sender and receiver must use the same
 * constant, since an IntentFilter matches the action string exactly.
 */
package com.renbera.http;

public class BRMSGConfig {
    /**
     * 订单处理后改变加载标识
     */
    public static final String ACTION_ORDER_NEW_DISPOSE_CHANGE_REFRESH = "new_dispose_change_refresh";

    /**
     * 刷新管理层首页配送人员订单等的数量
     */
    public static final String ACTION_BLUETOOTH_CONNECTED_MANAGER_NOTE = "bluetooth_connected_manager";

    /**
     * App发送心跳包后接收的广播
     */
    public static final String ACTION_BLUETOOTH_CONNECTED = "bluetooth_connected";

    /**
     * 用于修改网络状态
     */
    public static final String ACTION_REFRESH = "action_refresh";
}
