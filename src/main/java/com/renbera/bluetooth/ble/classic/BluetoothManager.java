/*
 * Runs classic Bluetooth discovery for an Activity and collects the devices it finds. startScan
 * shows a dialog when the device has no adapter; otherwise it registers the broadcast receiver and
 * either asks the user to turn Bluetooth on or calls doScan. The enable request starts no
 * discovery by itself, so doScan must be called once the user has agreed. While discovery runs,
 * the receiver adds each found device to devFromDiscovery; when discovery finishes it hides the
 * progress bar and sends SEARCH_FINFISED to the caller's Handler. releaseBluetoothManager
 * unregisters the receiver.
 */
package com.renbera.bluetooth.ble.classic;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.renbera.utils.AlertDialog;
import com.renbera.view.MyWaitingProgressBar;

import java.util.HashSet;
import java.util.Set;

public class BluetoothManager {
    /**
     * Request code the Activity sees in onActivityResult for the enable-Bluetooth prompt started
     * in startScan.
     */
    public final static int REQUEST_ENABLE_BT = 6001;//请求开启蓝牙
    /**
     * Message what sent to the caller's Handler when discovery ends; the found devices are then
     * read with getAllUseableDevices.
     */
    public final static int SEARCH_FINFISED = 6002;
    private Activity context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Paired devices; stays empty until getDiscoveriedDevice fills it.
     */
    private Set<BluetoothDevice> historyBundDevs = new HashSet<>();
    /**
     * A set, so a device reported by several ACTION_FOUND broadcasts is kept once; nothing clears
     * it, so devices from earlier scans remain.
     */
    private Set<BluetoothDevice> devFromDiscovery = new HashSet<>();
    private boolean broadcastIsReg = false;
    private MyWaitingProgressBar waitingProgressBar;
    private Handler handler;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    devFromDiscovery.add(device);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (waitingProgressBar != null)
                        waitingProgressBar.dismiss();
                    Log.e("search===","finish==");
                    handler.sendEmptyMessage(SEARCH_FINFISED);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    break;
            }
        }

    };


    public BluetoothManager(Activity context, Handler handler) {
        this.context = context;
        // Null when the hardware has no Bluetooth; startScan and doScan check for this.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        waitingProgressBar = new MyWaitingProgressBar(context);
        this.handler = handler;
    }

    public void startScan() {
        if (bluetoothAdapter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("您的设备不支持蓝牙功能！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            initInentFliter();
            if (!bluetoothAdapter.isEnabled()) {// 请求开启蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                doScan(20000);
            }

        }

    }

    public Set<BluetoothDevice> getDiscoveriedDevice() {
        if (bluetoothAdapter != null)
            historyBundDevs = bluetoothAdapter.getBondedDevices();
        return historyBundDevs;
    }

    /**
     * Union of paired and discovered devices, so a device in both appears once; paired ones are
     * included only if getDiscoveriedDevice ran before.
     */
    public Set<BluetoothDevice> getAllUseableDevices() {
        Set<BluetoothDevice> tempSet = new HashSet<>();
        tempSet.addAll(historyBundDevs);
        tempSet.addAll(devFromDiscovery);
        return tempSet;
    }

    public void doScan(int timeout) {
        if (bluetoothAdapter != null) {
            if (waitingProgressBar != null)
                waitingProgressBar.show();
            bluetoothAdapter.startDiscovery();
        }
    }

    private void initInentFliter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        context.registerReceiver(mReceiver, filter);
        broadcastIsReg = true;
    }

    public void releaseBluetoothManager() {
        // Guarded because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (broadcastIsReg)
            context.unregisterReceiver(mReceiver);
    }

}
