package com.cynetor.blutechdrone.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.cynetor.blutechdrone.PlaySurfaceActivity;

import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the drone, a Bluetooth LE device, under Robolectric (the app's host). It is not the
 * drone's firmware: it advertises itself to the app's running LE scan, exposes the drone's GATT
 * service when the app connects, decodes every packet the app writes (the layout PlaySurfaceActivity
 * defines), keeps what it was told, applies trim steps to its three trims (0..60) and answers each
 * packet with its status (the three trims and its battery) as a notification.
 */
public class StandInDrone {

    final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic statusCharacteristic;

    /** The last control packet: sticks (0..120) and command bits. */
    public int throttle, rotate = 60, forwardBackward = 60, leftRight = 60, commands;
    /** Rotate, left-right and forward-backward trims. */
    public final int[] trims = {30, 30, 30};
    /** The last settings packet, without its type byte. */
    public byte[] settings;
    public int packets;
    public int battery = 100;
    public int rssi = -60;

    public StandInDrone(Context context, String address, String name) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
    }

    /** One advertisement, heard by every LE scan running now. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** Runs inside the app's connectGatt. */
    void connect(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(PlaySurfaceActivity.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(PlaySurfaceActivity.CONTROL_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        statusCharacteristic = new BluetoothGattCharacteristic(PlaySurfaceActivity.STATUS_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        statusCharacteristic.addDescriptor(new BluetoothGattDescriptor(PlaySurfaceActivity.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(statusCharacteristic);
        ShadowDroneGatt shadow = Shadow.extract(gatt);
        shadow.drone = this;
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(statusCharacteristic);
        shadow.setRssi(rssi);
        shadow.notifyConnection(device.getAddress());
    }

    /** Decodes one packet from the app and answers with the status. */
    void receive(byte[] packet) {
        packets++;
        if (packet[0] == PlaySurfaceActivity.PACKET_CONTROL) {
            throttle = packet[1];
            rotate = packet[2];
            forwardBackward = packet[3];
            leftRight = packet[4];
            for (int i = 0; i < 3; i++) {
                trims[i] = Math.max(0, Math.min(60, trims[i] + packet[5 + i]));
            }
            commands = packet[8];
        } else if (packet[0] == PlaySurfaceActivity.PACKET_SETTINGS) {
            settings = Arrays.copyOfRange(packet, 1, packet.length);
        }
        byte[] status = {(byte) trims[0], (byte) trims[1], (byte) trims[2], (byte) battery};
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, statusCharacteristic, status);
    }
}
