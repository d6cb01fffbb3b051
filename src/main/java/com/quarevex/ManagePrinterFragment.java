/*
 * Shows the printers found by BluetoothManager and lets the user pair with one, connect to it or
 * disconnect from it. Each row map holds the BluetoothDevice under "device" and a "state" of "1"
 * or "0", worked out by matching the device name against the shared BLESer's connected printer
 * name. BluetoothManager is created in onActivityCreated with this fragment's handler; it fills
 * the rows from devices already discovered, and a SEARCH_FINFISED message replaces them after a
 * scan. A local "bluetooth_connected" broadcast marks the connected row, and going back sends
 * "bluetooth_connected_manager" before the activity finishes. The receiver is registered in
 * onCreate and unregistered in onDestroy, where the manager is also released.
 */
package com.quarevex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.BluetoothDeviceAdapter;
import com.renbera.app.App;
import com.renbera.bluetooth.ble.BLESer;
import com.renbera.bluetooth.ble.classic.BluetoothManager;
import com.renbera.utils.ToastUtil;
import com.altaro.zuilemep.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 管理连接打印机
 */
public class ManagePrinterFragment extends Fragment {
    private View contentView;
    private View searchDeviceBtn;
    private ListView listView;
    private ArrayList<HashMap<String, Object>> dataList;
    private BluetoothDeviceAdapter adapter;
    private BLESer mService;
    private BluetoothManager manager;
    /**
     * Bound to the looper of the thread that creates the fragment; BluetoothManager reports scan
     * results to it as messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("handler==", "message");
            switch (msg.what) {
                // 扫描到设备
                case BluetoothManager.SEARCH_FINFISED:
                    // Rows are replaced only when the manager has at least one usable device, so
                    // an empty result keeps the old rows and turnDeviceSetToList is never given an
                    // empty set, for which it returns null.
                    if (manager.getAllUseableDevices().size() > 0) {
                        dataList.clear();
                        dataList.addAll(turnDeviceSetToList(manager.getAllUseableDevices()));
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("bluetooth_connected")) {
                Iterator<HashMap<String, Object>> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    HashMap<String, Object> map = iterator.next();
                    BluetoothDevice device = (BluetoothDevice) map.get("device");
                    // Stops at the first row whose name matches the connected printer; the other
                    // rows keep their current state.
                    if (device.getName() != null && device.getName().equals(mService.getConnectedPrintDeviceName())) {
                        map.put("state", "1");
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bluetooth_connected");
        // Uses the same LocalBroadcastManager instance that onDestroy unregisters from.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_manage_print, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // initView creates dataList and the adapter, which onActivityCreated and the handler later
        // fill.
        initData();
    }


    /**
     * 初始化UI视图
     */
    private void initView() {
        contentView.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tells local listeners that this screen is closing, before the activity finishes.
                intent.setAction("bluetooth_connected_manager");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_remaout, R.anim.activity_right_out);
            }
        });
        ((TextView) contentView.findViewById(R.id.t_middle)).setText("连接打印机");
        ((ImageView) contentView.findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        contentView.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.t_left).setVisibility(View.INVISIBLE);

        searchDeviceBtn = contentView.findViewById(R.id.serDevice);
        searchDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.startScan();
            }
        });

        listView = ((ListView) contentView.findViewById(R.id.manage_print_listview));
        dataList = new ArrayList<HashMap<String, Object>>();
        adapter = new BluetoothDeviceAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = (BluetoothDevice) dataList.get(position).get("device");
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // With no printer connected, tapping a bonded device starts a connection
                    // through the shared service.
                    if (!App.getInstance().isPrinterStatus()) {
                        BluetoothDevice temp_Device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
                        mService.connect(temp_Device);
                    } else {
                        // While a printer is connected, tapping any bonded row stops the service
                        // and marks the tapped row "0".
                        mService.stop();
                        dataList.get(position).put("state", "0");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // An unbonded device is paired through a reflective createBond call; any
                        // exception shows a pairing-failed toast.
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        createBondMethod.invoke(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getContext(), "配对失败！");
                    }
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (mService == null) {
            // Takes the shared service from App; it must be set before rows are built, because
            // turnDeviceSetToList reads it.
            mService = App.getInstance(getContext()).getmBleser();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is created after the views, so its messages find dataList and the adapter
        // ready; search clicks need it to be non-null.
        manager = new BluetoothManager(getActivity(), handler);
        if (manager.getDiscoveriedDevice().size() > 0) {
            dataList.clear();
            dataList.addAll(turnDeviceSetToList(manager.getDiscoveriedDevice()));
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 把扫描到的设备集合转为ListView适配器能处理的集合
     *
     * @param set 扫描到的设备集合
     */
    private ArrayList<HashMap<String, Object>> turnDeviceSetToList(Set<BluetoothDevice> set) {
        // Returns null for an empty set; both callers check the size before calling.
        ArrayList<HashMap<String, Object>> list = null;
        if (set.size() > 0) {
            list = new ArrayList<>();
            for (BluetoothDevice device : set) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("device", device);
                // With no connected printer name, or an empty one, every row is "0"; otherwise
                // only rows whose name matches get "1".
                if (mService.getConnectedPrintDeviceName() == null || mService.getConnectedPrintDeviceName().equals("")) {
                    map.put("state", "0");
                } else {
                    if (device.getName() != null && device.getName().equals(mService.getConnectedPrintDeviceName())) {
                        map.put("state", "1");
                    } else {
                        map.put("state", "0");
                    }
                }
                list.add(map);
            }
        }

        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        // Releases the manager's Bluetooth resources after the receiver has been unregistered.
        manager.releaseBluetoothManager();
    }
}
