/*
 * Adapts an InterpolatorInterface callback to Android's Interpolator: getInterpolation passes each
 * elapsed fraction to setMy unchanged and returns its result, and the private no-argument
 * constructor forces callers to supply that callback.
 */
package com.obrafen.test.mylibrary.Interpolator;

import android.view.animation.Interpolator;

public class MyInterpolator implements Interpolator{

    private float[] coordinate;
    private final String TAG = "MyInterpolator";
    private InterpolatorInterface interpolatorInterface;

    private MyInterpolator(){}

    public MyInterpolator(InterpolatorInterface interpolatorInterface) {
        this.interpolatorInterface = interpolatorInterface;
    }

    @Override
    public float getInterpolation(float input) {
        return interpolatorInterface.setMy(input);
    }
}
