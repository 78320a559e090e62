/*
 * Checks that MyInterpolator passes each input straight through the curve it is built with: for
 * t*t, inputs 0, 0.25, 0.5 and 1 must give their squares exactly.
 */
package com.obrafen.test.mylibrary.Interpolator;

import static org.junit.Assert.assertEquals;

import android.view.animation.Interpolator;

import com.cynetor.blutechdrone.RobolectricHost;

import org.junit.Test;

public class MyInterpolatorTest extends RobolectricHost {

    @Test
    public void followsTheCurveItIsGiven() {
        Interpolator easeIn = new MyInterpolator(t -> t * t);
        for (float t : new float[]{0f, 0.25f, 0.5f, 1f}) {
            assertEquals(t * t, easeIn.getInterpolation(t), 0f);
        }
    }
}
