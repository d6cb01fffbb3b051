/*
 * Base for Bluetooth LE scanners: subclasses start and stop scans, and the shared timeout task
 * stops a running scan and then reports SCAN_TIMEOUT.
 */
package com.renbera.bluetooth.ble;

import android.os.Handler;

public abstract class BaseBleScanner {

    public static final long defaultTimeout=10000;
    protected boolean isScanning;
    // 停止蓝牙扫描的Handler
    protected Handler timeoutHandler = new Handler();

    protected Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // Stops first, then reports, so the failure callback sees the scan already ended.
            onStopBleScan();
            onBleScanFailed(BleScanState.SCAN_TIMEOUT);
        }
    };


    /***
     * 开始蓝牙搜索设备
     */
    public abstract void onStartBleScan();

    /***
     * 开始蓝牙搜索设备
     */
    public abstract void onStartBleScan(long timeout);

    /***
     * 停止蓝牙搜索设备
     */
    public abstract void onStopBleScan();

    public abstract void onBleScanFailed(BleScanState errType);
}
