/*
 * Vertical trim control. init inflates a layout and sizes the trimmer image, a marker bar and the
 * container from ConfigHelper.ratio. It also places the marker for value 30 and makes this view
 * the trimmer image's touch listener. A press on the upper half of the trimmer reports -1 to a
 * TrimmerListener, and a press on the lower half reports 1, once when the press starts and again
 * when it ends or is cancelled. setTrimmerValue sets the marker position separately from touches.
 */
package com.cynetor.blutechdrone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VerticalTrimmer extends RelativeLayout implements View.OnTouchListener {

    ImageView trimmer;
    ImageView bar;
    LayoutInflater mInflater;
    boolean mIsPress = false;
    /**
     * The step reported to the listener; it starts at 0 and becomes -1 or 1 after a press off the
     * centre line.
     */
    int valueCalculate;
    int currentValue;
    TrimmerListener listener;

    /**
     * The touch y at press, relative to the trimmer image.
     */
    float startY;

    public VerticalTrimmer(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public VerticalTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public void init() {

        mInflater.inflate(R.layout.layout_trimmer_v, this, true);
        RelativeLayout r = (RelativeLayout) findViewById(R.id.trimmer_container);
        trimmer = (ImageView) findViewById(R.id.img_trimmer);
        bar = (ImageView) findViewById(R.id.img_bar);
        trimmer.getLayoutParams().width = (int) (84* ConfigHelper.ratio);
        trimmer.getLayoutParams().height = (int) (592* ConfigHelper.ratio);
        bar.getLayoutParams().width = (int) (72 * ConfigHelper.ratio);
        bar.getLayoutParams().height = (int) (12 * ConfigHelper.ratio);
        r.getLayoutParams().width = (int) (200  * ConfigHelper.ratio);
        r.getLayoutParams().height = (int) (720  * ConfigHelper.ratio);
        // Places the marker before any touch; 30 lies halfway along the 0 to 60 span that
        // setTrimmerValue's formula uses.
        setTrimmerValue(30);
        trimmer.setOnTouchListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches the layout itself without acting on it; touches on the
        // trimmer image are handled in onTouch.
        ConfigHelper.log("on Touched in trimmer");
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float posX = event.getX();
        float posY = event.getY();
        ConfigHelper.log("position X " +posX);
        ConfigHelper.log("position Y " +posY);
        // Uses getAction without masking, so the down and up events of extra fingers match none of
        // these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                trimmer.setImageResource(ConfigHelper.getImage("trimmer_v_tap"));
                startY = posY;
                switch (v.getId()) {
                    case R.id.img_trimmer:
                        // upper half decreases, lower half increases
                        if(startY < trimmer.getLayoutParams().height/2) {
                            valueCalculate = -1;
                        }
                        if(startY > trimmer.getLayoutParams().height/2) {
                            valueCalculate = 1;
                        }
                        break;
                }
                // The start callback fires on every press, even when neither half test changed the
                // step.
                if(listener != null) {
                    listener.didStartDragVerticalValue(valueCalculate, this);
                }
                mIsPress = true;
                break;
            }
            case MotionEvent.ACTION_UP:{
                trimmer.setImageResource(ConfigHelper.getImage("trimmer_v"));
                if(listener != null) {
                    listener.didEndDragVerticalValue(valueCalculate, this);
                }
                mIsPress = false;
            }
                break;
            case MotionEvent.ACTION_CANCEL:{
                trimmer.setImageResource(ConfigHelper.getImage("trimmer_v"));
                if(listener != null) {
                    listener.didEndDragVerticalValue(valueCalculate, this);
                }
                mIsPress = false;
            }
                break;
        }
        return true;
    }

    public void setTrimmerValue(int value) {
        currentValue = value;
        // Maps 60 value units onto 400 scaled px of margin.
        float ratio = 400/60.0f* ConfigHelper.ratio;
        ((MarginLayoutParams) bar.getLayoutParams()).bottomMargin = (int) ( 90 * ConfigHelper.ratio + (60 - value) * ratio);
        // Changing the params object in place does not by itself schedule a new layout, so one is
        // requested here.
        bar.requestLayout();
    }

    public void setTrimmerListener(TrimmerListener listener) {
        // Replaces any earlier listener; null silences both callbacks.
        this.listener = listener;
    }
}
