/*
 * Drives the settings screen opened from the home screen's option control. For each row it checks
 * the title, the value stored in ConfigHelper, the selected look, slider visibility and the local
 * broadcasts each change sends. A receiver registered in setup collects broadcast action names in
 * arrival order into heard, and the long test compares that whole list once the screen is closed.
 * Rows are reached by list position through row(), which corrects for scrolling, and started()
 * takes the activities the question icons launch.
 */
package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.blutechdrone.Help.Advance.FlightAssistanceAdvanceActivity;
import com.cynetor.blutechdrone.Help.Basic.FlightAssistanceBasicActivity;
import com.cynetor.blutechdrone.Help.GestureModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingTest extends RobolectricHost {

    /**
     * Action names in arrival order; JUnit builds a fresh instance per test, so each test starts
     * with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Strips the suffix every filter action was given, so "update_throttle_notification"
            // is recorded as "update_throttle" and the expected list uses the short names.
            heard.add(intent.getAction().replace("_notification", ""));
        }
    };
    private SettingActivity settings;
    private ListView list;

    @Before
    public void openSettings() {
        // Registered before the home screen launches, so a matching broadcast sent while the
        // screens open would also land in heard and would have to appear in the expected list.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"update_setting", "update_flight_mode", "update_sensitivity",
                "update_throttle", "update_landing", "update_flight_basic", "update_damping",
                "update_stability", "update_brake", "orientation"}) {
            filter.addAction(action + "_notification");
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        HomeActivity home = launchHome();
        tap(home.rlOption);
        settings = next(home, SettingActivity.class);
        list = settings.findViewById(R.id.setting_listview);
    }

    @After
    public void stopListening() {
        // Stops this test's receiver from hearing anything after the test ends.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void everyChoiceIsStoredShownAndBroadcast() {
        String[] titles = {"Sound", "Vibration", "Control", "Throttle Assistance", "Landing Time", "Flight Assistance"};
        // Rows 0 to 5 must carry these titles in this order, since every position used below
        // depends on it.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.txt_title)).getText().toString());
        }

        press(0, R.id.btn2);                                   // Sound Off
        assertFalse(ConfigHelper.sound());
        assertTrue(selected(0, R.id.btn2) && !selected(0, R.id.btn_on));
        press(0, R.id.btn_on);                                 // Sound On
        assertTrue(ConfigHelper.sound() && selected(0, R.id.btn_on));
        press(1, R.id.btn2);                                   // Vibration Off
        assertFalse(ConfigHelper.vibration());
        press(1, R.id.btn_on);
        assertTrue(ConfigHelper.vibration() && selected(1, R.id.btn_on));

        // Control stores 2 for the second button and 1 for the first, and the row's sensitivity
        // slider is shown only under the first, so the sensitivity drag below comes after Gesture
        // is chosen.
        press(2, R.id.btn2);                                   // Joystick: no sensitivity
        assertEquals(2, ConfigHelper.control());
        assertTrue(selected(2, R.id.btn2));
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.scrollbar1).getVisibility());
        press(2, R.id.btn1);                                   // Gesture
        assertEquals(1, ConfigHelper.control());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.scrollbar1).getVisibility());

        // The middle argument is the step each slider holds before the drag, as the calls here use
        // it: 5 for the first three and 10 for the flight-row sliders.
        drag(slider(2, R.id.scrollbar1), 5, 7);
        drag(slider(3, R.id.scroll_bar), 5, 2);
        drag(slider(4, R.id.scroll_bar), 5, 9);
        drag(slider(5, R.id.scrollbar1), 10, 6);               // Basic mode: one slider
        // Sensitivity 7, throttle 2, landing time 9 and flight basic 6, checked in one assertion.
        assertEquals(Arrays.asList(7, 2, 9, 6), Arrays.asList(ConfigHelper.sensitivity(),
                ConfigHelper.throttle(), ConfigHelper.landingTime(), ConfigHelper.flightBasic()));

        // Advance stores flight mode 2 and shows scrollbar2 and scrollbar3 as well, and scrollbar1
        // now sets damping rather than the basic value.
        press(5, R.id.btn2);                                   // Advance: three sliders
        assertEquals(2, ConfigHelper.flightMode());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), sliderVisibility());
        drag(slider(5, R.id.scrollbar1), 10, 3);
        drag(slider(5, R.id.scrollbar2), 10, 4);
        drag(slider(5, R.id.scrollbar3), 10, 8);
        assertEquals(Arrays.asList(3, 4, 8), Arrays.asList(ConfigHelper.damping(),
                ConfigHelper.stability(), ConfigHelper.brakePower()));

        // The third button stores 0, takes the highlight from Advance and hides all three sliders.
        press(5, R.id.btn3);                                   // Off: no sliders
        assertEquals(0, ConfigHelper.flightMode());
        assertTrue(selected(5, R.id.btn3) && !selected(5, R.id.btn2));
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), sliderVisibility());

        View back = settings.findViewById(R.id.btn_back);
        // Back is driven with a raw down and up touch rather than tap, then idle(10) lets the
        // close run before isFinishing is checked.
        touch(back, MotionEvent.ACTION_DOWN, 1, 1);
        touch(back, MotionEvent.ACTION_UP, 1, 1);
        idle(10);
        assertTrue(settings.isFinishing());
        // The exact sequence of matching broadcasts from setup to close; any broadcast added,
        // dropped or reordered fails here.
        assertEquals(Arrays.asList("update_setting", "update_setting", "update_setting", "update_setting",
                "update_sensitivity", "update_throttle", "update_landing", "update_flight_basic",
                "update_flight_mode", "update_damping", "update_stability", "update_brake",
                "update_flight_mode", "orientation"), heard);
    }

    @Test
    public void questionIconsOpenTheirTutorials() {
        // Each tap queues an intent and started() takes the next one off that queue, so checks
        // must follow their taps in order.
        tap(row(2).findViewById(R.id.img_question));
        assertEquals(GestureModeActivity.class.getName(), started().getComponent().getClassName());
        tap(row(3).findViewById(R.id.img_question));
        Intent throttleHelp = started();
        assertEquals(FlightAssistanceBasicActivity.class.getName(), throttleHelp.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing "idx" fails; throttle help opens the
        // basic tutorial at 1, landing help at 2.
        assertEquals(1, throttleHelp.getIntExtra("idx", 0));
        tap(row(4).findViewById(R.id.img_question));
        assertEquals(2, started().getIntExtra("idx", 0));

        // In Basic mode the flight row's icon is invisible, and a tap on it starts nothing, which
        // started() returning null confirms.
        View flightHelp = row(5).findViewById(R.id.img_question);    // Basic mode: hidden, inert
        assertEquals(View.INVISIBLE, flightHelp.getVisibility());
        tap(flightHelp);
        assertNull(started());
        press(5, R.id.btn2);                                          // Advance
        tap(row(5).findViewById(R.id.img_question));
        assertEquals(FlightAssistanceAdvanceActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The row bound at this list position (the list may have scrolled). */
    private View row(int position) {
        // Child views exist only for visible rows and count from the first visible one: position 5
        // with first visible position 2 is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private ScrollBarView slider(int position, int id) {
        return row(position).findViewById(id);
    }

    /** A tap on a button of a row, then the re-bind and the broadcasts. */
    private void press(int position, int id) {
        tap(row(position).findViewById(id));
        idle(20);
    }

    /** The chosen option is painted blue (#2376a1); the others keep the border drawable. */
    private boolean selected(int position, int id) {
        // Only a ColorDrawable of opaque 0xff2376a1 counts as chosen; any other background reads
        // as not selected.
        View button = row(position).findViewById(id);
        return button.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) button.getBackground()).getColor() == 0xff2376a1;
    }

    private List<Integer> sliderVisibility() {
        return Arrays.asList(slider(5, R.id.scrollbar1).getVisibility(),
                slider(5, R.id.scrollbar2).getVisibility(), slider(5, R.id.scrollbar3).getVisibility());
    }

    private Intent started() {
        // Null when no activity start is queued.
        return shadowOf(settings).getNextStartedActivity();
    }
}
