/*
 * Callbacks that carry a trimmer's step value when a press starts and when it ends.
 */
package com.cynetor.blutechdrone;

import android.widget.RelativeLayout;

public interface TrimmerListener {
    public void didStartDragVerticalValue(int value, RelativeLayout trimmer);
    public void didEndDragVerticalValue(int value, RelativeLayout trimmer);
}
