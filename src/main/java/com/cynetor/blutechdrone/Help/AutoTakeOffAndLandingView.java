/*
 * Builds a help slide that acts out automatic take-off, hovering and landing with a side-view
 * drone, a phone screen and hand hints, all sequenced by delayed steps on one Handler. init
 * inflates the layout and scales each child from design pixels by ConfigHelper.ratio. runAnimation
 * plays the take-off, whose end starts holdUFOAnimation's bobbing and, 3000 ms later,
 * runS1LandingAnimation, which ends by calling the hosting activity's goNextSlide. resetAnimation
 * drops pending steps and restores the starting images, text, alphas and drone height so the
 * sequence can be played again.
 */
package com.cynetor.blutechdrone.Help;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.ConfigHelper;
import com.cynetor.blutechdrone.R;

public class AutoTakeOffAndLandingView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Every delayed step of the take-off, hover and landing sequences is posted here, so
     * resetAnimation can cancel them all with one removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler();
    LayoutInflater mInflater;
    /**
     * Set by casting the constructor's context, so only a TakeOffAndLandingActivity can host this
     * view; any other context throws ClassCastException. It is used to advance to the next slide
     * once landing ends.
     */
    TakeOffAndLandingActivity mActivity;
    ImageView
            imgTakeOff,
            imgUav,
            imgHand,
            imgTap,
            imgJoystick,
            imgJoystick2,
            imgPhone
                    ;
    TextView
            txtSubTitle
                    ;
    /**
     * When true, holdUFOAnimation schedules no further bobs and its running transforms leave the
     * drone's margin where it is.
     */
    boolean isStop;
    public AutoTakeOffAndLandingView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mActivity = (TakeOffAndLandingActivity) context;
        init();
    }

    public AutoTakeOffAndLandingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mActivity = (TakeOffAndLandingActivity) context;
        init();
    }

    /**
     * Must run before any animation method, since it assigns the view fields they use. Each size
     * and margin is a design-pixel value times ConfigHelper.ratio, truncated to int; with ratio
     * 0.5 the phone container becomes 528 x 264 px and the drone 370 x 130 px.
     */
    public void init() {
        mInflater.inflate(R.layout.slide_auto_take_off_and_landing, this, true);
        RelativeLayout slideContainer = (RelativeLayout) findViewById(R.id.slide_container);
        // Uses the same height that onMeasure caps this view at.
        slideContainer.getLayoutParams().height = (int) ConfigHelper.height;

        RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
        phoneContainer.getLayoutParams().width = (int) (1056f * ConfigHelper.ratio);
        phoneContainer.getLayoutParams().height = (int) (528f * ConfigHelper.ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).leftMargin = (int) (140f * ConfigHelper.ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).bottomMargin = (int) (60f * ConfigHelper.ratio);
        ImageView imgFrame = (ImageView) findViewById(R.id.img_help_frame);
        imgFrame.getLayoutParams().width = (int) (1056f * ConfigHelper.ratio);
        imgFrame.getLayoutParams().height = (int) (528f * ConfigHelper.ratio);
        imgPhone = (ImageView) findViewById(R.id.img_phone);
        imgPhone.getLayoutParams().width = (int) (852f * ConfigHelper.ratio);
        imgPhone.getLayoutParams().height = (int) (484f * ConfigHelper.ratio);

        TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
        txtTopTitle.setTypeface(ConfigHelper.fontSemiBold);
        txtTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).leftMargin = (int) (252f * ConfigHelper.ratio);
        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).topMargin = (int) (52f * ConfigHelper.ratio);


        RelativeLayout SubTitleContainer = (RelativeLayout) findViewById(R.id.rl_sub_title_container);
        ((MarginLayoutParams) SubTitleContainer.getLayoutParams()).bottomMargin = (int) (140f * ConfigHelper.ratio);

        imgTakeOff = (ImageView) findViewById(R.id.img_take_off);
        imgTakeOff.getLayoutParams().width = (int) (412f * ConfigHelper.ratio);
        imgTakeOff.getLayoutParams().height = (int) (192f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgTakeOff.getLayoutParams()).leftMargin = (int) (140f * ConfigHelper.ratio);

        View vLine = findViewById(R.id.line1);
        ((MarginLayoutParams) vLine.getLayoutParams()).leftMargin = (int) (60f * ConfigHelper.ratio);

        txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
        txtSubTitle.setTypeface(ConfigHelper.fontSemiBold);
        txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtSubTitle.getLayoutParams()).leftMargin = (int) (120f * ConfigHelper.ratio);


        // The drone's 120 scaled-pixel bottom margin is its grounded height; resetAnimation
        // restores this same value, and the climb and descent move relative to whatever margin is
        // current.
        imgUav = (ImageView) findViewById(R.id.img_uav_side);
        imgUav.getLayoutParams().width = (int) (740f * ConfigHelper.ratio);
        imgUav.getLayoutParams().height = (int) (260f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (160f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120f * ConfigHelper.ratio);

        imgTap = (ImageView) findViewById(R.id.img_help_hand_tap);
        imgTap.getLayoutParams().width = (int) (132f * ConfigHelper.ratio);
        imgTap.getLayoutParams().height = (int) (152f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgTap.getLayoutParams()).bottomMargin = (int) (-20f * ConfigHelper.ratio);

        imgHand = (ImageView) findViewById(R.id.img_help_hand);
        imgHand.getLayoutParams().width = (int) (152f * ConfigHelper.ratio);
        imgHand.getLayoutParams().height = (int) (120f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgHand.getLayoutParams()).leftMargin = (int) (52f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgHand.getLayoutParams()).bottomMargin = (int) (-11f * ConfigHelper.ratio);

        // imgJoystick and imgJoystick2 are the two joystick markers; resetAnimation leaves the
        // first visible and the second hidden, and the take-off and landing steps fade between
        // them as the phone image switches throttle side.
        imgJoystick = (ImageView) findViewById(R.id.img_joystick);
        imgJoystick.getLayoutParams().width = (int) (72f * ConfigHelper.ratio);
        imgJoystick.getLayoutParams().height = (int) (72f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgJoystick.getLayoutParams()).leftMargin = (int) (260f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80f * ConfigHelper.ratio);

        imgJoystick2 = (ImageView) findViewById(R.id.img_joystick2);
        imgJoystick2.getLayoutParams().width = (int) (72f * ConfigHelper.ratio);
        imgJoystick2.getLayoutParams().height = (int) (72f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgJoystick2.getLayoutParams()).rightMargin = (int) (260f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgJoystick2.getLayoutParams()).bottomMargin = (int) (220f * ConfigHelper.ratio);
    }

    /**
     * Slide - TakeOff
     */
    public void runAnimation() {
        // Timeline from the call: the hand hint fades in and out over about one second; at 500 ms
        // the drone switches to its flying image while imgJoystick and the phone fade out; at 750
        // ms the phone returns with the right-throttle screen, imgJoystick2 fades in and the drone
        // climbs for 2000 ms.
        showHandInS1();
        //滑手
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //滑手完了，点放油
                imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
                ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgJoystick, "alpha", 1f, 0f);
                outAnim.setDuration(250);
                outAnim.start();
                ObjectAnimator outAnim3 = ObjectAnimator.ofFloat(imgPhone, "alpha", 1f, 0f);
                outAnim3.setDuration(250);
                outAnim3.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgPhone.setImageResource(ConfigHelper.getImage("help_screen_right_throttle"));
                        ObjectAnimator inAnim3 = ObjectAnimator.ofFloat(imgPhone, "alpha", 0f, 1f);
                        inAnim3.setDuration(250);
                        inAnim3.start();
                        ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(imgJoystick2, "alpha", 0f, 1f);
                        inAnim2.setDuration(250);
                        inAnim2.start();

                        // The start margin is read when the climb begins, so the rise is relative;
                        // with ratio 1 and the grounded 120 px it ends at 480 px.
                        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                        final float addBottomMargin = 360f * ConfigHelper.ratio;
                        // The Animation applies no Transformation; it only serves as a 2000 ms
                        // clock whose applyTransformation rewrites bottomMargin each frame and
                        // calls setLayoutParams to re-run layout. Halfway through, at ratio 1, the
                        // margin is 120 + 360 × 0.5 = 300.
                        Animation a = new Animation () {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                                imgUav.setLayoutParams(params);
                            };
                        };
                        a.setDuration(2000);
                        imgUav.startAnimation(a);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            // holdUFOAnimation(10) gives nine bobs started 500 ms apart, the last
                            // ending about 4500 ms after the climb; the landing posted at 3000 ms
                            // only moves the drone 1750 ms later, at 4750 ms, so the descent
                            // starts after the hover has finished.
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                //loop飞机
                                holdUFOAnimation(10);

                                //停三秒
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runS1LandingAnimation();
                                    }
                                }, 3000);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }, 250);
            }
        }, 500);
    }


    /**
     * Slide - Landing
     */
    public void runS1LandingAnimation() {
        //文字，开关消失 TAKE OFF
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 1f, 0f);
        outAnim.setDuration(250);
        outAnim.start();

        ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1f, 0f);
        outAnim2.setDuration(250);
        outAnim2.start();

        // The three posted steps below are all timed from this call rather than chained: at 250 ms
        // the title and icon return as the landing versions, with the hand hint 500 ms after that;
        // at 1500 ms imgJoystick2 and the phone fade out; at 1750 ms the phone shows the
        // left-throttle screen and the drone descends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtSubTitle.setText("Auto Landing");
                imgTakeOff.setImageResource(ConfigHelper.getImage("help_landing"));
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 0f, 1f);
                inAnim.setDuration(250);
                inAnim.start();
                ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0f, 1f);
                inAnim2.setDuration(250);
                inAnim2.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHandInS1();
                    }
                }, 500);
            }
        }, 250);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgJoystick2, "alpha", 1f, 0f);
                outAnim.setDuration(250);
                outAnim.start();
                ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(imgPhone, "alpha", 1f, 0f);
                outAnim2.setDuration(250);
                outAnim2.start();

            }
        }, 1500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgPhone.setImageResource(ConfigHelper.getImage("help_screen_left_throttle"));
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgJoystick, "alpha", 0f, 1f);
                inAnim.setDuration(250);
                inAnim.start();

                ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(imgPhone, "alpha", 0f, 1f);
                inAnim2.setDuration(250);
                inAnim2.start();
                // The descent subtracts 360 scaled px from the margin current at this moment, so
                // after a full climb at ratio 1 it goes from 480 back to the grounded 120.
                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                final float addBottomMargin = -360f * ConfigHelper.ratio;
                Animation a = new Animation () {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                        imgUav.setLayoutParams(params);
                    };
                };
                a.setDuration(2000);
                imgUav.startAnimation(a);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imgUav.setImageResource(ConfigHelper.getImage("uav_side"));

                        // The slide stays on the landed drone for 1000 ms before the activity
                        // moves on; resetAnimation removes this step if it runs first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.goNextSlide();

                            }
                        }, 1000);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, 1750);
    }

    //    region 其他动画
    public void holdUFOAnimation(final int times) {
        // times drops by one per bob and the call with 1 stops, so a call with n gives n - 1 bobs,
        // e.g. 10 gives nine; with 0 or less the count never meets this test and bobbing continues
        // until isStop is true.
        if (times - 1 == 0) {
            return;
        }
        if (isStop) {
            return;
        }
        final int nextTimes = times - 1;
        // Each bob is relative: it rises 2 × ratio px from the current margin over 250 ms, then
        // its end listener sinks it back.
        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
        final float addBottomMargin = 2f * ConfigHelper.ratio;
        Animation a = new Animation () {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Checking isStop on every frame freezes a bob already in progress, not only the
                // scheduling of the next one.
                if (isStop) {
                    return;
                }
                ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                imgUav.setLayoutParams(params);
            };
        };
        a.setDuration(250);
        imgUav.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                // The sink distance is truncated to whole pixels, matching the int truncation of
                // the stored margin on the way up; at ratio 0.7 the drone goes from 480 up to
                // (int) 481.4 = 481 and back down by 1 to 480.
                final float addBottomMargin = -(int) (2f * ConfigHelper.ratio);
                Animation a = new Animation () {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (isStop) {
                            return;
                        }
                        ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                        imgUav.setLayoutParams(params);
                    }
                };
                a.setDuration(250);
                imgUav.startAnimation(a);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The next bob is posted 500 ms after this one starts, the length of its 250 ms rise plus
        // 250 ms sink, independent of the end listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holdUFOAnimation(nextTimes);
            }
        }, 500);
    }

    /**
     * Fades the tap and hand hints in over 500 ms, then a step posted 500 ms later fades them out
     * over 500 ms, so the hint shows for about one second; both take-off and landing begin with
     * it.
     */
    public void showHandInS1() {
        //滑手
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgTap, "alpha", 0f, 1f);
        inAnim.setDuration(500);
        inAnim.start();
        ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(imgHand, "alpha", 0f, 1f);
        inAnim2.setDuration(500);
        inAnim2.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgTap, "alpha", 1f, 0f);
                outAnim.setDuration(500);
                outAnim.start();
                ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(imgHand, "alpha", 1f, 0f);
                outAnim2.setDuration(500);
                outAnim2.start();
            }
        }, 500);
    }

    /**
     * Returns the slide to its take-off start: hand hints hidden, phone showing the left-throttle
     * screen with imgJoystick visible and imgJoystick2 hidden, title and icon back to take-off,
     * and the drone grounded at 120 scaled px with its idle image.
     */
    public void resetAnimation() {
        imgTap.setAlpha(0f);
        imgHand.setAlpha(0f);
        imgPhone.setAlpha(1f);
        imgTap.clearAnimation();
        imgHand.clearAnimation();
        imgPhone.clearAnimation();

        imgUav.clearAnimation();
        txtSubTitle.clearAnimation();
        imgTakeOff.clearAnimation();
        // Pending steps are dropped after clearAnimation, whose end listeners post the hover's
        // landing or the next slide, so no queued step can reapply slide state after the reset.
        handler.removeCallbacksAndMessages(null);
        txtSubTitle.setAlpha(1f);
        imgTakeOff.setAlpha(1f);
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120f * ConfigHelper.ratio);
        txtSubTitle.setText("Auto Take Off\n& Hovering");
        imgTakeOff.setImageResource(ConfigHelper.getImage("help_takeoff"));
        imgUav.setImageResource(ConfigHelper.getImage("uav_side"));
        imgPhone.setImageResource(ConfigHelper.getImage("help_screen_left_throttle"));
        imgJoystick.setAlpha(1f);
        imgJoystick2.setAlpha(0f);

    }

    //    下面是点击事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_DOWN on the back button plays the press sound and shows its pressed image, and
        // ACTION_UP plays the release sound; every event returns true, so the view keeps receiving
        // the rest of a gesture after its down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.btn_back:
                        ConfigHelper.playSoundPress();
                        ((ImageView) v).setImageResource(ConfigHelper.getImage("btn_back_tap"));
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.btn_back:
                        ConfigHelper.playSoundRelease();
                        break;
                    default:
                        break;
                }
                break;
            default:
                return true;
        }
        return true;
    }

    //    region 重写onMeasure，限制高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width is measured as given, but height is capped at ConfigHelper.height with AT_MOST, so
        // the view may come out shorter but never taller.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)ConfigHelper.height, MeasureSpec.AT_MOST));
    }
}
