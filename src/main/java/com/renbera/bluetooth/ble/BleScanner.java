/*
 * Scans for Bluetooth LE devices through the platform BluetoothLeScanner and passes each result's
 * device, signal strength and raw advertisement bytes to the SimpleScanCallback. Starting posts
 * the base class's timeoutRunnable with the given delay, and stopping removes it and ends the
 * platform scan. When the platform reports a failure, the scan is stopped first and then
 * SCAN_FAILED goes to the callback.
 */
package com.renbera.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * BLE 搜索：用系统的 BluetoothLeScanner 搜索，每个结果交给 SimpleScanCallback，超时后停止并报告 SCAN_TIMEOUT。
 */
public class BleScanner extends BaseBleScanner {
    private SimpleScanCallback callback;
    private BluetoothLeScanner leScanner;

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The scan record can be null, and then the callback receives null instead of bytes.
            callback.onBleScan(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Stopping first removes the pending timeout and clears isScanning before the callback
            // learns of the failure.
            onStopBleScan();
            onBleScanFailed(BleScanState.SCAN_FAILED);
        }
    };

    public BleScanner(Context context, SimpleScanCallback callback) {
        this.callback = callback;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void startBleScan(long timeout) {
        onStartBleScan(timeout);
    }

    public void stopBleScan() {
        onStopBleScan();
    }

    @Override
    public void onStartBleScan() {
        onStartBleScan(defaultTimeout);
    }

    @Override
    public void onStartBleScan(long timeout) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // With no adapter, or no LE scanner (as when Bluetooth is off), the failure is reported at
        // once and no timer is posted.
        if (leScanner == null) {
            onBleScanFailed(BleScanState.SCAN_FAILED);
            return;
        }
        isScanning = true;
        leScanner.startScan(scanCallback);
        timeoutHandler.postDelayed(timeoutRunnable, timeout);
    }

    @Override
    public void onStopBleScan() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        // stopScan runs only for a scan that is running, so a second stop, or a stop after a
        // failed start, just removes the timer.
        if (isScanning && leScanner != null) {
            leScanner.stopScan(scanCallback);
        }
        isScanning = false;
    }

    @Override
    public void onBleScanFailed(BleScanState errType) {
        callback.onBleScanFailed(errType);
    }
}
