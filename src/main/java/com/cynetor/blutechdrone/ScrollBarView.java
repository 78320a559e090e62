/*
 * A horizontal slider for the values 0 to 10, built in code. init inflates a layout and adds a
 * background bar, eleven ticks, a filled bar and a square that shows the current number, all sized
 * from ConfigHelper.ratio. onTouchEvent grabs the square when a down lands near it. Move events
 * then carry the square with the finger and round the number to the nearest tick. On release or
 * cancel, updatePos snaps the square to that tick and m_pos goes to the listener. m_pos starts at
 * 3.
 */
package com.cynetor.blutechdrone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScrollBarView extends RelativeLayout implements View.OnTouchListener {

    public interface ScrollBarListener {
        /**
         * Called with the snapped position, 0 to 10, after each release or cancel, whether or not
         * a drag happened.
         */
        public void onValueChange(int value, ScrollBarView scrollBar);
    }

    RelativeLayout _m_trackSquare;
    View _m_bgBar;
    View _m_trackBar;
    TextView _m_trackNum;
    /**
     * The touch x and the square's left, both captured on grab; a move puts the square at m_bx
     * plus the finger's travel since m_gbx.
     */
    float m_gbx;
    float m_bx;
    float m_gex;
    float m_ex;
    /**
     * The position shown in the square, 0 to 10; it is set live while dragging and reapplied on
     * release.
     */
    int m_pos;
    int m_previousPos;
    boolean m_isMove;
    LayoutInflater mInflater;
    float m_barWidth;
    float m_barHeight;
    /**
     * Spacing between ticks, a tenth of m_barWidth, which is 120 px at ratio 1.
     */
    float m_barMargin;
    float m_leftMargin;
    /**
     * Side of the square; half of it offsets the bar and ticks, so the square's centre sits over a
     * tick when its left is m_leftMargin plus a multiple of m_barMargin.
     */
    float m_squareHeight;
    private ScrollBarListener listener;
    Context c;


    public ScrollBarView(Context context) {
        super(context);
        c = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public ScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        c = context;
        init();
    }

    public void init() {
        // At ratio 1 these give an 80 px left margin, a 1200 px track, 120 px tick spacing and an
        // 80 px square.
        m_leftMargin = 80 * ConfigHelper.ratio;
        m_barWidth = 1200 * ConfigHelper.ratio;
        m_barHeight = 40.0f * ConfigHelper.ratio;
        m_barMargin = m_barWidth / 10.0f;
        m_squareHeight = 80 * ConfigHelper.ratio;



        // attachToRoot true adds the inflated layout under this view, so the container lookup
        // below finds it.
        mInflater.inflate(R.layout.layout_scrollbar, this, true);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        _m_bgBar = new View(c);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) m_barWidth,
                (int) (8 * ConfigHelper.ratio));
        // Starts at half a square plus m_leftMargin, 120 px at ratio 1, so it lines up with the
        // square's centre at position 0.
        layoutParams.leftMargin = (int) (m_squareHeight / 2.0f + m_leftMargin);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        _m_bgBar.setLayoutParams(layoutParams);
        _m_bgBar.setBackgroundColor(Color.parseColor("#4Cffffff"));
        container.addView(_m_bgBar);

        // Eleven ticks, one per value 0 to 10; at ratio 1, tick i has a left of i*120 + 120, so
        // the ticks run from 120 to 1320.
        for (int i = 0; i < 11; i++) {
            View slot = new View(c);
            RelativeLayout.LayoutParams layoutParamsSlot = new RelativeLayout.LayoutParams((int) (4 * ConfigHelper.ratio),
                    (int) m_barHeight);
            layoutParamsSlot.leftMargin = (int) (i * m_barMargin + m_squareHeight / 2.0f + m_leftMargin);
            layoutParamsSlot.addRule(RelativeLayout.CENTER_VERTICAL);
            slot.setLayoutParams(layoutParamsSlot);
            slot.setBackgroundColor(Color.parseColor("#4Cffffff"));
            container.addView(slot);
        }
        _m_trackBar = new View(c);
        _m_trackBar.setBackgroundColor(Color.parseColor("#ff2376a1"));
        // The filled bar starts three spacings wide, 360 px at ratio 1, to match the starting
        // position 3.
        RelativeLayout.LayoutParams layoutParamsTrackBar = new RelativeLayout.LayoutParams((int) (m_barMargin * 3),
                (int) (8 * ConfigHelper.ratio));
        _m_trackBar.setLayoutParams(layoutParamsTrackBar);

        layoutParamsTrackBar.leftMargin = (int) (m_squareHeight / 2.0f + m_leftMargin);
        layoutParamsTrackBar.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(_m_trackBar);
        m_pos = 3;
        m_previousPos = 3;

        _m_trackSquare = new RelativeLayout(c);
        RelativeLayout.LayoutParams layoutParamsTrackSquare = new RelativeLayout.LayoutParams((int) m_squareHeight,
                (int) m_squareHeight);
        // 3*120 + 80 = 440 at ratio 1, which puts the square's centre at 480, over tick 3.
        layoutParamsTrackSquare.leftMargin = (int) (m_barMargin * 3 + m_leftMargin);
        layoutParamsTrackSquare.addRule(RelativeLayout.CENTER_VERTICAL);
        _m_trackSquare.setLayoutParams(layoutParamsTrackSquare);
        _m_trackSquare.setBackgroundColor(Color.parseColor("#ff2376a1"));
        container.addView(_m_trackSquare);


        // The text sits centred inside the square and has to be kept equal to m_pos by every path
        // that moves the square.
        _m_trackNum = new TextView(c);
        _m_trackNum.setText("3");
        RelativeLayout.LayoutParams layoutParamsTrackNum = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParamsTrackNum.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsTrackNum.addRule(RelativeLayout.CENTER_VERTICAL);
        _m_trackNum.setLayoutParams(layoutParamsTrackNum);
        _m_trackSquare.addView(_m_trackNum);
        _m_trackNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52  * ConfigHelper.ratio);
        _m_trackNum.setTypeface(ConfigHelper.fontRegular);
        _m_trackNum.setTextColor(Color.WHITE);
        _m_trackNum.setGravity(Gravity.CENTER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pointX = event.getX();
        float pointY = event.getY();
        // Returning true at the end keeps this view receiving the rest of every gesture, including
        // moves after a down that missed the square.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                // hit area around the square, enlarged for easier grabbing
                float posX = _m_trackSquare.getLeft() - m_barMargin/2;
                // At ratio 1 the hit box reaches 60 px beyond the square on each side and 40 px
                // above and below it.
                float posY = _m_trackSquare.getTop() - 40* ConfigHelper.ratio;
                RectF r = new RectF(posX, posY,
                        posX +_m_trackSquare.getWidth() + m_barMargin, posY +_m_trackSquare.getHeight() + 80*ConfigHelper.ratio);

                if (r.contains(pointX, pointY)) {
                    m_isMove = true;
                    m_gbx = pointX;
                    m_bx = _m_trackSquare.getLeft();

                    // Stops ancestor views from intercepting the rest of this gesture.
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                ConfigHelper.log("on touch in scrollbar end");
                m_isMove = false;
                // Snaps the square and bar to the rounded m_pos, since during the drag they follow
                // the finger exactly.
                updatePos(m_pos);
                if(listener != null) {
                    listener.onValueChange(m_pos, this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                ConfigHelper.log("on touch in scrollbar move");
                float toMovePointX;
                if (m_isMove) {
                    // The new square left is its left at grab plus the finger's x travel since
                    // then.
                    toMovePointX = event.getX() - m_gbx + m_bx;

                    ConfigHelper.log("bg bar left " + _m_bgBar.getLeft());
                    ConfigHelper.log("bg bar width " +_m_bgBar.getWidth() );
                    ConfigHelper.log("toMovePointX " +toMovePointX);
                    // Three cases: within the background bar's span the square follows the finger
                    // and the bar ends at its centre; left of the span the slider clamps to 0;
                    // right of it the slider clamps to 10.
                    if (_m_bgBar.getLeft() <= toMovePointX && _m_bgBar.getLeft() + _m_bgBar.getWidth() >= toMovePointX) {

                        ((MarginLayoutParams) _m_trackSquare.getLayoutParams()).leftMargin = (int) toMovePointX;
                        ((MarginLayoutParams) _m_trackBar.getLayoutParams()).width = (int) (toMovePointX - m_leftMargin);
                        // round to the nearest slot
                        int inNum = (int) (toMovePointX - m_leftMargin) / (int) m_barMargin;
                        // At ratio 1, a square left of 500 gives 420 / 120 = 3 remainder 60, which
                        // rounds up to 4; over the allowed span 120 to 1320 the result stays
                        // between 0 and 10.
                        int inPos = (int) (toMovePointX - m_leftMargin) % (int) m_barMargin;
                        if (inPos >= m_barMargin / 2.0f) {
                            inNum += 1;
                        }
                        _m_trackNum.setText(inNum+"");
                        m_pos =inNum;
                        ConfigHelper.log("Step 1");
                    }
                    else if (_m_bgBar.getLeft() > toMovePointX) {
                        ((MarginLayoutParams)_m_trackSquare.getLayoutParams()).leftMargin = (int) m_leftMargin;
                        _m_trackBar.getLayoutParams().width = 0;
                        _m_trackNum.setText("0");
                        m_pos =0;
                        ConfigHelper.log("Step 2");
                    }
                    else if (_m_bgBar.getLeft()+_m_bgBar.getWidth() < toMovePointX) {
                        ((MarginLayoutParams)_m_trackSquare.getLayoutParams()).leftMargin = (int) (10*m_barMargin + m_leftMargin);
                        _m_trackNum.setText("10");
                        _m_trackBar.getLayoutParams().width = (int) (10* m_barMargin);
                        m_pos =10;
                        ConfigHelper.log("Step 3");
                    }


                    if (m_previousPos != m_pos) {

                        m_previousPos = m_pos;
                    }
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return true;
    }

    /**
     * Places the square and bar for pos without a range check or a listener call. At ratio 1 and
     * pos 4, the square's left is 4*120 + 80 = 560 px and the bar width is 4*120 = 480 px.
     */
    public void updatePos(int pos)
    {
        m_pos =pos;
        m_previousPos =pos;
        _m_trackNum.setText("" +m_pos);
        ((MarginLayoutParams)_m_trackSquare.getLayoutParams()).leftMargin = (int) (m_pos*m_barMargin + m_leftMargin);
        _m_trackBar.getLayoutParams().width = (int) (m_pos*m_barMargin);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setScrollBarListener(ScrollBarListener listener) {
        // Holds a single listener; a later call replaces the earlier one, and null stops
        // notifications.
        this.listener = listener;
    }

}
