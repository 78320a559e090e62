package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

/** The throttle slider of the settings screen (row 3, starting at the default step 5). */
public class ScrollBarViewTest extends RobolectricHost {

    private ScrollBarView slider;

    @Before
    public void openThrottleSlider() {
        HomeActivity home = launchHome();
        tap(home.rlOption);
        ListView list = next(home, SettingActivity.class).findViewById(R.id.setting_listview);
        slider = list.getChildAt(3).findViewById(R.id.scroll_bar);
    }

    @Test
    public void aDragEndingBetweenTicksSnapsToTheNearest() {
        drag(slider, 5, 6.4f);              // under half a gap past 6: back to 6
        assertEquals(6, ConfigHelper.throttle());
        drag(slider, 6, 6.6f);              // over half a gap: on to 7
        assertEquals(7, ConfigHelper.throttle());
        // The filled bar ends at the tick the square is centred on.
        assertEquals(slider._m_trackSquare.getLeft() + slider._m_trackSquare.getWidth() / 2f,
                slider._m_trackBar.getRight(), 1);
    }

    @Test
    public void draggingPastEitherEndPinsZeroOrTen() {
        drag(slider, 5, -3);
        assertEquals(0, ConfigHelper.throttle());
        drag(slider, 0, 14);
        assertEquals(10, ConfigHelper.throttle());
    }
}
