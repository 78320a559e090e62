package com.cynetor.blutechdrone.stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Part of the drone's stand-in under Robolectric: Robolectric's BluetoothGatt keeps only the last
 * bytes written, so this shadow hands every packet the app writes to the StandInDrone it is
 * connected to.
 */
@Implements(BluetoothGatt.class)
public class ShadowDroneGatt extends ShadowBluetoothGatt {

    StandInDrone drone;

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean written = super.writeCharacteristic(characteristic);
        if (written && drone != null) {
            drone.receive(characteristic.getValue());
        }
        return written;
    }
}
