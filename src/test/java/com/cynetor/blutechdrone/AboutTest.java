/*
 * Opens About from the home screen, taps each of its three link views and checks that each one
 * starts a VIEW intent with its expected address, then checks that the back button finishes the
 * screen.
 */
package com.cynetor.blutechdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class AboutTest extends RobolectricHost {

    @Test
    public void linksOpenTheBrowserAndBackCloses() {
        HomeActivity home = launchHome();
        tap(home.rlAbout);
        AboutActivity about = next(home, AboutActivity.class);
        int[] links = {R.id.website_container, R.id.img_yt, R.id.img_fb};
        String[] urls = {"http://www.toymaker.example", "https://www.youtube.com/ToyMakerOfficial",
                "https://www.facebook.com/ToyMakerPage"};
        for (int i = 0; i < links.length; i++) {
            tap(about.findViewById(links[i]));
            // Started intents are taken in order, so each link is checked against its own address.
            Intent browser = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }
        tap(about.findViewById(R.id.btn_back));
        assertTrue(about.isFinishing());
    }
}
