package com.renbera.bluetooth.ble;

/**
 * 蓝牙搜索失败的原因
 */
public enum BleScanState {
    /** 搜索超时 */
    SCAN_TIMEOUT,
    /** 无法开始搜索（蓝牙未打开或系统报错） */
    SCAN_FAILED
}
