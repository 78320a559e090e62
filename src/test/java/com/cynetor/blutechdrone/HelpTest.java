package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynetor.blutechdrone.Help.Advance.FlightAssistanceAdvanceActivity;
import com.cynetor.blutechdrone.Help.Basic.FlightAssistanceBasicActivity;
import com.cynetor.blutechdrone.Help.GestureModeActivity;
import com.cynetor.blutechdrone.Help.TakeOffAndLandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

public class HelpTest extends RobolectricHost {

    private HelpMenuActivity menu;
    private ListView topics;

    @Before
    public void openHelpMenu() {
        // Animation frames wait for the clock (by default each frame moves the clock on by itself),
        // so play(ms) follows the tutorials' own timings.
        ShadowChoreographer.setPaused(true);
        HomeActivity home = launchHome();
        tap(home.rlHelp);
        menu = next(home, HelpMenuActivity.class);
        topics = menu.findViewById(R.id.device_list);
        idle(20);
    }

    @Test
    public void menuListsFiveTopicsOpensEachAndBackCloses() {
        String[] names = {"TAKE OFF & LANDING", "GESTURE MODE", "THROTTLE ASSISTANCE", "LANDING TIME",
                "FLIGHT ASSISTANCE (ADVANCE)"};
        Class<?>[] screens = {TakeOffAndLandingActivity.class, GestureModeActivity.class,
                FlightAssistanceBasicActivity.class, FlightAssistanceBasicActivity.class,
                FlightAssistanceAdvanceActivity.class};
        int[] idx = {0, 0, 1, 2, 0};
        assertEquals(5, topics.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) topics.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
            Intent intent = open(i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(idx[i], intent.getIntExtra("idx", 0));
            assertEquals(idx[i] != 0, intent.hasExtra("idx"));
        }
        tap(menu.findViewById(R.id.btn_back));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tutorialsAnimateOnTheirTimersAndSwipeBetweenSlides() {
        // Take off & landing: the drone takes off 2.5 s in; a swipe up shows the manual slide, down returns.
        TakeOffAndLandingActivity takeOff = tutorial(0, TakeOffAndLandingActivity.class);
        ImageView drone = takeOff.slide1.findViewById(R.id.img_uav_side);
        assertEquals(R.drawable.uav_side, image(drone));
        play(2500);
        assertEquals(R.drawable.uav_side_flying, image(drone));
        swipe(takeOff, -300);
        assertEquals(1, slide(takeOff));
        swipe(takeOff, 300);
        assertEquals(0, slide(takeOff));

        // Gesture mode: one screen; tilt down at 2 s, the subtitle turns to "tilt up" at 4.35 s.
        GestureModeActivity gesture = tutorial(1, GestureModeActivity.class);
        play(2000);
        assertEquals(R.drawable.help_phone_gesture_tilt_down, image(gesture.findViewById(R.id.img_help_frame)));
        play(2350);
        assertTrue(subtitle(gesture.findViewById(android.R.id.content)).endsWith("and tilt up"));

        // Throttle assistance (idx 1): "Set to 10" then "Set to 1" 9.25 s in; a single slide, swipes ignored.
        FlightAssistanceBasicActivity throttle = tutorial(2, FlightAssistanceBasicActivity.class);
        assertEquals("Set to 10", subtitle(throttle.slide1));
        play(9250);
        assertEquals("Set to 1", subtitle(throttle.slide1));
        swipe(throttle, -300);
        assertEquals(0, slide(throttle));

        // Landing time (idx 2): opens on the second slide; its phone turns to the left throttle 3.5 s in.
        FlightAssistanceBasicActivity landing = tutorial(3, FlightAssistanceBasicActivity.class);
        assertEquals(1, slide(landing));
        ImageView phone = landing.slide2.findViewById(R.id.img_phone);
        assertEquals(R.drawable.help_screen_right_throttle, image(phone));
        play(3500);
        assertEquals(R.drawable.help_screen_left_throttle, image(phone));
        swipe(landing, 300);
        assertEquals(1, slide(landing));

        // Advance: damping reaches "Set to 1" 8.35 s in; swipes move through three slides, no wrap.
        FlightAssistanceAdvanceActivity advance = tutorial(4, FlightAssistanceAdvanceActivity.class);
        play(8350);
        assertEquals("Set to 1", subtitle(advance.slide1));
        swipe(advance, -300);
        swipe(advance, -300);
        assertEquals(2, slide(advance));
        swipe(advance, -300);
        assertEquals(2, slide(advance));
        swipe(advance, 300);
        assertEquals(1, slide(advance));
    }

    @Test
    public void takeOffSlidesSwipedBackToMidClimbStartAfresh() {
        // Auto slide: back to it 4 s in, during its climb; no hover or landing of the old run follows.
        TakeOffAndLandingActivity takeOff = tutorial(0, TakeOffAndLandingActivity.class);
        play(4000);
        swipe(takeOff, -300);
        swipe(takeOff, 300);
        play(3500);
        assertEquals("Auto Take Off\n& Hovering", subtitle(takeOff.slide1));

        // Manual slide: back to it 300 ms into its climb; the old run's landing does not follow.
        swipe(takeOff, -300);
        play(2300);
        swipe(takeOff, 300);
        swipe(takeOff, -300);
        play(4500);
        assertEquals("The left throttle\npush up to\nhalf position", subtitle(takeOff.slide2));
        assertEquals(255, ((ImageView) takeOff.slide2.findViewById(R.id.img_take_off)).getImageAlpha());
    }

    @Test
    public void basicSlidesSwipedBackToMidDemoStartAfresh() {
        // Opened without a topic, the screen swipes between both slides.
        FlightAssistanceBasicActivity basic = Robolectric.buildActivity(FlightAssistanceBasicActivity.class).setup().get();
        // Throttle: back to it 2 s into its demo; the old run does not reach "Set to 1" 9.25 s in.
        play(4000);
        swipe(basic, -300);
        swipe(basic, 300);
        play(6000);
        assertEquals("Set to 10", subtitle(basic.slide1));

        // Landing time: back to it during its first descent; the old run's "Set to 1" does not follow.
        swipe(basic, -300);
        play(4500);
        swipe(basic, 300);
        swipe(basic, -300);
        play(2000);
        assertEquals("Set to 10", subtitle(basic.slide2));
        // The reset's alpha lines leave every image drawn in full.
        for (int id : new int[]{R.id.img_uav_side, R.id.img_take_off, R.id.img_help_hand, R.id.img_joystick2})
            assertEquals(255, ((ImageView) basic.slide2.findViewById(id)).getImageAlpha());
    }

    @Test
    public void gestureLoopEndsWhenTheScreenIsDestroyed() {
        // Left 1.5 s in: the tilt-down image due at 2 s never comes.
        ActivityController<GestureModeActivity> gesture = Robolectric.buildActivity(GestureModeActivity.class).setup();
        play(1500);
        gesture.pause().stop().destroy();
        play(1000);
        assertEquals(R.drawable.help_phone_gesture, image(gesture.get().findViewById(R.id.img_help_frame)));
    }

    /**
     * Runs the main looper for ms in 10 ms ticks, as a display would: one long idle() stops at a
     * pending frame's barrier and jumps the clock to its end, running every due step late.
     */
    private static void play(long ms) {
        for (long t = 0; t < ms; t += 10) {
            idle(10);
        }
    }

    private Intent open(int position) {
        topics.performItemClick(topics.getChildAt(position), position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Opens a topic as the menu does: the menu's intent starts the tutorial. */
    private <T extends Activity> T tutorial(int position, Class<T> type) {
        topics.performItemClick(topics.getChildAt(position), position, position);
        T tutorial = next(menu, type);
        idle(20);
        return tutorial;
    }

    /** A quick vertical fling given to the screen: negative dy swipes up (next slide). */
    private static void swipe(Activity activity, float dy) {
        long start = SystemClock.uptimeMillis();
        float x = 960, y = 540 - dy / 2;
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + 10 * i, action, x, y + dy * i / 5, 0);
            activity.onTouchEvent(event);
            event.recycle();
        }
        idle(20);
    }

    private static int slide(Activity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.viewflipper)).getDisplayedChild();
    }

    private static String subtitle(android.view.View root) {
        return ((TextView) root.findViewById(R.id.txt_sub_title)).getText().toString();
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
