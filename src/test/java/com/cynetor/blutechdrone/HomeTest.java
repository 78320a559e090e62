/*
 * Starts the app from the launcher intent and checks what the home screen sets up and does. The
 * first test clears ConfigHelper's display and font statics, launches, and checks that start fills
 * them again and that the four rows show their labels. The second test presses each row in turn:
 * the label must turn grey on DOWN, the UP must start that row's screen, and after 300 ms of
 * looper time the label must be white again.
 */
package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class HomeTest extends RobolectricHost {

    @Test
    public void startScalesToTheDisplayLoadsFontsAndShowsFourRows() {
        ConfigHelper.width = ConfigHelper.height = ConfigHelper.ratio = 0;     // statics outlive tests
        ConfigHelper.fontRegular = ConfigHelper.fontSemiBold = ConfigHelper.fontLight = ConfigHelper.fontExtraLight = null;
        // Every static was zeroed or nulled just above, so the asserts below pass only if this
        // launch computes them again.
        HomeActivity home = launchHome();

        assertEquals(1920f, ConfigHelper.width, 0);
        assertEquals(1080f, ConfigHelper.height, 0);
        // The ratio is the width over 2272: 1920 / 2272 ≈ 0.845, checked to within 1e-6 to allow
        // for float rounding.
        assertEquals(1920f / 2272f, ConfigHelper.ratio, 1e-6);
        for (Typeface font : Arrays.asList(ConfigHelper.fontRegular, ConfigHelper.fontSemiBold, ConfigHelper.fontLight, ConfigHelper.fontExtraLight)) {
            assertNotNull(font);
        }
        List<String> labels = Arrays.asList(label(home, R.id.btn_play), label(home, R.id.btn_option),
                label(home, R.id.btn_help), label(home, R.id.btn_about));
        assertEquals(Arrays.asList("Play", "Option", "Help", "About"), labels);
    }

    @Test
    public void eachRowGreysWhilePressedAndOpensItsScreen() {
        HomeActivity home = launchHome();
        Object[][] rows = {
                {home.rlPlay, home.btnPlay, ScanBluetoothActivity.class},
                {home.rlOption, home.btnOption, SettingActivity.class},
                {home.rlHelp, home.btnHelp, HelpMenuActivity.class},
                {home.rlAbout, home.btnAbout, AboutActivity.class}};
        for (Object[] row : rows) {
            View rowView = (View) row[0];
            TextView label = (TextView) row[1];
            touch(rowView, MotionEvent.ACTION_DOWN, 10, 10);
            assertEquals(Color.GRAY, label.getCurrentTextColor());
            touch(rowView, MotionEvent.ACTION_UP, 10, 10);
            // getNextStartedActivity takes the intent off the queue, so each pass sees only what
            // its own UP started.
            assertEquals(((Class<?>) row[2]).getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // White is checked only after 300 ms of looper time, so a restore posted with a delay
            // has run by then.
            idle(300);
            assertEquals(Color.WHITE, label.getCurrentTextColor());
        }
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
