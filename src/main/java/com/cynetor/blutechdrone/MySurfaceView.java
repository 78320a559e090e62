/*
 * Draws two on-screen control sticks on a background thread and converts their knob positions into
 * byte values from 0 to 120, with 60 as neutral, in public fields that PlaySurfaceActivity can
 * read. surfaceCreated calls init, which lays out the geometry and starts the loop in run; draw
 * then repaints about every 70 ms and recomputes every value from the current knob positions.
 * onTouchEvent and detectTouched bind up to two fingers to sticks through m_touchPos, point1Target
 * and point2Target, and only move knob and base positions on the UI thread. The drawing thread
 * reads those positions. When acc_sensor_flag is set, forward/back and left/right come from
 * accelerometer tilt instead of the right knob. draw also posts button enable and alpha changes
 * through handler, and it and detectTouched read playActivity, which setPlayActivity supplies.
 */
package com.cynetor.blutechdrone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "Surfaceview";
    /**
     * Holder whose canvas draw locks and posts each frame; the view registers itself on it as
     * callback in both constructors.
     */
    private SurfaceHolder sfh;
    private Paint paint;
    /**
     * Current drawing thread; run keeps looping only while this still refers to it, so each init
     * that assigns a new thread ends the previous loop.
     */
    private Thread th;
    private boolean running;
    private Canvas canvas;
    /**
     * Radius of the base image drawn for each stick, 200 / 1.2 before init scales it, about 208.3
     * with shape_scale 1.25.
     */
    private float RockerCircleR;
    private float smallRockerCircleR;
    /**
     * Center of the left stick's base; it starts at the init position and moves with the finger
     * when dragged outside the square.
     */
    public float RockerCircleHoverX;
    public float RockerCircleHoverY;
    /**
     * Center of the left knob, whose Y gives throttle and whose X gives rotate in draw.
     */
    public float SmallCircleHoverX;
    public float SmallCircleHoverY;
    /**
     * Knob Y at which throttle is 0, squareHalfWidth below the left center; used when landing the
     * knob while not airborne.
     */
    public float resetSmallCircleHoverY;
    /**
     * Vertical limits for accepting touches; detectTouched rejects touches within squareHalfWidth
     * of them.
     */
    public float bottomAreaY;
    public float topAreaY;
    private float gyroLineWidth;
    /**
     * Left stick center saved by init and restored by endTouchTarget on release.
     */
    private float initRockerCircleHoverX;
    private float initRockerCircleHoverY;
    /**
     * Right stick's base center and knob center, mirroring the left stick across the screen width.
     */
    private float RockerCircleDrectionX;
    private float RockerCircleDrectionY;
    private float initRockerCircleDrectionX;
    private float initRockerCircleDrectionY;
    private float SmallCircleDrectionX;
    private float SmallCircleDrectionY;

    /**
     * Throttle value, 0 to 120, recomputed by draw from the left knob's height above
     * oilBottomLine.
     */
    public byte sendOilUpDown;

    /**
     * Rotate value, 0 to 120 with 60 inside the dead zone, recomputed by draw from the left knob's
     * X.
     */
    public byte sendLeftRightRotate;
    /**
     * Left square edge and the two dead zone edges of the left stick, in screen X, refreshed every
     * frame.
     */
    private float rotateLine1;
    private float rotateLine2;
    private float rotateLine3;

    /**
     * Forward/back and left/right values, 0 to 120 with 60 neutral, taken from the right knob or
     * from tilt depending on acc_sensor_flag.
     */
    public byte sendForwardBackward;
    public byte sendLeftRight;
    /**
     * Pixels of background line scroll per unit of accumulated tilt, 18.75 times the scale from
     * ConfigHelper.
     */
    private float shape_scale18_75;



    /**
     * Stick bound to the first and second tracked finger: 0 none, 1 left, 2 right. Their order
     * matches the order of ids in m_touchPos.
     */
    private int point1Target;
    private int point2Target;

    /**
     * Dead zone edges and bottom square edge of the right stick in screen Y, refreshed every
     * frame.
     */
    private float forwardBackLine2;
    private float forwardBackLine3;
    private float forwardBackLine4;

    private float turnLeftRightLine1;
    private float turnLeftRightLine2;
    private float turnLeftRightLine3;


    /**
     * Bottom edge of the left square, where throttle reads 0.
     */
    private float oilBottomLine;

    /**
     * Size factor for all stick geometry, taken from ConfigHelper and forced to 1.25 on tablets.
     */
    private float shape_scale;

    /**
     * Buf holds tilt clamped to -8..8 this frame; UI accumulates tilt over frames to scroll the
     * background lines.
     */
    private float accDataXBuf, accDataXUI, accDataYBuf, accDataYUI;
    /**
     * Values from the previous frame, compared in draw to vibrate when a value returns to 60.
     */
    private float previous_sendLeftRightRotate, previous_sendLeftRight, previous_ForwardBackward;

    /**
     * Pointer ids of fingers bound to sticks, in binding order. detectTouched adds at most one id
     * per call and only while fewer than two are held, so it never holds more than two.
     */
    private ArrayList<Integer> m_touchPos= new ArrayList<Integer>();


    public PlaySurfaceActivity playActivity;

    public void setPlayActivity(PlaySurfaceActivity psa) {
        playActivity = psa;
    }

    private String recRotateTrimmer, recForwardBackwardTrimmer, recLeftRightTrimmer, recUFOBattery;

    /**
     * Both constructors do the same setup; registering this view as the holder callback is what
     * later triggers init through surfaceCreated.
     */
    public MySurfaceView(Context context, AttributeSet atr) {
        super(context, atr);
        Log.v("Himi", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setTextSize(30.0f);
        paint.setStyle(Paint.Style.FILL);
    }

    public MySurfaceView(Context context) {
        super(context);
        Log.v("Himi", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setTextSize(30.0f);
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * Resets all positions and values for a new surface and starts a fresh drawing thread, so it
     * runs again on each surfaceCreated.
     */
    public void init() {
        // The Handler binds to the calling thread's Looper; since init runs from surfaceCreated,
        // the button updates draw posts run on that thread.
        handler = new Handler();
        th = new Thread(this);
        shape_scale = ConfigHelper.shape_scale();
        RockerCircleR = 200.0f / 1.2f;
        smallRockerCircleR = 50.0f / 1.2f;
        // These starting coordinates are placeholders; the scaling below and the reassignments at
        // squareHalfWidth replace the Y values.
        RockerCircleHoverX = 290.0f;
        SmallCircleHoverX = RockerCircleHoverX;
        SmallCircleHoverY = 510.0f;
        resetSmallCircleHoverY = 510.0f;
        gyroLineWidth = 50.0f;

        RockerCircleDrectionX = 990.0f;
        SmallCircleDrectionX = RockerCircleDrectionX;
        send_data_flag = false;
        sendOilUpDown = 0;
        sendLeftRightRotate = 60;
        sendForwardBackward = 60;
        sendLeftRight = 60;
        accDataXBuf = 0;
        accDataYBuf = 0;
        recRotateTrimmer = "30";
        recForwardBackwardTrimmer = "30";
        recLeftRightTrimmer = "30";
        recUFOBattery = "80";
        point1Target = 0;
        point2Target = 0;

        // A tablet ignores the configured scale, so every size below uses 1.25 there.
        if (ConfigHelper.isTablet(getContext())) {
            shape_scale = 1.25f;
        }

        // Set before the thread starts so the first check in run passes.
        running = true;

        RockerCircleR = RockerCircleR * shape_scale;
        smallRockerCircleR = smallRockerCircleR * shape_scale;
        RockerCircleHoverX = RockerCircleHoverX * shape_scale;
        //define the virtics joystick position in screen
        if (ConfigHelper.isTablet(getContext())) {
            // Tablets center the sticks vertically; phones place them RockerCircleR plus 280 *
            // ratio above the bottom edge.
            RockerCircleHoverY = (ConfigHelper.height / 2.0f);
        } else {
            RockerCircleHoverY = ConfigHelper.height - RockerCircleR
                    - (280 * ConfigHelper.ratio);
        }
        initRockerCircleHoverX = RockerCircleHoverX;
        initRockerCircleHoverY = RockerCircleHoverY;
        SmallCircleHoverX = SmallCircleHoverX * shape_scale;
        // Mirrors the left stick: with width 2000 and left X 362.5, the right stick center sits at
        // X 1637.5.
        RockerCircleDrectionX = ConfigHelper.width - RockerCircleHoverX;
        RockerCircleDrectionY = RockerCircleHoverY;
        initRockerCircleDrectionX = RockerCircleDrectionX;
        initRockerCircleDrectionY = RockerCircleDrectionY;
        SmallCircleDrectionX = RockerCircleDrectionX;
        SmallCircleDrectionY = RockerCircleDrectionY;
        // Uses ConfigHelper.shape_scale() directly, so the tablet override to 1.25 does not apply
        // here.
        shape_scale18_75 = 18.75f * ConfigHelper.shape_scale();
        // Half the side of each stick's square, and the distance the throttle knob rests below
        // center, so the reset position gives throttle 0.
        squareHalfWidth = 190.0f * shape_scale;
        resetSmallCircleHoverY = RockerCircleHoverY + squareHalfWidth;
        SmallCircleHoverY = resetSmallCircleHoverY;
        // Length of the tilt-mode tick lines, 62.5 at shape_scale 1.25.
        gyroLineWidth = gyroLineWidth * shape_scale;
        topAreaY = 0;
        bottomAreaY = ConfigHelper.height;
        // The background is scaled once to 2272 * ratio by 1440 * ratio; width is truncated and
        // height rounded, matching the sizes draw uses to center it.
        Bitmap bck = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.bg);
        int realWidth = (int) (2272 * ConfigHelper.ratio);
        int realHeight = Math.round(1440 * ConfigHelper.ratio);
        BackGroundPic = Bitmap.createScaledBitmap(bck, realWidth, realHeight,
                true);
        // Drawables kept for the life of the view; draw gives them new bounds every frame before
        // drawing.
        imgGryo = getResources().getDrawable(R.drawable.joystick_gyro);
        imgJoystick = getResources().getDrawable(R.drawable.joystick_container);
        imgSmallCircle = getResources().getDrawable(
                R.drawable.btn_take_container);
        // Started last so the first frame sees complete geometry and images.
        th.start();

        Log.v("Himi", "init");
    }

    private Drawable imgGryo;
    private Drawable imgJoystick;
    private Drawable imgSmallCircle;
    private Bitmap BackGroundPic;
    private float squareHalfWidth;
    /**
     * True while a finger holds the right stick; in tilt mode draw takes forward/back and
     * left/right from tilt only while it is set.
     */
    public boolean touchingCircleDrection;

    Handler handler;

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.v("Himi", "surfaceChanged");
    }

    /**
     * A new surface reruns init, which moves both sticks back to their start and replaces the
     * drawing thread.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("Himi", "surfaceCreated");
        init();
    }

    /**
     * The loop in run sees this at its next check; this method does not wait for the thread to
     * end.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 销毁SurfaceView的时候同时销毁掉线程
        running = false;
        Log.v("Himi", "surfaceDestroyed");
    }


    /**
     * Coordinates of the pointer being handled, overwritten by detectTouched and each branch of
     * onTouchEvent.
     */
    private float Point0X;
    private float Point0Y;


    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Drops both stick bindings and the send flag but leaves knob positions and m_touchPos alone;
     * the cancel path in onTouchEvent pairs it with endTouchTarget and m_touchPos.clear().
     */
    public void clearAllTouch() {
        point1Target = 0;
        point2Target = 0;
        send_data_flag = false;
    }


    /**
     * Set true by touches, nonzero throttle and pressed controls; draw clears it once none of
     * those remain.
     */
    public boolean send_data_flag = false;

    /**
     * Binds the pointer at p0_index to a stick when it lands in that stick's zone: the left zone
     * runs from squareHalfWidth to mid-screen, the right zone from squareHalfWidth past mid-screen
     * to squareHalfWidth before the right edge. A first finger sets point1Target, a second sets
     * point2Target and can only take the stick the first one left free. The binding step moves the
     * whole stick under the finger rather than the knob alone.
     */
    public void detectTouched(MotionEvent ev, int p0_index) {
        if (m_touchPos.size() < 2) {
            Point0X = ev.getX(p0_index);
            Point0Y = ev.getY(p0_index);
            // Base-to-knob offsets before the move; keeping them moves the base along with the
            // knob. For example, with the left knob resting 237.5 below center, a touch at (400,
            // 800) puts the knob there and the base center at (400, 562.5).
            float Circle1X = RockerCircleHoverX - SmallCircleHoverX;
            float Circle1Y = RockerCircleHoverY - SmallCircleHoverY;
            float Circle2X = RockerCircleDrectionX - SmallCircleDrectionX;
            float Circle2Y = RockerCircleDrectionY - SmallCircleDrectionY;
            // Second finger for the right stick while the first holds the left; the Y and posY
            // checks match the first-finger case below.
            if (point1Target == 1 && Point0X >= (ConfigHelper.width / 2.0f) + squareHalfWidth && Point0X <= ConfigHelper.width - squareHalfWidth) {
                if (Point0Y > bottomAreaY - squareHalfWidth || Point0Y < squareHalfWidth) {
                    //out of bounder
                } else if ((!(playActivity.posY > -0.5) || !(playActivity.posY < 0)) && (!(playActivity.posY < 0.5) || !(playActivity.posY > 0))) {
                    //only accept when posY is inside (-0.5, 0.5) and not zero
                } else {
                    SmallCircleDrectionX = Point0X;
                    SmallCircleDrectionY = Point0Y;
                    RockerCircleDrectionX = SmallCircleDrectionX + Circle2X;
                    RockerCircleDrectionY = SmallCircleDrectionY + Circle2Y;
                    point2Target = 2;
                    send_data_flag = true;
                    touchingCircleDrection = true;
                    // Appended after the first id, so this finger becomes slot 1 and is matched to
                    // point2Target.
                    m_touchPos.add(ev.getPointerId(p0_index));
                }

            }
            // Second finger for the left stick while the first holds the right.
            if (point1Target == 2 && Point0X >= squareHalfWidth && Point0X <= (ConfigHelper.width / 2.0f)) {
                // On the ground only the top edge is checked, so a touch near the bottom can still
                // grab the knob at its low throttle position.
                if (!playActivity.takeOff && Point0Y < squareHalfWidth) {
                    //don't touchdown when takeoff not yet
                } else if (playActivity.takeOff && (Point0Y > bottomAreaY - squareHalfWidth || Point0Y < squareHalfWidth)) {
                    //out of bounder
                } else {
                    SmallCircleHoverX = Point0X;
                    SmallCircleHoverY = Point0Y;
                    RockerCircleHoverX = SmallCircleHoverX + Circle1X;
                    RockerCircleHoverY = SmallCircleHoverY + Circle1Y;
                    point2Target = 1;
                    send_data_flag = true;
                    m_touchPos.add(ev.getPointerId(p0_index));
                }

            }

            //receive a new event if point0 hasn't dedicated to any one
            if (point1Target == 0) {
                if (Point0X >= squareHalfWidth && Point0X <= (ConfigHelper.width / 2.0f)) {
                    if (!playActivity.takeOff && Point0Y < squareHalfWidth) {
                        //don't touchdown when takeoff not yet
                    } else if (playActivity.takeOff && (Point0Y > bottomAreaY - squareHalfWidth || Point0Y < squareHalfWidth)) {
                        //out of bounder
                    }
                    else {
                        SmallCircleHoverX = Point0X;
                        SmallCircleHoverY = Point0Y;
                        RockerCircleHoverX = SmallCircleHoverX + Circle1X;
                        RockerCircleHoverY = SmallCircleHoverY + Circle1Y;
                        point1Target = 1;
                        send_data_flag = true;
                        m_touchPos.add(ev.getPointerId(p0_index));
                    }

                } else if (Point0X >= (ConfigHelper.width / 2.0f) + squareHalfWidth && Point0X <= ConfigHelper.width - squareHalfWidth) {
                    if (Point0Y > bottomAreaY - squareHalfWidth || Point0Y < squareHalfWidth) {
                        //out of bounder
                    } else if ((!(playActivity.posY > -0.5) || !(playActivity.posY < 0)) && (!(playActivity.posY < 0.5) || !(playActivity.posY > 0))) {
                        //only accept when posY is inside (-0.5, 0.5) and not zero
                    } else {
                        SmallCircleDrectionX = Point0X;
                        SmallCircleDrectionY = Point0Y;
                        RockerCircleDrectionX = SmallCircleDrectionX + Circle2X;
                        RockerCircleDrectionY = SmallCircleDrectionY + Circle2Y;
                        point1Target = 2;
                        send_data_flag = true;
                        touchingCircleDrection = true;
                        m_touchPos.add(ev.getPointerId(p0_index));
                    }

                }
            }
        }
    }

    /**
     * Every event is consumed by returning true, so the view keeps receiving the rest of each
     * gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int pCount = event.getPointerCount();
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:{
                // Both first and additional fingers go through the same binding check using the
                // index of the finger that went down.
                detectTouched(event,event.getActionIndex());

                // Logs the bindings after each down event.
                ConfigHelper.log("Point1Target "+point1Target);
                ConfigHelper.log("Point2Target "+point2Target);
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // A cancel ends every tracked finger, not only the one at the action index.
                    endTouchTarget(point1Target);
                    endTouchTarget(point2Target);
                    m_touchPos.clear();
                    clearAllTouch();
                    break;
                }
                // Slot of the lifted finger in m_touchPos, or -1 when it was never bound and
                // nothing needs releasing.
                int upid = event.getPointerId(event.getActionIndex());
                int m_id = m_touchPos.indexOf(upid);
                if (m_id != -1) {
                    m_touchPos.remove(m_id);//清理touch id
                    Point0X = event.getX(event.getActionIndex());
                    Point0Y = event.getY(event.getActionIndex());
                    // Releasing slot 0 promotes the second finger's stick into the first slot,
                    // matching its id moving to index 0 after the remove.
                    if (m_id==0) {
                        endTouchTarget(point1Target);
                        point1Target=point2Target;
                        point2Target=0;

                    }
                    // m_id still holds the slot found before removal, so only one of these two
                    // branches runs.
                    if (m_id==1) {
                        endTouchTarget(point2Target);
                        point2Target=0;
                    }

                }
                //在抬起事件中，如果多个点同时按下，需要继续监测底层触摸点
                for(int j=0;j<pCount;j++){
                    int fid=event.getPointerId(j);
                    if (j!=event.getActionIndex()) {
                        //在抬起状态下，如果有按下的，则置入m_touchPos
                        if (m_touchPos.indexOf(fid)==-1) {
                            detectTouched(event,j);
                        }
                    }
                }
            }
            break;
            // Moves only positions; draw turns the new positions into values on its next frame.
            case MotionEvent.ACTION_MOVE:{
                for (int i = 0; i < pCount; i++) {
                    // j is the slot of this pointer in m_touchPos, selecting point1Target for slot
                    // 0 and point2Target for slot 1.
                    for(int j=0;j<m_touchPos.size();j++){
                        if (m_touchPos.get(j)==event.getPointerId(i)) {
                            Point0X = event.getX(i);
                            Point0Y = event.getY(i);
                            float Circle1X=RockerCircleHoverX-SmallCircleHoverX;
                            float Circle1Y=RockerCircleHoverY-SmallCircleHoverY;
                            float Circle2X=RockerCircleDrectionX-SmallCircleDrectionX;
                            float Circle2Y=RockerCircleDrectionY-SmallCircleDrectionY;

                            // Corners of each stick's square, 2 * squareHalfWidth on a side around
                            // the base center as it was before this move.
                            PointF Circle1SquareLeftTop=new PointF(RockerCircleHoverX-squareHalfWidth,RockerCircleHoverY-squareHalfWidth);
                            PointF Circle1SquareLeftBottom=new PointF(RockerCircleHoverX-squareHalfWidth,RockerCircleHoverY+squareHalfWidth);
                            PointF Circle1SquareRightTop=new PointF(RockerCircleHoverX+squareHalfWidth,RockerCircleHoverY-squareHalfWidth);
                            PointF Circle1SquareRightBottom=new PointF(RockerCircleHoverX+squareHalfWidth,RockerCircleHoverY+squareHalfWidth);

                            PointF Circle2SquareLeftTop=new PointF(RockerCircleDrectionX-squareHalfWidth,RockerCircleDrectionY-squareHalfWidth);
                            PointF Circle2SquareLeftBottom=new PointF(RockerCircleDrectionX-squareHalfWidth,RockerCircleDrectionY+squareHalfWidth);
                            PointF Circle2SquareRightTop=new PointF(RockerCircleDrectionX+squareHalfWidth,RockerCircleDrectionY-squareHalfWidth);
                            PointF Circle2SquareRightBottom=new PointF(RockerCircleDrectionX+squareHalfWidth,RockerCircleDrectionY+squareHalfWidth);

                            // Left stick held by this finger.
                            if ((j==0 && point1Target==1)||(j==1 && point2Target==1)) {
                                // Up to squareHalfWidth past mid-screen, the knob follows the
                                // finger.
                                if (Point0X <= ConfigHelper.width / 2.0f + squareHalfWidth) {
                                    // Inside the square on an axis only the knob moves; outside,
                                    // the base moves by the same amount, so the knob keeps its
                                    // last offset. For example, with the knob 190 right of center,
                                    // moving the finger 50 further out shifts both by 50.
                                    if (Point0X>=Circle1SquareLeftTop.x && Point0X<=Circle1SquareRightTop.x) {
                                        SmallCircleHoverX=Point0X;
                                    }else{
                                        SmallCircleHoverX = Point0X;
                                        RockerCircleHoverX = SmallCircleHoverX + Circle1X;
                                    }
                                    if (Point0Y >= Circle1SquareLeftTop.y && Point0Y <= Circle1SquareLeftBottom.y) {
                                        SmallCircleHoverY=Point0Y;
                                    } else {
                                        SmallCircleHoverY = Point0Y;
                                        RockerCircleHoverY = SmallCircleHoverY + Circle1Y;
                                    }
                                  send_data_flag=true;

                                } else if (Point0X >= (ConfigHelper.width / 2.0f + squareHalfWidth)) {
                                    //右区
                                    RockerCircleHoverX = (ConfigHelper.width / 2.0f);
                                    // Past the screen middle, the left stick is pinned with its
                                    // knob squareHalfWidth to the right, which gives full rotate, 120.
                                    SmallCircleHoverX = RockerCircleHoverX + squareHalfWidth;
                                    if (Point0Y >= Circle1SquareLeftTop.y && Point0Y <= Circle1SquareLeftBottom.y) {
                                        SmallCircleHoverY=Point0Y;
                                    } else {
                                        SmallCircleHoverY = Point0Y;
                                        RockerCircleHoverY = SmallCircleHoverY + Circle1Y;
                                    }
                                    send_data_flag=true;

                                }

                            }

                            // Right stick held by this finger; in tilt mode the finger only holds
                            // the binding and the knob is left where it is.
                            if ((j==0 && point1Target==2)||(j==1 && point2Target==2)) {
                                if(playActivity.acc_sensor_flag){
                                    //此处无需响应
                                }else {
                                    // The right knob follows the finger from squareHalfWidth left
                                    // of mid-screen to the right edge, with the same in-square and
                                    // drag-the-base rule as the left stick.
                                    if (Point0X >= (ConfigHelper.width / 2.0f - squareHalfWidth) && Point0X <= ConfigHelper.width) {
                                        if (Point0X >= Circle2SquareLeftTop.x && Point0X <= Circle2SquareRightTop.x) {
                                            SmallCircleDrectionX = Point0X;
                                        } else {
                                            SmallCircleDrectionX = Point0X;
                                            RockerCircleDrectionX = SmallCircleDrectionX + Circle2X;
                                        }
                                        if (Point0Y >= Circle2SquareLeftTop.y && Point0Y <= Circle2SquareLeftBottom.y) {
                                            SmallCircleDrectionY = Point0Y;
                                        } else {
                                            SmallCircleDrectionY = Point0Y;
                                            RockerCircleDrectionY = SmallCircleDrectionY + Circle2Y;
                                        }
                                      send_data_flag=true;
                                    } else {
                                        // Only the X pin depends on this test; Y below is tracked
                                        // either way.
                                        if (Point0X <= (ConfigHelper.width / 2.0f - squareHalfWidth)) {
                                            //左区
                                            RockerCircleDrectionX = (ConfigHelper.width / 2.0f);
                                            // Past the middle on the left, the knob is held
                                            // squareHalfWidth left of the pinned center, which
                                            // gives left-right 0.
                                            SmallCircleDrectionX = RockerCircleDrectionX - squareHalfWidth;
                                        }
                                        if (Point0Y >= Circle2SquareLeftTop.y && Point0Y <= Circle2SquareLeftBottom.y) {
                                            SmallCircleDrectionY = Point0Y;
                                        } else {
                                            SmallCircleDrectionY = Point0Y;
                                            RockerCircleDrectionY = SmallCircleDrectionY + Circle2Y;
                                        }
                                      send_data_flag=true;
                                    }
                                }

                            }

                        }

                    }
                }

            }

            break;
        }

        return true;
    }



    /**
     * The left knob returns to center when airborne, or to the throttle-0 rest point otherwise.
     */
    public void endTouchTarget(int target) {
        // Releasing either stick restores its base to the center saved by init.
        if (target == 1) {
            RockerCircleHoverX = initRockerCircleHoverX;
            RockerCircleHoverY = initRockerCircleHoverY;
            if(playActivity.takeOff){
                SmallCircleHoverX = RockerCircleHoverX;
                SmallCircleHoverY = RockerCircleHoverY;
            } else {
                // Recomputed from the restored center so the rest point stays squareHalfWidth
                // below it.
                resetSmallCircleHoverY = RockerCircleHoverY + squareHalfWidth;
                SmallCircleHoverX = RockerCircleHoverX;
                SmallCircleHoverY = resetSmallCircleHoverY;
            }

        } else if (target == 2) {
            // The right knob returns to center, which draw reads as 60 on both of its axes.
            RockerCircleDrectionX = initRockerCircleDrectionX;
            RockerCircleDrectionY = initRockerCircleDrectionY;
            SmallCircleDrectionX = RockerCircleDrectionX;
            SmallCircleDrectionY = RockerCircleDrectionY;
            touchingCircleDrection = false;
        }
    }


    /**
     * Redraws about every 70 ms until surfaceDestroyed clears running, which is checked once
     * per pass, or until a new surface's thread replaces this one.
     */
    public void run() {

        // The thread check ends an older loop once init has assigned a newer thread to th.
        while (running && th == Thread.currentThread()) {

            draw();
            try {
                // An interrupted sleep is ignored, so only running or a new thread ends the loop.
                Thread.sleep(70);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds one frame: reads tilt, draws background, bases and knobs, computes all values,
     * triggers vibration and posts button state. Any exception skips the rest of the frame,
     * leaving values not yet recomputed at their previous values.
     */
    public void draw() {
        try {
            if (playActivity.acc_sensor_flag) {
                accDataXBuf = playActivity.accDataX;
                accDataYBuf = playActivity.accDataY;
                // Tilt is clamped to -8..8 so the mappings below stay within 0..120.
                if (accDataXBuf>8) {
                    accDataXBuf = 8;
                } else if (accDataXBuf<-8) {
                    accDataXBuf = -8;
                }
                if (accDataYBuf>8) {
                    accDataYBuf = 8;
                } else if (accDataYBuf<-8) {
                    accDataYBuf = -8;
                }
                // Beyond ±3 the scroll offset grows by (tilt ∓ 3) / 5 per frame: full tilt of 8
                // adds 1 per frame, -5.5 adds -0.5, and tilt within ±3 adds nothing.
                if (touchingCircleDrection) {
                    if (accDataXBuf <= -3 && accDataXBuf >= -8) {
                        accDataXUI = accDataXUI + ((accDataXBuf + 3) / 5);
                    } else if (accDataXBuf >= 3 && accDataXBuf <= 8) {
                        accDataXUI = accDataXUI + ((accDataXBuf - 3) / 5);
                    } else {
                        accDataXUI = accDataXUI + 0;
                    }
                    if (accDataYBuf <= -3 && accDataYBuf >= -8) {
                        accDataYUI = accDataYUI + ((accDataYBuf + 3) / 5);
                    } else if (accDataYBuf >= 3 && accDataYBuf <= 8) {
                        accDataYUI = accDataYUI + ((accDataYBuf - 3) / 5);
                    } else {
                        accDataYUI = accDataYUI + 0;
                    }
                }
            }

            // lockCanvas returns null while the surface is unavailable; the drawBitmap call then
            // throws and the catch ends the frame.
            canvas = sfh.lockCanvas();

            // Centers the background; on a screen smaller than the scaled image the offsets are
            // negative and the edges are cropped.
            int realWidth = (int) (2272 * ConfigHelper.ratio);
            int realHeight = Math.round(1440 * ConfigHelper.ratio);

            canvas.drawBitmap(BackGroundPic, (ConfigHelper.width - realWidth) / 2.0f,
                    (ConfigHelper.height - realHeight) / 2.0f, paint);
            float deadZoneHalfWidth = 30;
            // Maps the travel between the dead zone edge and the square edge onto 60 steps. With
            // shape_scale 1.25, squareHalfWidth is 237.5, the dead zone half-width is 37.5 and
            // valuePerPixel is 60 / 200 = 0.3.
            float valuePerPixel = 60f / (squareHalfWidth-deadZoneHalfWidth*shape_scale);
            // Edges of each stick's square and dead zone, derived from this frame's base centers
            // so a dragged base moves its zones with it.
            oilBottomLine = RockerCircleHoverY + squareHalfWidth;
            rotateLine1 = RockerCircleHoverX - squareHalfWidth;
            rotateLine2 = RockerCircleHoverX - deadZoneHalfWidth*shape_scale;
            rotateLine3 = RockerCircleHoverX + deadZoneHalfWidth*shape_scale;

            turnLeftRightLine1 = RockerCircleDrectionX - squareHalfWidth;
            turnLeftRightLine2 = RockerCircleDrectionX - deadZoneHalfWidth*shape_scale;
            turnLeftRightLine3 = RockerCircleDrectionX + deadZoneHalfWidth*shape_scale;

            forwardBackLine2 = RockerCircleDrectionY - deadZoneHalfWidth*shape_scale;
            forwardBackLine3 = RockerCircleDrectionY + deadZoneHalfWidth*shape_scale;
            forwardBackLine4 = RockerCircleDrectionY + squareHalfWidth;

            // Base bounds: a square of side 2 * RockerCircleR centered on the base, for example
            // 154 to 570 in X for a center at 362.5 and radius 208.3.
            Rect r = new Rect((int) (RockerCircleHoverX - RockerCircleR),
                    (int) (RockerCircleHoverY - RockerCircleR),
                    (int) (RockerCircleHoverX - RockerCircleR
                            + RockerCircleR * 2),
                    (int) (RockerCircleHoverY - RockerCircleR
                            + RockerCircleR * 2));
            imgJoystick.setBounds(r);
            imgJoystick.draw(canvas);


            Rect r1 = new Rect((int) (SmallCircleHoverX - smallRockerCircleR),
                    (int) (SmallCircleHoverY - smallRockerCircleR),
                    (int) (SmallCircleHoverX - smallRockerCircleR
                            + smallRockerCircleR * 2),
                    (int) (SmallCircleHoverY - smallRockerCircleR
                            + smallRockerCircleR * 2));

            imgSmallCircle.setBounds(r1);
            imgSmallCircle.draw(canvas);
            // Throttle is 0 at squareHalfWidth below the stick center, 60 at the center and 120 at
            // squareHalfWidth above it. With squareHalfWidth = 237.5, a knob 118.75 above the
            // bottom line gives 30.
            sendOilUpDown=(byte) Math.round((oilBottomLine-SmallCircleHoverY)*60.0/squareHalfWidth);
            // Rounding can reach 119 or 120 at the top of the square; both become 120, and
            // anything under 1 becomes 0.
            if (sendOilUpDown>=119) {
                sendOilUpDown=120;
            } else if (sendOilUpDown<1) {
                sendOilUpDown = 0;
            }
            if (SmallCircleHoverX < rotateLine2) {
                // Left of the dead zone the value runs from 0 at the square's left edge to 60 at
                // its edge. With valuePerPixel = 0.3, a knob 100 right of rotateLine1 gives 30.
                sendLeftRightRotate = (byte) ((SmallCircleHoverX-rotateLine1)*valuePerPixel);
                //减速
                if (sendLeftRightRotate<0) {
                    sendLeftRightRotate = 0;
                }
            } else if (SmallCircleHoverX > rotateLine3) {
                //加速
                sendLeftRightRotate = (byte) ((SmallCircleHoverX-rotateLine3) * valuePerPixel + 60 + 1);
                if (sendLeftRightRotate>120) {
                    sendLeftRightRotate = 120;
                }
            } else {
                sendLeftRightRotate = 60;
            }
            // Any throttle keeps data flowing even with no finger down.
            if (sendOilUpDown > 0) {
              send_data_flag = true;
            }

            // Pressed trimmers, emergency stop or landing also keep the send flag set.
            if (playActivity.leftTrimmer.mIsPress == true || playActivity.rightTrimmer.mIsPress == true
                    || playActivity.vTrimmer.mIsPress == true || playActivity.mIsPressEmergenceStop == true
                    || playActivity.mIsPressLanding == true ) {
              send_data_flag = true;
            }

            Rect r2 = new Rect((int) (RockerCircleDrectionX - RockerCircleR),
                    (int) (RockerCircleDrectionY - RockerCircleR),
                    (int) (RockerCircleDrectionX - RockerCircleR
                            + RockerCircleR * 2),
                    (int) (RockerCircleDrectionY - RockerCircleR
                            + RockerCircleR * 2));
            // In tilt mode a tracked finger alone also keeps the flag set; the joystick branch
            // below counts only throttle and pressed controls.
            if(playActivity.acc_sensor_flag){
                if (sendOilUpDown > 0 || playActivity.leftTrimmer.mIsPress == true || playActivity.rightTrimmer.mIsPress == true
                        || playActivity.vTrimmer.mIsPress == true || playActivity.mIsPressEmergenceStop == true || playActivity.mIsPressLanding == true || m_touchPos.size()>0) {
                    //gyro release together with oil
                }  else {
                  send_data_flag = false;
                  if (playActivity.mIsPressFliping) {
                        //fliping release via cancel
                        playActivity.endFliping();
                    }

                }
                //touch event control
                imgGryo.setBounds(r2);
                imgGryo.draw(canvas);


                // Forward/back follows X tilt inverted and left/right follows Y tilt, both 60
                // within ±3. For example, X tilt -5 gives 60 + 2 * 12 = 84, -8 gives 120 and 8
                // gives 0; Y tilt -8 gives 0 and 8 gives 120.
                if (touchingCircleDrection) {
                  //此处为重力感应
                    if (accDataXBuf <= -3 && accDataXBuf >= -8) {
                        sendForwardBackward = (byte) (60 + (-accDataXBuf - 3) * 12);
                    } else if (accDataXBuf >= 3 && accDataXBuf <= 8) {
                        sendForwardBackward = (byte) (60 + (3 - accDataXBuf) * 12);
                    } else if (accDataXBuf>-3 && accDataXBuf< 3) {
                        sendForwardBackward = 60;
                    }
                    if (accDataYBuf <= -3 && accDataYBuf >= -8) {
                        sendLeftRight = (byte) ((accDataYBuf + 8) * 12);
                    } else if (accDataYBuf >= 3 && accDataYBuf <= 8) {
                        sendLeftRight = (byte) (60 + (accDataYBuf - 3) * 12);
                    } else if (accDataYBuf>-3 && accDataYBuf< 3) {
                        sendLeftRight = 60;
                    }
                    // Thirty ticks spaced width / 30 apart scroll with accumulated tilt; vertical
                    // ticks at 300 * ratio move sideways with Y tilt, horizontal ticks at
                    // mid-screen move up and down with X tilt.
                    float BG_distanceline = ConfigHelper.width / 30.0f;
                    //draw Background line
                    for (int j = 0; j < 30; j++) {
                        float lineX = (j*BG_distanceline+accDataYUI*shape_scale18_75)%ConfigHelper.width;
                        // Java's % keeps the sign of the dividend, so a negative result is shifted
                        // by width into the 0..width range.
                        if (lineX<0) {
                            lineX = lineX + ConfigHelper.width;
                        }
                        float lineY = (j*BG_distanceline+accDataXUI*shape_scale18_75)%ConfigHelper.width;
                        if (lineY<0) {
                            lineY = lineY + ConfigHelper.width;
                        }
                        paint.setColor(Color.WHITE);
                        canvas.drawLine(lineX,300*ConfigHelper.ratio,lineX,300*ConfigHelper.ratio+gyroLineWidth,paint);
                        canvas.drawLine((ConfigHelper.width/2.0f)-(gyroLineWidth/2),lineY,(ConfigHelper.width/2.0f)+(gyroLineWidth/2),lineY,paint);
                    }
                }else{
                    //no touch then reset the trimmer
                    sendForwardBackward = 60;
                    sendLeftRight = 60;
                }
            }else {

                if (sendOilUpDown > 0 || playActivity.leftTrimmer.mIsPress == true || playActivity.rightTrimmer.mIsPress == true
                        || playActivity.vTrimmer.mIsPress == true || playActivity.mIsPressEmergenceStop == true || playActivity.mIsPressLanding == true) {
                    //gyro release together with oil
                }
                else {
                    send_data_flag = false;
                    if (playActivity.mIsPressFliping) {
                        //fliping release via cancel
                        playActivity.endFliping();
                    }
                }
                //touch event control
                imgJoystick.setBounds(r2);
                imgJoystick.draw(canvas);
                Rect r3 = new Rect(
                        (int) (SmallCircleDrectionX - smallRockerCircleR),
                        (int) (SmallCircleDrectionY - smallRockerCircleR),
                        (int) (SmallCircleDrectionX - smallRockerCircleR
                                + smallRockerCircleR * 2),
                        (int) (SmallCircleDrectionY - smallRockerCircleR
                                + smallRockerCircleR * 2));

                imgSmallCircle.setBounds(r3);
                imgSmallCircle.draw(canvas);
                // Up is forward: above the dead zone the value starts at 61 and rises by
                // valuePerPixel; below it, the value falls from 60 at the dead zone edge to 0 at
                // the bottom square edge. With valuePerPixel 0.3, a knob 50 above forwardBackLine2
                // gives 76.
                if (SmallCircleDrectionY < forwardBackLine2) {
                    sendForwardBackward = (byte) ((forwardBackLine2 - SmallCircleDrectionY) * valuePerPixel + 60 + 1);
                    if (sendForwardBackward > 119) {
                        sendForwardBackward = 120;
                    }
                } else if (SmallCircleDrectionY > forwardBackLine3) {
                    sendForwardBackward = (byte) ((forwardBackLine4 - SmallCircleDrectionY) * valuePerPixel);//中线到边线值60
                    if (sendForwardBackward < 0) {
                        sendForwardBackward = 0;
                    }//后退减速
                } else {
                    sendForwardBackward = 60;//中立值
                }
         
                // Same mapping as rotate: 0 at the left square edge, 60 at the dead zone edge, 61
                // and up right of it.
                if (SmallCircleDrectionX < turnLeftRightLine2) {
                    sendLeftRight = (byte) ((SmallCircleDrectionX - turnLeftRightLine1) * valuePerPixel);//中线到边线值60

                    if (sendLeftRight < 0) {
                        sendLeftRight = 0;
                    }//左转减速
                } else if (SmallCircleDrectionX > turnLeftRightLine3) {
                    sendLeftRight = (byte) ((SmallCircleDrectionX - turnLeftRightLine3) * valuePerPixel + 60 + 1);
                    //加速
                    if (sendLeftRight > 119) {
                        sendLeftRight = 120;
                    }
                } else {
                    sendLeftRight = 60;//中立值
                }

            }

            // Vibrates when left/right, or else forward/back, returns to 60 from another value; in
            // tilt mode a return from within 55..65 is ignored. Because of the else, only one of
            // the two is checked per frame, and forward/back is skipped whenever left/right is
            // exactly 60 but changed.
            if (playActivity.setVibratorOn) {
                if (sendLeftRight == 60 && previous_sendLeftRight != 60) {
                    if (!(previous_sendLeftRight > 65) &&
                            !(previous_sendLeftRight < 55) &&
                            playActivity.acc_sensor_flag == true) {
                    } else {
                        ConfigHelper.playVibrator();
                    }
                } else if (sendForwardBackward == 60 && previous_ForwardBackward != 60) {
                    if (!(previous_ForwardBackward > 65) &&
                            !(previous_ForwardBackward < 55) &&
                            playActivity.acc_sensor_flag == true) {
                    } else {
                        ConfigHelper.playVibrator();
                    }
                }
            }

            // Rotate returning to 60 vibrates in both modes, independent of the checks above.
            if (playActivity.setVibratorOn && sendLeftRightRotate == 60 && previous_sendLeftRightRotate != 60 ) {
                ConfigHelper.playVibrator();

            }


            // Saved after all checks so the next frame compares against this frame's values.
            previous_sendLeftRightRotate=sendLeftRightRotate;
            previous_sendLeftRight=sendLeftRight;
            previous_ForwardBackward=sendForwardBackward;

            paint.setColor(Color.BLACK);

            // Received values from playActivity converted to text each frame.
            recRotateTrimmer = Byte.toString(playActivity.recRotateTrimmer);
            recForwardBackwardTrimmer = Byte.toString(playActivity.recForwardBackwardTrimmer);
            recLeftRightTrimmer = Byte.toString(playActivity.recLeftRightTrimmer);
            recUFOBattery = Byte.toString(playActivity.recUfoBattery);

            // Signal value from playActivity read as text this frame.
            String recBluetoothSignal = Integer.toString(playActivity.bluetoothSignal);

            // Back and settings are usable only on the ground with zero throttle. Alpha and enabled
            // changes are posted through handler, and a new Runnable is created every frame.
            if (sendOilUpDown == 0 && playActivity.takeOff == false) {
                Runnable alphaTask = new Runnable() {

                    @Override

                    public void run() {
                        playActivity.btnBack.setAlpha(1.0f);
                        playActivity.btnSetting.setAlpha(1.0f);
                        playActivity.btnBack.setEnabled(true);
                        playActivity.btnSetting.setEnabled(true);
                    }

                };
                handler.postDelayed(alphaTask, 10);
            } else {
                Runnable alphaTask = new Runnable() {

                    @Override

                    public void run() {
                        playActivity.btnBack.setAlpha(0.3f);
                        playActivity.btnSetting.setAlpha(0.3f);
                        playActivity.btnBack.setEnabled(false);
                        playActivity.btnSetting.setEnabled(false);
                    }

                };
                handler.postDelayed(alphaTask, 10);
            }
            // Rotate is enabled only on the ground with nonzero throttle and recUfoBattery of at
            // least 50; otherwise it is dimmed and disabled.
            if ((sendOilUpDown != 0 && playActivity.takeOff == false) && playActivity.recUfoBattery>=50) {
                Runnable alphaTask = new Runnable() {

                    @Override

                    public void run() {
                        playActivity.btnRotate.setAlpha(1.0f);
                        playActivity.btnRotate.setEnabled(true);
                    }

                };
                handler.postDelayed(alphaTask, 10);
            } else {
                Runnable alphaTask = new Runnable() {

                    @Override

                    public void run() {
                        playActivity.btnRotate.setAlpha(0.3f);
                        playActivity.btnRotate.setEnabled(false);
                    }

                };
                handler.postDelayed(alphaTask, 10);
            }
            // Take-off is disabled while throttle is raised on the ground or while
            // controlingTakeOff is set; both runnables come from playActivity and are posted on
            // every frame.
            if ((sendOilUpDown != 0 && playActivity.takeOff == false) || playActivity.controlingTakeOff == true) {
                handler.postDelayed(playActivity.runnableTakeOffDisable, 10);

            } else {
                handler.postDelayed(playActivity.runnableTakeOffEnable, 10);
            }


        } catch (Exception e) {
        } finally {
            // Posts whatever is in canvas even when drawing threw after lockCanvas, so a locked
            // canvas is still released; unlock errors are dropped.
            try {
                if (canvas != null)
                    sfh.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Places the left knob for the given state relative to the base's current center: at center
     * when flying, which draw reads as throttle 60, or at resetSmallCircleHoverY otherwise, which
     * gives throttle 0 while that rest point still sits squareHalfWidth below the base.
     */
    public void setStaticFly(boolean flying) {
        if (flying==false) {
            SmallCircleHoverX = RockerCircleHoverX;
            SmallCircleHoverY = resetSmallCircleHoverY;
        } else {
            SmallCircleHoverX = RockerCircleHoverX;
            SmallCircleHoverY = RockerCircleHoverY;
        }
    }

}
