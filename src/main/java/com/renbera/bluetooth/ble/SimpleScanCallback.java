/*
 * Receives scan results: each found device with its signal strength and raw advertisement bytes,
 * or a failure reason.
 */
package com.renbera.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

public interface SimpleScanCallback {
    /**
     * 搜索到设备
     */
    void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    /**
     * 扫描失败
     */
    void onBleScanFailed(BleScanState errType);

}
