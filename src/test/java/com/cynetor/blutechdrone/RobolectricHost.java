package com.cynetor.blutechdrone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynetor.blutechdrone.stubs.ShadowCanvasSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's host under Robolectric: what the phone gives the app (media playback, granted Bluetooth
 * permissions, Bluetooth on), the launcher's start, and the user's touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricHost {

    protected Application app;
    protected BluetoothAdapter adapter;

    @Before
    public void prepareHost() {
        freshProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * Each test is a new start of the app, so ConfigHelper's statics begin as a new process has
     * them.
     */
    private static void freshProcess() {
        ConfigHelper.pressPlayer = new MediaPlayer();
        ConfigHelper.releasePlayer = new MediaPlayer();
        ConfigHelper.takeOffPlayer = new MediaPlayer();
        ConfigHelper.emergencyStopPlayer = new MediaPlayer();
        ConfigHelper.flipPlayer = new MediaPlayer();
        ConfigHelper.landingPlayer = new MediaPlayer();
        ConfigHelper.playPlayer = new MediaPlayer();
        ConfigHelper.isInitPlayer = false;
    }

    @After
    public void endSurfaces() {
        ShadowCanvasSurfaceView.destroySurfaces();
    }

    /** Starts the app as the launcher does. */
    protected HomeActivity launchHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /** The activity the given one started last, created and shown. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap: DOWN then UP in the middle of the view. */
    protected static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * A finger drag on a settings slider from one step to another (fractions lie between ticks):
     * DOWN on the square, one MOVE, UP. Tick k sits (120 + 120 k) design units from the slider's
     * left, scaled by ConfigHelper.ratio.
     */
    protected static void drag(ScrollBarView bar, float fromStep, float toStep) {
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, (120 + 120 * fromStep) * ConfigHelper.ratio, y);
        touch(bar, MotionEvent.ACTION_MOVE, (120 + 120 * toStep) * ConfigHelper.ratio, y);
        touch(bar, MotionEvent.ACTION_UP, (120 + 120 * toStep) * ConfigHelper.ratio, y);
        idle(20);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main looper and the surface's draw thread run until the condition holds (5 s at
     * most).
     */
    protected static void eventually(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
