/*
 * Callback that maps an animation's elapsed fraction to an output value.
 */
package com.obrafen.test.mylibrary.Interpolator;

public interface InterpolatorInterface {
    float setMy(float input);
}
