/*
 * Binds a list of maps, one per Bluetooth device, to rows that show a device name and a
 * "connected" mark. Each row is built from the map at its position, with no view holder.
 */
package com.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altaro.zuilemep.R;

import java.util.List;
import java.util.Map;

/**
 * 蓝牙设备列表：每行显示 "device" 的名字（或 "deviceName"），"state" 为 "1" 时显示已连接标记。
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's own list is kept, so changes to it show after notifyDataSetChanged.
     */
    private List<? extends Map<String, ?>> list;

    public BluetoothDeviceAdapter(Context context, List<? extends Map<String, ?>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is kept, so each bind looks both views up again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device, parent, false);
        }
        Map<String, ?> map = list.get(position);
        BluetoothDevice device = (BluetoothDevice) map.get("device");
        // A real device object wins; only when the map has none is the stored "deviceName" string
        // used.
        String name = device == null ? (String) map.get("deviceName") : device.getName();
        ((TextView) convertView.findViewById(R.id.bluetooth_device_name)).setText(name == null ? device.getAddress() : name);
        // The mark shows only when "state" equals the string "1". Null, "0" or an Integer 1 all
        // hide it.
        convertView.findViewById(R.id.bluetooth_device_state).setVisibility("1".equals(map.get("state")) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
