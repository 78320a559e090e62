/*
 * Runs the flight screen. onCreate lays out the controls, listens for local setting broadcasts and
 * starts a Bluetooth LE connection, then posts sendLoop, which runs every SEND_INTERVAL ms on the
 * main thread for as long as the activity lives. GATT callbacks arrive off the main thread. Once
 * services are found they set controlCharacteristic and settingsPending, which sendLoop checks on
 * each tick, so nothing is written before discovery or after a disconnect clears the
 * characteristic. Touches on buttons and trimmers only set flags and trim steps, which
 * controlPacket reads at the next tick. Status notifications fill the rec* fields, which onStatus
 * then pushes to the trimmers on the main thread.
 */
package com.cynetor.blutechdrone;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.UUID;

/**
 * Flight screen: MySurfaceView's two sticks, the three trimmers and the flight buttons, sent to
 * the drone over Bluetooth LE. MySurfaceView reads this activity's public fields every frame.
 *
 * The link: the app writes packets to the CONTROL characteristic and the drone notifies its status
 * on the STATUS characteristic.
 * - Control packet: PACKET_CONTROL, throttle (0..120), rotate, forward-backward, left-right (0..120,
 *   60 neutral), rotate, left-right and forward-backward trim steps (-1, 0 or 1), command bits.
 * - Settings packet: PACKET_SETTINGS, throttle assistance, landing time, flight mode, flight basic,
 *   damping, stability, brake power (the values ConfigHelper stores).
 * - Status from the drone: rotate, left-right and forward-backward trims (0..60), battery (0..100).
 */
public class PlaySurfaceActivity extends Activity implements View.OnTouchListener, TrimmerListener,
        SensorEventListener {

    /**
     * Intent extra key for the device address chosen on the scan screen; onCreate connects to that
     * address directly.
     */
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    /**
     * UUIDs of the drone's service, its two characteristics, and the descriptor that
     * onServicesDiscovered writes to turn status notifications on.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CONTROL_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID STATUS_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * First byte of every packet written; it tells the drone which layout follows.
     */
    public static final byte PACKET_CONTROL = 1;
    public static final byte PACKET_SETTINGS = 2;
    /**
     * Bit flags OR-ed into a control packet's command byte; several can be set at once, e.g.
     * take-off with flip gives 1 | 8 = 9.
     */
    public static final int COMMAND_TAKE_OFF = 1;
    public static final int COMMAND_LANDING = 2;
    public static final int COMMAND_EMERGENCY_STOP = 4;
    public static final int COMMAND_FLIP = 8;

    /**
     * SEND_INTERVAL is the sendLoop period in ms, so at most ten packets go out a second;
     * TAKE_OFF_TIME is how long after a take-off press takeOffDone runs.
     */
    static final int SEND_INTERVAL = 100;
    static final int TAKE_OFF_TIME = 2000;
    // The RSSI is read every tenth tick of the send loop, about once a second.
    static final int RSSI_TICKS = 10;

    MySurfaceView surface;
    public HorizotalTrimmer leftTrimmer, rightTrimmer;
    public VerticalTrimmer vTrimmer;
    public ImageButton btnBack, btnSetting, btnRotate, btnTakeOff, btnEmergencyStop;

    /**
     * Last trims and battery reported by the drone; the trims start at 30, the middle of their
     * range, until the first notification arrives.
     */
    public byte recRotateTrimmer = 30, recLeftRightTrimmer = 30, recForwardBackwardTrimmer = 30;
    public byte recUfoBattery;
    /**
     * Signal strength in dBm from the latest RSSI read, or 0 before the first one.
     */
    public int bluetoothSignal;

    /**
     * acc_sensor_flag is true in Gesture control, where the tilt drives the right stick;
     * onSensorChanged writes the tilt fields.
     */
    public boolean acc_sensor_flag, setVibratorOn;
    public float accDataX, accDataY, posY;
    /**
     * Multiplier applied to each accelerometer reading as it arrives; updateSensitivity sets it.
     */
    float sensitivityScale;

    /**
     * controlingTakeOff holds from the take-off press until takeOffDone, and takeOff from then
     * until land(). The first keeps sendLoop writing even with no stick touched; the second turns
     * the next take-off press into a landing.
     */
    public boolean takeOff, controlingTakeOff;
    public boolean mIsPressLanding, mIsPressEmergenceStop, mIsPressFliping;
    /**
     * Trim steps sent in each control packet; each is set while its trimmer is held and reset to 0
     * on release.
     */
    int rotateTrimStep, leftRightTrimStep, forwardBackwardTrimStep;

    BluetoothGatt mBluetoothGatt;
    BluetoothGattCharacteristic controlCharacteristic;
    /**
     * Set by the settings receiver and by service discovery, and cleared by sendLoop when it sends
     * the settings packet, so several changes between two ticks produce one packet.
     */
    boolean settingsPending;
    /**
     * Counts ticks only while connected, to space out the RSSI reads.
     */
    int ticks;
    /**
     * Created in onCreate on the main thread, so sendLoop and takeOffDone both run there.
     */
    Handler handler;
    SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_surface);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        surface = (MySurfaceView) findViewById(R.id.surface);
        surface.setPlayActivity(this);

        leftTrimmer = (HorizotalTrimmer) findViewById(R.id.left_trimmer);
        rightTrimmer = (HorizotalTrimmer) findViewById(R.id.right_trimmer);
        vTrimmer = (VerticalTrimmer) findViewById(R.id.v_trimmer);
        leftTrimmer.setTrimmerListener(this);
        rightTrimmer.setTrimmerListener(this);
        vTrimmer.setTrimmerListener(this);

        // Sizes and margins are given in design units; e.g. at ratio 0.5 the 120-unit back button
        // is 60 px wide.
        btnBack = button(R.id.btn_back, 120, 120, 60, 44, 0);
        btnSetting = button(R.id.btn_setting, 120, 120, 0, 44, 60);
        btnTakeOff = button(R.id.btn_take_off, 240, 112, 0, 44, 0);
        btnEmergencyStop = button(R.id.btn_emergency_stop, 240, 112, 0, 44, 40);
        btnRotate = button(R.id.btn_rotate, 240, 112, 40, 44, 0);

        handler = new Handler();
        // Settings are read once here and again each time the receiver below is told they changed.
        updateSetting();
        updateSensitivity();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_setting_notification");
        filter.addAction("update_sensitivity_notification");
        filter.addAction("orientation_notification");
        filter.addAction("update_throttle_notification");
        filter.addAction("update_landing_notification");
        filter.addAction("update_flight_mode_notification");
        filter.addAction("update_flight_basic_notification");
        filter.addAction("update_damping_notification");
        filter.addAction("update_stability_notification");
        filter.addAction("update_brake_notification");
        // Local broadcasts are delivered on the main thread, so the receiver can change fields and
        // the orientation directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSettingReceiver, filter);

        String address = getIntent().getStringExtra(EXTRAS_DEVICE_ADDRESS);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // autoConnect false asks for a direct connection now; every GATT result comes back through
        // mGattCallback.
        mBluetoothGatt = bluetoothManager.getAdapter().getRemoteDevice(address)
                .connectGatt(this, false, mGattCallback);
        // The loop starts at once, but its ticks do nothing until service discovery sets
        // controlCharacteristic.
        handler.post(sendLoop);
    }

    /**
     * Scales one button by ConfigHelper.ratio, truncating each pixel size, and makes this activity
     * its touch listener; callers pass design units.
     */
    ImageButton button(int id, float width, float height, float leftMargin, float topMargin, float rightMargin) {
        ImageButton btn = (ImageButton) findViewById(id);
        btn.getLayoutParams().width = (int) (width * ConfigHelper.ratio);
        btn.getLayoutParams().height = (int) (height * ConfigHelper.ratio);
        ((MarginLayoutParams) btn.getLayoutParams()).leftMargin = (int) (leftMargin * ConfigHelper.ratio);
        ((MarginLayoutParams) btn.getLayoutParams()).topMargin = (int) (topMargin * ConfigHelper.ratio);
        ((MarginLayoutParams) btn.getLayoutParams()).rightMargin = (int) (rightMargin * ConfigHelper.ratio);
        btn.setOnTouchListener(this);
        return btn;
    }

    /**
     * Any control value other than 1 counts as Joystick, since acc_sensor_flag is set only for 1.
     */
    void updateSetting() {
        // Control 1 is Gesture, 2 is Joystick.
        acc_sensor_flag = ConfigHelper.control() == 1;
        setVibratorOn = ConfigHelper.vibration();
    }

    /**
     * Sensitivity 0..10 scales the tilt by 0.5..1.5; the default 5 leaves it as measured.
     */
    void updateSensitivity() {
        // Dividing by 10f keeps the fraction: sensitivity 3 gives 0.8, where integer division
        // would give 0.
        sensitivityScale = (ConfigHelper.sensitivity() + 5) / 10f;
    }

    /**
     * Of the registered actions, the first three change only this screen; every other one means a
     * drone setting changed and must be sent.
     */
    private final BroadcastReceiver mSettingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_setting_notification".equals(action)) {
                updateSetting();
            } else if ("update_sensitivity_notification".equals(action)) {
                updateSensitivity();
            } else if ("orientation_notification".equals(action)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                // The other changes are the drone's own settings.
                settingsPending = true;
            }
        }
    };

    /**
     * Writes one packet a tick: a pending settings packet first, else the controls while
     * MySurfaceView has something to send or a take-off is under way.
     */
    private final Runnable sendLoop = new Runnable() {
        @Override
        public void run() {
            // Nothing is written or read before discovery or after a disconnect, because both
            // leave controlCharacteristic null.
            if (controlCharacteristic != null) {
                // Settings take the whole tick, and control packets resume at the next one.
                if (settingsPending) {
                    settingsPending = false;
                    write(settingsPacket());
                } else if (surface.send_data_flag || controlingTakeOff) {
                    write(controlPacket());
                }
                // The RSSI result comes back in onReadRemoteRssi.
                if (++ticks % RSSI_TICKS == 0) {
                    mBluetoothGatt.readRemoteRssi();
                }
            }
            // The loop reposts itself on every run, connected or not; only onDestroy's
            // removeCallbacksAndMessages stops it.
            handler.postDelayed(this, SEND_INTERVAL);
        }
    };

    /**
     * Sets the characteristic's value and starts the write; both packet kinds go through the one
     * CONTROL characteristic.
     */
    void write(byte[] packet) {
        controlCharacteristic.setValue(packet);
        mBluetoothGatt.writeCharacteristic(controlCharacteristic);
    }

    byte[] controlPacket() {
        // Each pressed flag sets its own bit, e.g. holding landing gives 2 and holding emergency
        // stop gives 4.
        int commands = (controlingTakeOff ? COMMAND_TAKE_OFF : 0)
                | (mIsPressLanding ? COMMAND_LANDING : 0)
                | (mIsPressEmergenceStop ? COMMAND_EMERGENCY_STOP : 0)
                | (mIsPressFliping ? COMMAND_FLIP : 0);
        // Nine bytes: the type, the four stick values read from the surface at this moment, the
        // three trim steps (a step of -1 is sent as the byte 0xFF) and the command bits.
        return new byte[]{PACKET_CONTROL, surface.sendOilUpDown, surface.sendLeftRightRotate,
                surface.sendForwardBackward, surface.sendLeftRight, (byte) rotateTrimStep,
                (byte) leftRightTrimStep, (byte) forwardBackwardTrimStep, (byte) commands};
    }

    byte[] settingsPacket() {
        // Eight bytes read fresh from ConfigHelper each time; each value is cast to a byte, so
        // only its low eight bits are sent.
        return new byte[]{PACKET_SETTINGS, (byte) ConfigHelper.throttle(), (byte) ConfigHelper.landingTime(),
                (byte) ConfigHelper.flightMode(), (byte) ConfigHelper.flightBasic(), (byte) ConfigHelper.damping(),
                (byte) ConfigHelper.stability(), (byte) ConfigHelper.brakePower()};
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts only once connected, and its result arrives in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clearing the characteristic stops sendLoop from writing; the toast goes through
                // runOnUiThread because this callback is not on the main thread.
                controlCharacteristic = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlaySurfaceActivity.this, "Drone disconnected", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery, or a device without the service, leaves controlCharacteristic
            // null, so the screen sends nothing.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                return;
            }
            BluetoothGattCharacteristic statusCharacteristic = service.getCharacteristic(STATUS_UUID);
            // Notifications are enabled locally first, then the client configuration descriptor is
            // written so the drone starts sending status.
            gatt.setCharacteristicNotification(statusCharacteristic, true);
            BluetoothGattDescriptor descriptor = statusCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
            // Assigned after the notification setup; from here sendLoop may write, and
            // settingsPending makes its first packet the settings packet.
            controlCharacteristic = service.getCharacteristic(CONTROL_UUID);
            settingsPending = true;
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The rssi is stored whatever the status is.
            bluetoothSignal = rssi;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Both overloads hand the bytes to onStatus: this one reads them from the
            // characteristic, and the other receives them as a parameter.
            onStatus(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onStatus(value);
        }
    };

    /**
     * Reads the first four bytes. The fields are set on the callback thread and the trimmers on
     * the main thread, where the runnable reads the fields only when it runs, so it shows the
     * latest values.
     */
    void onStatus(byte[] status) {
        recRotateTrimmer = status[0];
        recLeftRightTrimmer = status[1];
        recForwardBackwardTrimmer = status[2];
        recUfoBattery = status[3];
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftTrimmer.setTrimmerValue(recRotateTrimmer);
                rightTrimmer.setTrimmerValue(recLeftRightTrimmer);
                vTrimmer.setTrimmerValue(recForwardBackwardTrimmer);
            }
        });
    }

    /**
     * Starting a trimmer drag sets that trimmer's step to the value it reports, and ending it sets
     * the step back to 0, so steps are sent only while a trimmer is held.
     */
    @Override
    public void didStartDragVerticalValue(int value, RelativeLayout trimmer) {
        setTrimStep(trimmer, value);
    }

    @Override
    public void didEndDragVerticalValue(int value, RelativeLayout trimmer) {
        setTrimStep(trimmer, 0);
    }

    /**
     * Chooses the step by trimmer identity; any trimmer that is neither horizontal one is taken as
     * the forward-backward trimmer.
     */
    void setTrimStep(RelativeLayout trimmer, int step) {
        if (trimmer == leftTrimmer) {
            rotateTrimStep = step;
        } else if (trimmer == rightTrimmer) {
            leftRightTrimStep = step;
        } else {
            forwardBackwardTrimStep = step;
        }
    }

    /**
     * Public runnables that enable the take-off button, or disable it and dim it to 30% alpha;
     * they change a view, so they must run on the main thread.
     */
    public Runnable runnableTakeOffEnable = new Runnable() {
        @Override
        public void run() {
            btnTakeOff.setEnabled(true);
            btnTakeOff.setAlpha(1.0f);
        }
    };

    public Runnable runnableTakeOffDisable = new Runnable() {
        @Override
        public void run() {
            btnTakeOff.setEnabled(false);
            btnTakeOff.setAlpha(0.3f);
        }
    };

    /**
     * Ends the take-off: the drone hovers and the left knob is centred at throttle 60.
     */
    private final Runnable takeOffDone = new Runnable() {
        // Posted TAKE_OFF_TIME after a take-off press; clearing controlingTakeOff drops the
        // take-off bit from the packets that follow.
        @Override
        public void run() {
            controlingTakeOff = false;
            takeOff = true;
            surface.setStaticFly(true);
            btnTakeOff.setImageResource(ConfigHelper.getImage("help_landing"));
        }
    };

    /**
     * Back on the ground: the left knob rests at throttle 0.
     */
    void land() {
        // Removing a pending takeOffDone matters when a landing comes within the take-off time,
        // e.g. an emergency stop 1 s after take-off, which would otherwise mark the drone as
        // flying 1 s later.
        handler.removeCallbacks(takeOffDone);
        controlingTakeOff = false;
        takeOff = false;
        surface.setStaticFly(false);
        btnTakeOff.setImageResource(ConfigHelper.getImage("help_takeoff"));
    }

    public void endFliping() {
        mIsPressFliping = false;
    }

    /**
     * Disabled buttons get no touches, so MySurfaceView's enable rules decide what can be pressed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN starts a command by setting its flag, and UP or CANCEL ends it; the next control
        // packet reads the flags.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.btn_back:
                case R.id.btn_setting:
                    ConfigHelper.playSoundPress();
                    break;
                case R.id.btn_take_off:
                    // One button does both jobs: while flying a press is a landing, and on the
                    // ground it starts a take-off that takeOffDone completes after TAKE_OFF_TIME.
                    if (takeOff) {
                        mIsPressLanding = true;
                        ConfigHelper.playLanding();
                    } else {
                        controlingTakeOff = true;
                        ConfigHelper.playSoundTakeOff();
                        handler.postDelayed(takeOffDone, TAKE_OFF_TIME);
                    }
                    break;
                case R.id.btn_emergency_stop:
                    mIsPressEmergenceStop = true;
                    ConfigHelper.playEmergencyStop();
                    break;
                case R.id.btn_rotate:
                    mIsPressFliping = true;
                    ConfigHelper.playFlip();
                    break;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Back and settings act only on UP, so a cancelled touch neither leaves the
                    // screen nor opens settings.
                    if (action == MotionEvent.ACTION_UP) {
                        ConfigHelper.playSoundRelease();
                        finish();
                    }
                    break;
                case R.id.btn_setting:
                    if (action == MotionEvent.ACTION_UP) {
                        ConfigHelper.playSoundRelease();
                        startActivity(new Intent(this, SettingActivity.class));
                    }
                    break;
                case R.id.btn_take_off:
                    // Only a landing press lands on release; releasing a take-off press does
                    // nothing, so the take-off runs its full time.
                    if (mIsPressLanding) {
                        mIsPressLanding = false;
                        land();
                    }
                    break;
                case R.id.btn_emergency_stop:
                    // Releasing emergency stop also lands, which cancels any pending take-off.
                    mIsPressEmergenceStop = false;
                    land();
                    break;
                case R.id.btn_rotate:
                    endFliping();
                    break;
            }
        }
        // Every event is consumed, so the rest of the gesture, including UP or CANCEL, keeps
        // coming to this listener.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer is listened to only while the screen is in the foreground; on a device
        // without one the tilt fields stay at 0.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        surface.clearAllTouch();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The scaled x and y drive the stick; posY is the unscaled y in units of g, e.g. a y
        // reading of 4.9 gives about 0.5.
        accDataX = event.values[0] * sensitivityScale;
        accDataY = event.values[1] * sensitivityScale;
        posY = event.values[1] / SensorManager.GRAVITY_EARTH;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDestroy() {
        // Stops sendLoop and any pending takeOffDone before the GATT is closed, so neither runs
        // against a closed connection.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSettingReceiver);
        // disconnect ends the link, then close releases the GATT client.
        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
        super.onDestroy();
    }
}
