package com.cynetor.blutechdrone;

import android.widget.TextView;

import com.cynetor.blutechdrone.stubs.StandInDrone;

import org.junit.Test;

/**
 * The start: launches HomeActivity under Robolectric as Android's launcher does, with the drone
 * stand-in nearby, and prints what the home screen shows. Run it with the command in README.md.
 */
public class Start extends RobolectricHost {

    @Test
    public void start() {
        new StandInDrone(app, "00:11:22:33:44:55", "BluTech Drone");
        HomeActivity home = launchHome();
        System.out.println("Home screen:");
        for (int id : new int[]{R.id.btn_play, R.id.btn_option, R.id.btn_help, R.id.btn_about}) {
            System.out.println("  " + ((TextView) home.findViewById(id)).getText());
        }
    }
}
