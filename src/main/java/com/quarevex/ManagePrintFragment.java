/*
 * Lets the user find, pair with and connect to Bluetooth printers from a list. When the view is
 * created it gets the default adapter, asks for Bluetooth to be turned on if it is off, takes the
 * shared BLESer service from App and loads the bonded devices into unbondDevices. Scan results
 * also go into that list through addDeviceToListData, whether they come from a BLE scan (which
 * needs a runtime location permission on API 23+) or from classic discovery (reported to a
 * broadcast receiver). notifyAdapter and addUnbondDevicesToListView turn that list into the row
 * maps that the adapter shows, in the same order. Tapping a row either connects through the
 * service or starts pairing, then polls the service state to refresh the rows.
 */
package com.quarevex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.BluetoothDeviceAdapter;
import com.renbera.app.App;
import com.renbera.bluetooth.ble.BLESer;
import com.renbera.bluetooth.ble.BleScanState;
import com.renbera.bluetooth.ble.BleScanner;
import com.renbera.bluetooth.ble.SimpleScanCallback;
import com.renbera.bluetooth.ble.classic.BluetoothManager;
import com.renbera.utils.ToastUtil;
import com.altaro.zuilemep.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 管理打印机
 */
public class ManagePrintFragment extends Fragment implements View.OnClickListener, SimpleScanCallback {
    private View view;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code passed to startActivityForResult in initData and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private ImageView iv_back, iv_right;
    private LinearLayout ll_back;
    private TextView title, t_left;
    private View serDevice;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;

    private String mParam1;
    private String mParam2;

    /**
     * Holds bonded devices as well as scan results; every row is built from this list in the same
     * order, so a row position indexes it directly.
     */
    private ArrayList<BluetoothDevice> unbondDevices;// 未绑定设备
    private ListView unbondDevicesLsv;// 未绑定设备列表
    private BluetoothDeviceAdapter adapter;
    /**
     * Row maps with keys "deviceName" and "state", where "1" marks the device whose name equals
     * the service's connected printer name and "0" marks the rest; the adapter holds this same
     * list, so it is cleared and refilled in place.
     */
    private ArrayList<HashMap<String, String>> deviceListData;

    private BleScanner mBleScanner;

    private ProgressDialog progressDialog = null;

    private OnFragmentInteractionListener mListener;

    /**
     * Bound to the looper of the thread that creates the fragment; used by the connection poll
     * below and passed to BluetoothManager.
     */
    private Handler handler = new Handler();
    /**
     * Set in initData before any rows are built, because both row builders call getState on it.
     */
    public BLESer mService = null;
    private BluetoothManager manager;

    /**
     * Required empty public constructor
     */
    public ManagePrintFragment() {
    }

    /**
     * Stores the two strings in the arguments bundle so that onCreate can read them back after the
     * fragment is recreated.
     */
    public static ManagePrintFragment newInstance(String param1, String param2) {
        ManagePrintFragment fragment = new ManagePrintFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_manage_print, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates deviceListData and the adapter, and initData then fills
        // them through notifyAdapter.
        initView();
        initData();
        bindListener();
        manager = new BluetoothManager(getActivity(), handler);
    }

    private void initView() {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        serDevice = view.findViewById(R.id.serDevice);

        title = (TextView) view.findViewById(R.id.t_middle);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.goback);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        title.setText("连接打印机");
        t_left = (TextView) view.findViewById(R.id.t_left);
        t_left.setVisibility(View.INVISIBLE);
        // Repeats the lookup made earlier in this method, so iv_right keeps the same view.
        iv_right = (ImageView) view.findViewById(R.id.iv_right);

        unbondDevicesLsv = (ListView) view.findViewById(R.id.manage_print_listview);
        deviceListData = new ArrayList<>();
        adapter = new BluetoothDeviceAdapter(getActivity(), deviceListData);

        unbondDevicesLsv.setAdapter(adapter);
        unbondDevicesLsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // arg2 is the row position; it indexes unbondDevices because rows are built from
                // that list in order.
                BluetoothDevice btdevice = unbondDevices.get(arg2);
                if (btdevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // A connection is started only when App reports that no printer is connected;
                    // the state poll below still runs either way.
                    if (!App.getInstance().isPrinterStatus()) {
                        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(btdevice.getAddress());
                        mService.connect(device);
                    }
                } else {
                    try {
                        // createBond is called through reflection; on any exception a
                        // pairing-failed toast is shown, and the finally block rebuilds the rows
                        // in both outcomes.
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        createBondMethod.invoke(btdevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getContext(), "配对失败！");
                    } finally {
                        addUnbondDevicesToListView();
                    }
                }
                // The poll first runs 100 ms after the tap and reposts itself every 100 ms while
                // the state is STATE_CONNECTING. For example, if connecting lasts 350 ms, the
                // checks run at 100, 200, 300 and 400 ms, and the rows are refreshed at 400 ms if
                // the state is then STATE_CONNECTED.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("hand==", "run");
                        // 等待连接结束（2 = 连接中）: checked again 100 ms later
                        if (mService.getState() == BLESer.STATE_CONNECTING) {
                            handler.postDelayed(this, 100);
                            return;
                        }
                        // 3 = 已连接
                        if (mService.getState() == BLESer.STATE_CONNECTED) {
                            addUnbondDevicesToListView();
                        }
                    }
                }, 100);
            }
        });
    }

    private void initData() {
        // The list is created only once, so a second onViewCreated keeps the devices already
        // collected.
        if (unbondDevices == null) {
            unbondDevices = new ArrayList<BluetoothDevice>();
        }
        // 初始化 蓝牙适配器
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // 开启蓝牙
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
        if (mService == null) {
            mService = App.getInstance(getContext()).getmBleser();
        }
        // 初始化 已配对设备列表
        Set<BluetoothDevice> bundedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bundedDevices) {
            Log.e("device==name==", device.getAddress() + device.getName());
            addDeviceToListData(device);
        }
        notifyAdapter();
    }

    /**
     * All three views share onClick, which has no case for iv_right, so a click on it does
     * nothing.
     */
    void bindListener() {
        serDevice.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface gets an empty listener, so mListener is
        // non-null from attach until onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            mListener = new OnFragmentInteractionListener() {
                @Override
                public void onFragmentInteraction(Uri uri) {

                }
            };
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back closes the host activity and plays the custom exit animations.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_remaout, R.anim.activity_right_out);
                break;
            case R.id.serDevice:
                // Starting a search is handed to BluetoothManager, which was created with this
                // fragment's handler.
                manager.startScan();
                break;
        }
    }

    /**
     * Skips duplicates by name. Each existing entry triggers a return without adding when the new
     * name is null, equals that entry's name, or trims to "null". Because these checks sit inside
     * the loop, they run only when the list already has entries. Example: with [A] stored, a new
     * "A" returns and a new "B" is added.
     */
    public void addDeviceToListData(BluetoothDevice device) {
        System.out.println("未绑定设备名称：" + device.getName());
        for (BluetoothDevice bluetoothDevice : unbondDevices) {
            if (device.getName() == null || device.getName().equals(bluetoothDevice.getName()) || device.getName().trim().equals("null")) {
                return;
            }
            Log.e("name==", device.getName());
        }

        unbondDevices.add(device);
    }

    /**
     * Builds one row per stored device; a row's state is "1" only while the service is
     * STATE_CONNECTED and its connected printer name equals the device name.
     */
    public void notifyAdapter() {
        deviceListData.clear();
        for (BluetoothDevice device : unbondDevices) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("deviceName", device.getName());
            if (mService.getState() == BLESer.STATE_CONNECTED && mService.getConnectedPrintDeviceName() != null) {
                if (mService.getConnectedPrintDeviceName().equals(device.getName())) {
                    map.put("state", "1");
                } else {
                    map.put("state", "0");
                }
            } else {
                map.put("state", "0");
            }
            deviceListData.add(map);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown rows the same way as notifyAdapter, but the loop stops at the first device
     * whose name is null or blank, so devices after it get no row.
     */
    private void addUnbondDevicesToListView() {
        // Clears the adapter's own list so that notifyDataSetChanged redraws the rebuilt rows.
        ArrayList<HashMap<String, String>> data = deviceListData;
        data.clear();

        int count = unbondDevices.size();
        System.out.println("未绑定设备数量：" + count);

        for (int i = 0; i < count; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            String deviceName = unbondDevices.get(i).getName();
            if (deviceName == null || deviceName.trim().equals("")) {
                break;
            }
            map.put("deviceName", unbondDevices.get(i).getName());
            if (mService.getState() == BLESer.STATE_CONNECTED && mService.getConnectedPrintDeviceName() != null) {
                if (unbondDevices.get(i).getName().equals(mService.getConnectedPrintDeviceName()))
                    map.put("state", "1");
                else
                    map.put("state", "0");
            } else {
                map.put("state", "0");
            }
            data.add(map);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes sure the receiver is registered only once per fragment instance; it becomes false
     * after the first registration.
     */
    private boolean flag = true;

    /**
     * Covers discovery start, found devices, discovery end and adapter on/off changes, all handled
     * by receiver.
     */
    private void initIntentFilter() {
        // Register for broadcasts when a device is discovered
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // Register for broadcasts when discovery has finished
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (flag) {
            getContext().registerReceiver(receiver, intentFilter);
            flag = !flag;
        }
    }

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * checkSelfPermission exists only from API 23, which is why ScanBle calls this method on API
     * 23 and later only.
     */
    @SuppressLint("NewApi")
    private void reqPermissions() {
        int hasCoarseLocationPermission = getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
            Log.e("requestPermissions", "ACCESS_COARSE_LOCATION");
            // The scan then continues in onRequestPermissionsResult once the user answers.
            return;
        } else {
            BleScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("onPermissionsResult", "requestCode" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only one permission is requested, so the first result decides whether the BLE
                // scan starts.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    BleScan();
                } else {
                    // Permission Denied
                    ToastUtil.show(getContext(), "扫描到的蓝牙设备,权限不够!");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //其他Activity返回来的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled; the toast reports whether the user turned
        // Bluetooth on.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.show(getContext(), "蓝牙已打开");
                } else {
                    ToastUtil.show(getContext(), "蓝牙未打开");
                }
                break;
        }
    }

    /**
     * Uses the BLE scanner behind a runtime permission on API 23 and later, and classic discovery
     * on older versions.
     */
    void ScanBle() {
        if (Build.VERSION.SDK_INT >= 23) {
            reqPermissions();
        } else {
            NormalScan();
        }
    }

    void BleScan() {
        showDlg("搜索打印机....");
        // The scanner is created once; a scan already running is stopped so that startBleScan
        // restarts it with the default timeout.
        if (mBleScanner == null) {
            mBleScanner = new BleScanner(getContext(), this);
        }
        if (mBleScanner.isScanning()) {
            mBleScanner.stopBleScan();
        }
        mBleScanner.startBleScan(BleScanner.defaultTimeout);
    }

    void NormalScan() {
        // Registers the receiver on the first call only, then starts classic discovery, whose
        // results arrive in receiver.
        initIntentFilter();
        mBluetoothAdapter.startDiscovery();
    }

    // Ble搜索
    @Override
    public void onBleScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        Log.e("-onBleScan-", device.getBondState() + " rssi: " + rssi + ",name =" + device.getName());
        // BLE results only go into unbondDevices; the rows are rebuilt later by one of the list
        // builders.
        addDeviceToListData(device);
    }

    @Override
    public void onBleScanFailed(final BleScanState scanState) {
        // A failed BLE scan closes the searching dialog.
        clsDlg();
    }

    //蓝牙扫描
    private BroadcastReceiver receiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        showDlg("搜索打印机....");
                    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        // The found device is carried in the EXTRA_DEVICE parcelable extra.
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        addDeviceToListData(device);
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // When discovery finishes, the dialog is closed, the rows are built from
                        // everything collected, and discovery is cancelled.
                        clsDlg();
                        notifyAdapter();
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    // Checked on its own rather than in the else-if chain, so adapter state
                    // changes are handled no matter which branch ran above.
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            ToastUtil.show(getContext(), "蓝牙已打开");
                        } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                            ToastUtil.show(getContext(), "蓝牙没有打开");
                        }
                    }
                }
            };

    void showDlg(final String msg) {
        if (progressDialog != null) {
            progressDialog = null;
        }
        // Shows an indeterminate dialog and keeps it in progressDialog for clsDlg to dismiss.
        progressDialog = ProgressDialog.show(getContext(), "请稍等...", msg, true);
    }

    void clsDlg() {
        if (progressDialog != null) {
            // Dismisses the current dialog; the reference is kept, so calling this again dismisses
            // the same dialog.
            progressDialog.dismiss();
        }
    }
}
