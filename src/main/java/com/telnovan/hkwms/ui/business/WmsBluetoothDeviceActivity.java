/*
 * Lets the user pick a Bluetooth device and hands its hardware address back to the activity that
 * started this one. initView lists the already paired devices, registers a receiver for discovery
 * broadcasts and fetches the adapter. Only then does doDiscovery start a scan, and the receiver
 * appends each unpaired device it finds to the same list. Tapping a row stops the scan, takes the
 * last 17 characters of the row text as the address, returns it with RESULT_OK and finishes. The
 * result starts as RESULT_CANCELED, so backing out returns no address.
 */
package com.telnovan.hkwms.ui.business;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.telnovan.hkwms.ui.base.BaseActivity;

import java.util.Set;

public class WmsBluetoothDeviceActivity extends BaseActivity {

    // Return Intent extra
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Set in initView and used by doDiscovery, the click handler and onDestroy, so initView must
     * run before any of them.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Every device row ends with a newline and then the address, because the click handler takes
     * the address from the row's last 17 characters.
     */
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_bluetoothdevice);
// 设置结果默认为cancelled
        setResult(Activity.RESULT_CANCELED);
        // This order is required: initView sets mBtAdapter and registers the receiver before the
        // scan starts, so no found-device broadcast is missed.
        initView();
        doDiscovery();
    }

    private void initView() {
        bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
        bottom_tv_tittle.setText(R.string.activitylabel_wms_bqdy);

        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.item_bluetooth_name);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        // 注册当发现一个设备后收到广播
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver is registered under two filters; onReceive tells them apart by action, and
        // the single unregisterReceiver in onDestroy removes both registrations.
        this.registerReceiver(mReceiver, filter);

        // 注册搜索完成时收到广播
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);
        // 用来查找适配器的本地蓝牙适配器
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // 获取一套已经配对的设备
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

        // 如果有匹配的设备，添加每个设置到ArrayAdapter
        // 再将标题添加到ListView
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // A MAC address is six two-digit hex pairs joined by five colons, 6×2+5 = 17
                // characters, which is the suffix the click handler cuts off.
                String deviceName = device.getName()==null ? "未命名" : device.getName();
                mPairedDevicesArrayAdapter.add(deviceName + "(已匹配)\n" + device.getAddress());
            }
        } else {
            // This placeholder is shorter than 17 characters, so tapping it is ignored by the
            // click handler.
            String noDevices = "没有匹配的蓝牙设备!";
            mPairedDevicesArrayAdapter.add(noDevices);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 如果设备仍在搜寻过程中停止对Service的查询
        if (mBtAdapter != null) {
            // Discovery is system-wide and keeps running after the activity is gone unless it is
            // cancelled here.
            mBtAdapter.cancelDiscovery();
        }
        // 注销广播监听器
        this.unregisterReceiver(mReceiver);
    }

    /**
     * 如果发现则启动
     */
    private void doDiscovery() {

        // 如果Service正在接受检查，首先停止检查
        if (mBtAdapter.isDiscovering()) {
            // startDiscovery does not restart a scan that is already running, so the scan is
            // cancelled first to begin a fresh one.
            mBtAdapter.cancelDiscovery();
        }

        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
    }

    // 当设备Service的时候调用监听器
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> av, View v, int position, long id)
        {
            // 即将连接装置后停止查找器的Service
            mBtAdapter.cancelDiscovery();

            // 获得设备地址(最后17位字符Textview)
            String info = ((TextView) v).getText().toString();
            // 提示条目不含地址
            if (info.length() < 17) {
                // Rows such as the placeholders are too short to hold an address, so the screen
                // stays open and no result is set.
                return;
            }
            // For a row reading a device name, a newline and a 17-character MAC, this keeps only
            // the MAC. A row shorter than the name part cannot reach here because of the length
            // check above.
            String address = info.substring(info.length() - 17);
            // 创建Intent来传递地址
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            // 将返回值设置为OK，并将Intent传递给调用的Activity。
            setResult(Activity.RESULT_OK, intent);
            // 调用Activity完成并销毁
            finish();
        }
    };

    // 搜索蓝牙设备时收到Intent的监听器

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 应用程序需要发现一个设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)){
                // 发现蓝牙设备,需要准备它的Service
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 如果它已经绑定,忽略它,因为它已经在出现在按设备列表
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // 设备未配对，所以，把它
                    //将明名称和mac地址
                    // 数组适配器可以显示它
                    mPairedDevicesArrayAdapter.add(device.getName() + "\n"+ device.getAddress());
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                // The label added here is 10 characters long, so a tap on it is also rejected by
                // the length check.
                if (mPairedDevicesArrayAdapter.getCount() == 0) {
                    mPairedDevicesArrayAdapter.add("none_found");
                }
            }

        }

    };

}
