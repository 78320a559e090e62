/*
 * Checks ConfigHelper's sound clips, vibration and stored defaults. Each clip plays only while
 * sound is on, sound can be turned on from the settings list after starting with it off, and each
 * setting read here has its default when nothing was stored.
 */
package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

public class ConfigHelperTest extends RobolectricHost {

    @Test
    public void clipsPlayOnlyWhileSoundIsOnAndTheVibratorBuzzes() {
        // The two arrays are index-aligned: each play method sits next to the player it should
        // start.
        Runnable[] plays = {ConfigHelper::playSoundPress, ConfigHelper::playSoundRelease,
                ConfigHelper::playSoundTakeOff, ConfigHelper::playEmergencyStop, ConfigHelper::playFlip,
                ConfigHelper::playLanding, ConfigHelper::playPlay};
        MediaPlayer[] players = {ConfigHelper.pressPlayer, ConfigHelper.releasePlayer, ConfigHelper.takeOffPlayer,
                ConfigHelper.emergencyStopPlayer, ConfigHelper.flipPlayer, ConfigHelper.landingPlayer, ConfigHelper.playPlayer};
        for (int i = 0; i < plays.length; i++) {
            // Sound is switched off and then on again for each clip, so every clip is tested in
            // both states.
            ConfigHelper.sound(false);
            plays[i].run();
            assertFalse("clip " + i + " played with sound off", players[i].isPlaying());
            ConfigHelper.sound(true);
            plays[i].run();
            assertTrue("clip " + i + " silent with sound on", players[i].isPlaying());
        }

        // Vibration is checked once, after the clips, and must last 90 ms.
        ConfigHelper.playVibrator();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(90, vibrator.getMilliseconds());
    }

    @Test
    public void soundTurnedOnAfterAQuietStartClicksAndStaysOn() {
        ConfigHelper.sound(false);
        HomeActivity home = launchHome();
        tap(home.rlOption);
        SettingActivity settings = next(home, SettingActivity.class);
        ListView list = settings.findViewById(R.id.setting_listview);

        // Row 0's on button turns sound on; the release clip plays for that same tap, and later
        // presses click too.
        tap(list.getChildAt(0).findViewById(R.id.btn_on));
        assertTrue(ConfigHelper.sound());
        assertTrue(ConfigHelper.releasePlayer.isPlaying());
        ConfigHelper.playSoundPress();
        assertTrue(ConfigHelper.pressPlayer.isPlaying());
    }

    @Test
    public void settingsDefaultWhenNeverStored() {
        // Nothing is stored in this test before these reads.
        assertTrue(ConfigHelper.sound());
        assertTrue(ConfigHelper.vibration());
        assertEquals(1, ConfigHelper.control());
        // Grouping the values in lists reports all of them in a single failure message.
        assertEquals(Arrays.asList(5, 5, 5), Arrays.asList(ConfigHelper.sensitivity(), ConfigHelper.throttle(),
                ConfigHelper.landingTime()));
        assertEquals(Arrays.asList(10, 10, 10, 10), Arrays.asList(ConfigHelper.damping(), ConfigHelper.stability(),
                ConfigHelper.brakePower(), ConfigHelper.flightBasic()));
        assertEquals(1, ConfigHelper.flightMode());
    }
}
