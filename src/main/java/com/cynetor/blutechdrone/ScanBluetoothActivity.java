/*
 * Finds nearby Bluetooth LE devices and passes the chosen one's address to the flight screen.
 * onCreate scales the views, then checks the permissions the platform version needs. With all of
 * them granted it calls enableAndScan at once; otherwise the scan waits for
 * onRequestPermissionsResult, and if Bluetooth is off it also waits for onActivityResult. Scan
 * results are added to mLeDeviceListAdapter on the main thread, and tapping a row stops any
 * running scan before PlaySurfaceActivity starts.
 */
package com.cynetor.blutechdrone;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the Bluetooth LE devices in range and opens the flight screen for the tapped one. The
 * screen has the help menu's shape; sizes are design units scaled by ConfigHelper.ratio.
 */
public class ScanBluetoothActivity extends Activity implements View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Request codes that tell the enable-Bluetooth result apart from the permission result.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_PERMISSIONS = 2;

    BluetoothAdapter mBluetoothAdapter;
    LeDeviceListAdapter mLeDeviceListAdapter;
    /**
     * True between starting and stopping a scan, so a scan is stopped only when one is running.
     */
    boolean mScanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_bluetooth);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        ImageView bg = (ImageView) findViewById(R.id.bg);
        // The background and its overlay share the full design size of 2272 by 1440 units.
        bg.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
        bg.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);

        ImageView bgUfo = (ImageView) findViewById(R.id.bg_ufo);
        bgUfo.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
        bgUfo.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.getLayoutParams().width = (int) (120 * ConfigHelper.ratio);
        btnBack.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
        ((MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
        ((MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44 * ConfigHelper.ratio);
        btnBack.setOnTouchListener(this);

        TextView txtScan = (TextView) findViewById(R.id.txt_scan);
        // The text size is given in pixels so it scales by the same ratio as the layout, e.g. 38
        // px at ratio 0.5.
        txtScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, 76 * ConfigHelper.ratio);
        txtScan.setTypeface(ConfigHelper.fontSemiBold);
        ((MarginLayoutParams) txtScan.getLayoutParams()).topMargin = (int) (80 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtScan.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);

        RelativeLayout vTableContainer = (RelativeLayout) findViewById(R.id.vTableContainer);
        vTableContainer.getLayoutParams().width = (int) (952 * ConfigHelper.ratio);
        vTableContainer.getLayoutParams().height = (int) (740 * ConfigHelper.ratio);
        ((MarginLayoutParams) vTableContainer.getLayoutParams()).topMargin = (int) (160 * ConfigHelper.ratio);
        ((MarginLayoutParams) vTableContainer.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);

        ListView deviceList = (ListView) findViewById(R.id.device_list);
        // The list starts empty and grows as devices are found.
        mLeDeviceListAdapter = new LeDeviceListAdapter(this, R.layout.listitem_device,
                new ArrayList<BluetoothDevice>());
        deviceList.setAdapter(mLeDeviceListAdapter);
        deviceList.setOnItemClickListener(this);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // This adapter is used for the enabled check and for both scan calls.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Android 12 and later name the scan and connect permissions; older versions tie LE scans
        // to the location permission.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // One missing permission is enough to request the whole set and stop here; the scan then
        // continues from onRequestPermissionsResult.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        enableAndScan();
    }

    /**
     * Asks the system to turn Bluetooth on when it is off; the scan starts once it is on.
     */
    void enableAndScan() {
        if (!mBluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            scanLeDevice(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with no results.
        if (grantResults.length == 0) {
            return;
        }
        // Every requested permission must be granted; any denial leaves the screen with no scan
        // and an empty list.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        enableAndScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines to turn Bluetooth on, no scan starts.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            scanLeDevice(true);
        }
    }

    /**
     * Starting and stopping use the same callback object, so the stop call ends the scan that was
     * started.
     */
    void scanLeDevice(boolean enable) {
        mScanning = enable;
        if (enable) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Results may arrive on a binder thread, so the list is changed on the main thread. A device
     * seen again stays one row.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLeDeviceListAdapter.addDevice(device);
                    mLeDeviceListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
        // Any running scan is stopped before the flight screen opens.
        if (mScanning) {
            scanLeDevice(false);
        }
        // The flight screen makes the connection itself.
        Intent intent = new Intent(this, PlaySurfaceActivity.class);
        // Only the address is passed to the next screen.
        intent.putExtra(PlaySurfaceActivity.EXTRAS_DEVICE_ADDRESS, device.getAddress());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Leaving without picking a device still stops the scan.
        if (mScanning) {
            scanLeDevice(false);
        }
        super.onDestroy();
    }

    /**
     * Only the back button listens here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // DOWN shows the tapped image and clicks; UP closes the screen with the fade; CANCEL
            // restores the normal image and stays.
            case MotionEvent.ACTION_DOWN:
                ConfigHelper.playSoundPress();
                ((ImageView) v).setImageResource(ConfigHelper.getImage("btn_back_tap"));
                break;
            case MotionEvent.ACTION_UP:
                ConfigHelper.playSoundRelease();
                finish();
                // The same fade pair is used on opening, on finish and on back, so every way in or
                // out looks the same.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case MotionEvent.ACTION_CANCEL:
                ((ImageView) v).setImageResource(R.drawable.btn_back);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
