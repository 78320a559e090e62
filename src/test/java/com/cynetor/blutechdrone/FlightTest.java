/*
 * Drives the flight screen end to end. fly() goes from the home screen through the scan list to
 * PlaySurfaceActivity and waits for the first settings packet and status. Each test then touches
 * the sticks, trimmers or buttons, or tilts the phone, and checks what the drone object received
 * or reported back. Touches go through the real views and tilts through the shadow sensor manager,
 * and the effects are checked on drone fields such as throttle, commands and trims.
 */
package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cynetor.blutechdrone.stubs.StandInDrone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The flight screen, reached from the scan screen's tap with the drone stand-in connected and the
 * surface created.
 */
public class FlightTest extends RobolectricHost {

    StandInDrone drone;
    SensorManager sensorManager;
    Sensor accelerometer;
    PlaySurfaceActivity play;
    MySurfaceView surface;

    /**
     * Registers an accelerometer so that PlaySurfaceActivity.onResume finds one and tilt() reaches
     * onSensorChanged.
     */
    @Before
    public void phoneWithAccelerometer() {
        drone = new StandInDrone(app, "00:11:22:33:44:55", "BluTech Drone");
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    /**
     * The shared start of the tests; settings that must apply from the first packet, such as the
     * control mode, are stored before calling it.
     */
    void fly() throws InterruptedException {
        HomeActivity home = launchHome();
        touch(home.rlPlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(home.rlPlay, MotionEvent.ACTION_UP, 10, 10);
        ScanBluetoothActivity scan = next(home, ScanBluetoothActivity.class);
        // The device is advertised only after the scan screen has opened.
        drone.advertise();
        idle(10);
        ListView list = scan.findViewById(R.id.device_list);
        // The drone is the only device advertised, so it is row 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        play = next(scan, PlaySurfaceActivity.class);
        surface = play.surface;
        // The settings packet goes first; the drone's answer brings its status.
        eventually(() -> drone.settings != null && play.recUfoBattery == drone.battery);
    }

    /**
     * Sends the given x and y with a fixed z of 9; onSensorChanged scales x and y by
     * sensitivityScale.
     */
    void tilt(float x, float y) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, 9f}).build());
    }

    /** Puts a finger down on the left stick's knob and drags it by (dx, dy). */
    void dragLeftStick(float dx, float dy) {
        float x = surface.SmallCircleHoverX;
        float y = surface.SmallCircleHoverY;
        touch(surface, MotionEvent.ACTION_DOWN, x, y);
        touch(surface, MotionEvent.ACTION_MOVE, x + dx, y + dy);
    }

    static void press(View button, int action) {
        touch(button, action, 5, 5);
    }

    /**
     * Checks the shadow player's state rather than isPlaying.
     */
    static boolean started(MediaPlayer player) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** A second finger: both pointers' places, pointer 1 acting. */
    void secondFinger(int action, float x, float y) {
        MotionEvent.PointerCoords left = new MotionEvent.PointerCoords();
        left.x = surface.SmallCircleHoverX;
        left.y = surface.SmallCircleHoverY;
        MotionEvent.PointerCoords right = new MotionEvent.PointerCoords();
        right.x = x;
        right.y = y;
        // The pointer index goes into the action's high bits: POINTER_DOWN for pointer 1 is 5 | 1
        // << 8 = 261. The arguments after the coordinates are meta state 0, x and y precision 1,
        // device id 0, edge flags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                new int[]{0, 1}, new MotionEvent.PointerCoords[]{left, right}, 0, 1, 1, 0, 0, 0, 0);
        surface.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void joystickModeSendsBothSticksToTheDroneUntilReleased() throws InterruptedException {
        // Stored before fly() so that updateSetting reads Joystick when the screen is created.
        ConfigHelper.control(2);
        fly();
        assertFalse(play.acc_sensor_flag);
        // The right stick takes a finger only while the phone is not held flat on its side.
        tilt(0f, 1f);
        // The right stick's knob is the left one mirrored across the screen width.
        float rightX = ConfigHelper.width - surface.RockerCircleHoverX;
        float rightY = surface.RockerCircleHoverY;

        // Right and up on the left stick raise the throttle and push rotate above its neutral 60.
        dragLeftStick(150, -200);
        eventually(() -> drone.throttle > 0 && drone.rotate > 60);
        secondFinger(MotionEvent.ACTION_POINTER_DOWN, rightX, rightY);
        // Up and left on the right stick push forward-backward above 60 and left-right below it.
        secondFinger(MotionEvent.ACTION_MOVE, rightX - 150, rightY - 150);
        eventually(() -> drone.forwardBackward > 60 && drone.leftRight < 60);

        secondFinger(MotionEvent.ACTION_POINTER_UP, rightX - 150, rightY - 150);
        touch(surface, MotionEvent.ACTION_UP, surface.SmallCircleHoverX, surface.SmallCircleHoverY);
        eventually(() -> !surface.send_data_flag);
        // With both fingers up and no take-off running, sendLoop writes nothing, so the packet
        // count stays still for 500 ms.
        int packets = drone.packets;
        idle(500);
        assertEquals(packets, drone.packets);

        // A cancelled gesture lets go of both sticks.
        dragLeftStick(150, -200);
        secondFinger(MotionEvent.ACTION_POINTER_DOWN, rightX, rightY);
        secondFinger(MotionEvent.ACTION_MOVE, rightX - 150, rightY - 150);
        touch(surface, MotionEvent.ACTION_CANCEL, surface.SmallCircleHoverX, surface.SmallCircleHoverY);
        assertFalse(surface.touchingCircleDrection);
        // The left knob is back exactly at its rest x.
        assertEquals(surface.RockerCircleHoverX, surface.SmallCircleHoverX, 0);
        eventually(() -> !surface.send_data_flag);
    }

    @Test
    public void gestureModeSendsTheTiltWhileTheRightControlIsHeldScaledBySensitivity() throws InterruptedException {
        fly();
        // The default control setting, 1, is Gesture.
        assertTrue(play.acc_sensor_flag);
        tilt(-6f, 4f);
        // Holding the right control makes the surface send the tilt.
        touch(surface, MotionEvent.ACTION_DOWN, ConfigHelper.width - surface.RockerCircleHoverX, surface.RockerCircleHoverY);
        // Tilt 6 forward and 4 sideways at sensitivity 5: 60 + 3 * 12 and 60 + 1 * 12.
        eventually(() -> drone.forwardBackward == 96 && drone.leftRight == 72);

        ConfigHelper.sensitivity(10);
        // The broadcast makes the receiver call updateSensitivity, which raises the scale to 1.5.
        LocalBroadcastManager.getInstance(play).sendBroadcast(new Intent("update_sensitivity_notification"));
        idle(10);
        // The scale is applied as each reading arrives, so the same tilt must be sent again to
        // take effect.
        tilt(-6f, 4f);
        // At sensitivity 10 the same tilt reads 1.5 times larger: 9 (clamped to 8) and 6.
        eventually(() -> drone.forwardBackward == 120 && drone.leftRight == 96);
    }

    @Test
    public void trimmerPressSendsItsStepAndTheDronesTrimMovesTheBar() throws InterruptedException {
        fly();
        View rotateHalf = play.leftTrimmer.trimmer;
        // A touch three quarters of the way across the rotate trimmer's half pushes the trim above
        // 30 while it is held.
        touch(rotateHalf, MotionEvent.ACTION_DOWN, rotateHalf.getLayoutParams().width * 0.75f, 5);
        eventually(() -> drone.trims[0] > 30);
        touch(rotateHalf, MotionEvent.ACTION_UP, rotateHalf.getLayoutParams().width * 0.75f, 5);
        // After release the step is 0, so the trim holds still across the next 300 ms and the
        // trimmer shows the drone's value.
        idle(300);
        int trim = drone.trims[0];
        idle(300);
        assertEquals(trim, drone.trims[0]);
        assertEquals(trim, play.leftTrimmer.currentValue);
        // The bar is laid out where the trim puts it: 90 units plus 600/90 units a step.
        View rotateBar = play.leftTrimmer.bar;
        // E.g. at ratio 1 a trim of 33 puts the bar at 90 + 220 = 310 units from the left.
        eventually(() -> rotateBar.getLeft() == (int) (90 * ConfigHelper.ratio + trim * (600f / 90 * ConfigHelper.ratio)));

        View forwardLower = play.vTrimmer.trimmer;
        // A touch a quarter of the way down the vertical trimmer moves the forward-backward trim
        // below 30.
        touch(forwardLower, MotionEvent.ACTION_DOWN, 5, forwardLower.getLayoutParams().height * 0.25f);
        eventually(() -> drone.trims[2] < 30);
        touch(forwardLower, MotionEvent.ACTION_UP, 5, forwardLower.getLayoutParams().height * 0.25f);
        idle(300);
        int forward = drone.trims[2];
        // The vertical bar sits 90 units plus 400/60 units a step below 60 above the bottom.
        View forwardBar = play.vTrimmer.bar;
        // E.g. at ratio 1 a trim of 27 leaves 90 + 33 * 400 / 60 = 310 units below the bar.
        eventually(() -> play.vTrimmer.currentValue == forward && ((View) forwardBar.getParent()).getHeight()
                - forwardBar.getBottom() == (int) (90 * ConfigHelper.ratio + (60 - forward) * (400 / 60.0f * ConfigHelper.ratio)));
        // The left-right trim, never touched, stays at 30.
        assertEquals(30, drone.trims[1]);
    }

    @Test
    public void takeOffLandAndEmergencyStopReachTheDroneWithTheirSounds() throws InterruptedException {
        fly();
        // The button may start disabled, so the test waits until it is enabled.
        eventually(() -> play.btnTakeOff.isEnabled());
        press(play.btnTakeOff, MotionEvent.ACTION_DOWN);
        press(play.btnTakeOff, MotionEvent.ACTION_UP);
        assertTrue(started(ConfigHelper.takeOffPlayer));
        idle(100);
        // During the take-off time every packet carries only the take-off bit, 1.
        assertEquals(PlaySurfaceActivity.COMMAND_TAKE_OFF, drone.commands);
        eventually(() -> !play.btnTakeOff.isEnabled());

        // After the take-off time the drone hovers at throttle 60 and the button lands.
        eventually(() -> play.takeOff && drone.throttle == 60 && drone.commands == 0 && play.btnTakeOff.isEnabled());
        // The button now shows the landing image.
        assertEquals(ConfigHelper.getImage("help_landing"), shadowOf(play.btnTakeOff.getDrawable()).getCreatedFromResId());
        press(play.btnTakeOff, MotionEvent.ACTION_DOWN);
        // Holding the button while flying sends the landing bit, 2.
        eventually(() -> drone.commands == PlaySurfaceActivity.COMMAND_LANDING);
        assertTrue(started(ConfigHelper.landingPlayer));
        press(play.btnTakeOff, MotionEvent.ACTION_UP);
        // Release runs land(), so takeOff is false at once and the throttle falls back to 0.
        assertFalse(play.takeOff);
        eventually(() -> surface.sendOilUpDown == 0 && !surface.send_data_flag);

        press(play.btnEmergencyStop, MotionEvent.ACTION_DOWN);
        // Emergency stop is bit 4, and releasing it also lands.
        eventually(() -> drone.commands == PlaySurfaceActivity.COMMAND_EMERGENCY_STOP);
        assertTrue(started(ConfigHelper.emergencyStopPlayer));
        press(play.btnEmergencyStop, MotionEvent.ACTION_UP);
        eventually(() -> !surface.send_data_flag);
    }

    @Test
    public void flipNeedsThrottleOnTheGroundAndHalfABattery() throws InterruptedException {
        // 40 is below half, so flip stays off until the battery is raised.
        drone.battery = 40;
        fly();
        eventually(() -> play.btnBack.isEnabled());
        dragLeftStick(0, -200);
        // The draw thread hands the buttons' states to the main thread, which has not run yet.
        Thread.sleep(300);
        assertTrue(play.btnBack.isEnabled());
        // With the throttle up on the ground, back, settings, flip and take-off are all disabled.
        eventually(() -> drone.throttle > 0 && !play.btnBack.isEnabled() && !play.btnSetting.isEnabled());
        assertFalse(play.btnRotate.isEnabled());
        assertFalse(play.btnTakeOff.isEnabled());
        press(play.btnRotate, MotionEvent.ACTION_DOWN);
        // A disabled button gets no touch, so the flip flag stays false.
        assertFalse(play.mIsPressFliping);

        // At 80 the next status lets flip be enabled while the throttle is still held.
        drone.battery = 80;
        eventually(() -> play.btnRotate.isEnabled());
        press(play.btnRotate, MotionEvent.ACTION_DOWN);
        eventually(() -> drone.commands == PlaySurfaceActivity.COMMAND_FLIP);
        assertTrue(started(ConfigHelper.flipPlayer));
        press(play.btnRotate, MotionEvent.ACTION_UP);
        // Release calls endFliping, so the next packets carry no command.
        eventually(() -> drone.commands == 0);
    }

    @Test
    public void settingsChangedFromTheFlightScreenReachTheDroneAndTakeEffect() throws InterruptedException {
        fly();
        eventually(() -> play.btnSetting.isEnabled());
        tap(play.btnSetting);
        SettingActivity settings = next(play, SettingActivity.class);
        ListView list = settings.findViewById(R.id.setting_listview);
        // Rows 1, 2 and 5 are the vibration, control and flight rows; their holders are taken from
        // freshly built views.
        SettingAdapter.ViewHolder vibration = (SettingAdapter.ViewHolder) list.getAdapter().getView(1, null, list).getTag();
        SettingAdapter.ViewHolder control = (SettingAdapter.ViewHolder) list.getAdapter().getView(2, null, list).getTag();
        SettingAdapter.ViewHolder flight = (SettingAdapter.ViewHolder) list.getAdapter().getView(5, null, list).getTag();

        tap(flight.btn2);
        tap(vibration.btnOff);
        tap(control.btn2);
        idle(100);
        // The new flight value reaches the drone as 2 within 100 ms.
        assertEquals(2, drone.settings[2]);
        tap(settings.findViewById(R.id.btn_back));
        idle(10);
        // Back on the flight screen, vibration is off and control is Joystick.
        assertFalse(play.setVibratorOn);
        assertFalse(play.acc_sensor_flag);
    }

    @Test
    public void batteryAndSignalAreReadBackAndADisconnectStopsSending() throws InterruptedException {
        // Values the drone reports once the flight screen connects.
        drone.rssi = -72;
        drone.battery = 64;
        fly();
        assertEquals(64, play.recUfoBattery);
        // The RSSI is read on every tenth connected tick, so the signal takes about a second to
        // appear.
        eventually(() -> play.bluetoothSignal == -72);

        shadowOf(play.mBluetoothGatt).notifyDisconnection(drone.device.getAddress());
        idle(10);
        // A disconnect clears controlCharacteristic and shows the toast.
        assertEquals("Drone disconnected", ShadowToast.getTextOfLatestToast());
        int packets = drone.packets;
        dragLeftStick(0, -200);
        eventually(() -> surface.sendOilUpDown > 0);
        idle(300);
        // The stick still moves on screen, but no packet reaches the drone.
        assertEquals(packets, drone.packets);
    }
}
