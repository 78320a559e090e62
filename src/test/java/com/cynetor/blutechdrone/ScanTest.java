/*
 * Opens the Bluetooth scan screen from the home screen's Play row and drives it with StandInDrone
 * advertisers on the shadow adapter. The tests check four things: each advertised device is listed
 * once, with a fallback name when it has none; a tap stops the scan and hands the address to
 * PlaySurfaceActivity, which connects and gets a status reply; with Bluetooth off, the screen asks
 * to turn it on and lists nothing; and scanning waits for the permission result. RobolectricHost
 * grants the permissions and turns Bluetooth on before each test, so the tests that need them off
 * undo that first.
 */
package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.blutechdrone.stubs.StandInDrone;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ScanTest extends RobolectricHost {

    static final String DRONE = "00:11:22:33:44:55";

    /**
     * Sends DOWN then UP at (10, 10) to the Play row, then builds and shows the scan screen from
     * the intent the home screen started.
     */
    ScanBluetoothActivity openScan() {
        HomeActivity home = launchHome();
        touch(home.rlPlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(home.rlPlay, MotionEvent.ACTION_UP, 10, 10);
        return next(home, ScanBluetoothActivity.class);
    }

    /**
     * Runs 10 ms of looper time so posted list updates land, then builds the row with no view to
     * reuse, so the row need not be laid out as a child.
     */
    static String row(ListView list, int position) {
        idle(10);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.device_name))
                .getText().toString();
    }

    @Test
    public void listsEachAdvertisedDroneOnceAndUnnamedOnesAsUnknown() {
        StandInDrone drone = new StandInDrone(app, DRONE, "BluTech Drone");
        StandInDrone unnamed = new StandInDrone(app, "00:11:22:33:44:66", null);
        ListView list = openScan().findViewById(R.id.device_list);

        drone.advertise();
        // A second advertisement from the same drone must not add a row.
        drone.advertise();
        idle(10);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("BluTech Drone", row(list, 0));

        unnamed.advertise();
        idle(10);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Unknown Device", row(list, 1));
    }

    @Test
    public void tapOnTheDroneStopsTheScanAndTheFlightScreenConnects() {
        StandInDrone drone = new StandInDrone(app, DRONE, "BluTech Drone");
        ScanBluetoothActivity scan = openScan();
        drone.advertise();
        idle(10);
        ListView list = scan.findViewById(R.id.device_list);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Peeking leaves the intent queued, so next() below can still build the flight screen from
        // it.
        Intent intent = shadowOf(scan).peekNextStartedActivity();
        assertEquals(DRONE, intent.getStringExtra(PlaySurfaceActivity.EXTRAS_DEVICE_ADDRESS));

        PlaySurfaceActivity play = next(scan, PlaySurfaceActivity.class);
        assertNotNull(play.controlCharacteristic);
        assertTrue(shadowOf(play.mBluetoothGatt).isConnected());
        // The drone answers the first packet (the settings) with a notification of its status.
        idle(100);
        assertNotNull(drone.settings);
        assertEquals(100, play.recUfoBattery);
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndListsNothingUntilOn() {
        // Bluetooth is turned off before the screen opens, so the screen starts with the adapter
        // disabled.
        shadowOf(adapter).setEnabled(false);
        StandInDrone drone = new StandInDrone(app, DRONE, "BluTech Drone");
        ScanBluetoothActivity scan = openScan();
        ListView list = scan.findViewById(R.id.device_list);

        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        drone.advertise();
        idle(10);
        assertEquals(0, list.getAdapter().getCount());

        // The adapter is on before RESULT_OK arrives, so the screen's handling of the result finds
        // Bluetooth enabled.
        shadowOf(adapter).setEnabled(true);
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, null);
        drone.advertise();
        idle(10);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void scansOnlyOnceTheBluetoothPermissionsAreGranted() {
        // Only scan and connect are denied; fine location stays granted from the host setup.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ScanBluetoothActivity scan = openScan();

        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED, so the refusal must register no
        // scan and the grant exactly one.
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
    }

    @Test
    public void backClosesTheScreen() {
        ScanBluetoothActivity scan = openScan();
        tap(scan.findViewById(R.id.btn_back));
        assertTrue(scan.isFinishing());
        // Back must start no other screen.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
