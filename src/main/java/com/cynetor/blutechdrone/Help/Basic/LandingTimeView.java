/*
 * A RelativeLayout that inflates a help slide, scales every child from the shared ratio and height
 * values, and then plays a scripted demo in which a drone image sinks by shrinking its bottom
 * margin while a phone frame switches between throttle screens. Every step of the demo is posted
 * to the single handler, so timing is set by chained postDelayed delays and animation end
 * callbacks. runAnimation plays a first round labelled "Set to 10", runAnimationS2Set1 switches
 * the labels and restores the drone height, and animationS2Set1Step1 plays a second round before
 * asking the hosting activity for the next slide. runAnimation sets no images or alphas itself and
 * relies on the start frame written by resetAnimation, which also stops all pending steps through
 * isStop and the handler.
 */
package com.cynetor.blutechdrone.Help.Basic;

import static com.cynetor.blutechdrone.ConfigHelper.fontSemiBold;
import static com.cynetor.blutechdrone.ConfigHelper.getImage;
import static com.cynetor.blutechdrone.ConfigHelper.height;
import static com.cynetor.blutechdrone.ConfigHelper.ratio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.R;

public class LandingTimeView extends RelativeLayout {
    /**
     * Read by holdUFOAnimation and by its margin transforms, set true by resetAnimation and false
     * only by runAnimation, so animationS2Set1Step1 leaves it as it found it.
     */
    boolean isStop;
    LayoutInflater mInflater;
    TextView txtSubTitle;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view; because every timed step goes through it, one removeCallbacksAndMessages call
     * cancels the whole timeline.
     */
    Handler handler = new Handler();
    ImageView imgPhone, imgTap, imgHand, imgUav, imgTakeOff, imgJoystick, imgJoystick2;
    /**
     * Set only by the one-argument constructor and used only at the end of animationS2Set1Step1 to
     * move to the next slide.
     */
    FlightAssistanceBasicActivity mActivity;
    /** The fade-outs of runAnimationS2Set1, which resetAnimation cancels along with their fade-in. */
    ObjectAnimator[] fadeOuts = {};

    public LandingTimeView(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        // The cast throws ClassCastException unless the context is a
        // FlightAssistanceBasicActivity.
        mActivity = (FlightAssistanceBasicActivity) context;
        init();

    }

    /**
     * Unlike the one-argument constructor, this one does not set mActivity.
     */
    public LandingTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mInflater = LayoutInflater.from(context);
        init();
    }

    public void init() {
        // With attachToRoot true the layout's views become children of this view, so the
        // findViewById calls below search this view's own tree.
        mInflater.inflate(R.layout.slide_basic_landing_time, this, true);
        RelativeLayout slideContainer = (RelativeLayout) findViewById(R.id.slide_container);
        slideContainer.getLayoutParams().height = (int) height;
        RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
        // Sizes are written in design units times ratio; with ratio 0.5 the 1056 by 528 container
        // becomes 528 by 264 px, truncated by the int cast.
        phoneContainer.getLayoutParams().width = (int) (1056f * ratio);
        phoneContainer.getLayoutParams().height = (int) (528f * ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).leftMargin = (int) (140f * ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).bottomMargin = (int) (60f * ratio);
        ImageView imgFrame = (ImageView) findViewById(R.id.img_help_frame);
        imgFrame.getLayoutParams().width = (int) (1056f * ratio);
        imgFrame.getLayoutParams().height = (int) (528f * ratio);
        imgPhone = (ImageView) findViewById(R.id.img_phone);
        imgPhone.getLayoutParams().width = (int) (852f * ratio);
        imgPhone.getLayoutParams().height = (int) (484f * ratio);

        TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
        txtTopTitle.setTypeface(fontSemiBold);
        txtTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68f * ratio);
        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).topMargin = (int) (52f * ratio);
        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).leftMargin = (int) (252f * ratio);
        imgTakeOff = (ImageView) findViewById(R.id.img_take_off);
        imgTakeOff.getLayoutParams().width = (int) (644f * ratio);
        imgTakeOff.getLayoutParams().height = (int) (128f * ratio);
        ((MarginLayoutParams) imgTakeOff.getLayoutParams()).leftMargin = (int) (140f * ratio);
        ((MarginLayoutParams) imgTakeOff.getLayoutParams()).bottomMargin = (int) (140f * ratio);

        txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
        txtSubTitle.setTypeface(fontSemiBold);
        txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68f * ratio);
        ((MarginLayoutParams) txtSubTitle.getLayoutParams()).leftMargin = (int) (140f * ratio);
        ((MarginLayoutParams) txtSubTitle.getLayoutParams()).bottomMargin = (int) (52f * ratio);
        imgUav = (ImageView) findViewById(R.id.img_uav_side);
        imgUav.getLayoutParams().width = (int) (740f * ratio);
        imgUav.getLayoutParams().height = (int) (260f * ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (160f * ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120f * ratio + 360 * ratio * 2);
        imgTap = (ImageView) findViewById(R.id.img_help_hand_tap);
        imgTap.getLayoutParams().width = (int) (132f * ratio);
        imgTap.getLayoutParams().height = (int) (152f * ratio);
        ((MarginLayoutParams) imgTap.getLayoutParams()).bottomMargin = (int) (-20f * ratio);
        imgHand = (ImageView) findViewById(R.id.img_help_hand);
        imgHand.getLayoutParams().width = (int) (152f * ratio);
        imgHand.getLayoutParams().height = (int) (120f * ratio);
        ((MarginLayoutParams) imgHand.getLayoutParams()).leftMargin = (int) (52f * ratio);
        ((MarginLayoutParams) imgHand.getLayoutParams()).bottomMargin = (int) (-11f * ratio);

        imgJoystick = (ImageView) findViewById(R.id.img_joystick);
        imgJoystick.getLayoutParams().width = (int) (72f * ratio);
        imgJoystick.getLayoutParams().height = (int) (72f * ratio);
        ((MarginLayoutParams) imgJoystick.getLayoutParams()).leftMargin = (int) (260f * ratio);
        ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80f * ratio);
        imgJoystick2 = (ImageView) findViewById(R.id.img_joystick2);
        imgJoystick2.getLayoutParams().width = (int) (72f * ratio);
        imgJoystick2.getLayoutParams().height = (int) (72f * ratio);
        ((MarginLayoutParams) imgJoystick2.getLayoutParams()).rightMargin = (int) (260f * ratio);
        ((MarginLayoutParams) imgJoystick2.getLayoutParams()).bottomMargin = (int) (220f * ratio);
    }

    public void resetAnimation() {
        // Setting isStop first ends the holdUFOAnimation recursion.
        isStop = true;
        imgTap.clearAnimation();
        imgHand.clearAnimation();
        imgJoystick.clearAnimation();
        imgJoystick2.clearAnimation();
        txtSubTitle.clearAnimation();
        imgTakeOff.clearAnimation();
        // clearAnimation does not undo margins written by the custom animations. The three margin
        // lines below restore the init values.
        imgUav.clearAnimation();
        // Drops every pending posted step of the timeline, including nested ones not yet run and
        // those posted by end listeners that clearAnimation has just fired.
        handler.removeCallbacksAndMessages(null);
        // Cancelling the stored fade-outs before the setAlpha calls below keeps a fade that is
        // still running from pulling alpha back toward 0 after it has been set to 1.
        for (ObjectAnimator fadeOut : fadeOuts)
            fadeOut.cancel();
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120f * ratio + 360 * ratio * 2);
        ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80f * ratio);
        ((MarginLayoutParams) imgJoystick2.getLayoutParams()).bottomMargin = (int) (220f * ratio);
        imgUav.setAlpha(1f);
        imgTakeOff.setAlpha(1f);
        txtSubTitle.setAlpha(1f);
        // In the start frame the hand, tap and left joystick are hidden and the right joystick is
        // fully visible; the later demo steps fade them from these values.
        imgHand.setAlpha(0f);
        imgTap.setAlpha(0f);
        imgJoystick.setAlpha(0f);
        imgJoystick2.setAlpha(1f);
        // Text and images of the first round; runAnimationS2Set1 changes them to the "Set to 1"
        // variants.
        txtSubTitle.setText("Set to 10");
        imgTakeOff.setImageResource(getImage("help_set_to_10"));
        imgUav.setImageResource(getImage("uav_side_flying"));
        imgPhone.setImageResource(getImage("help_screen_right_throttle"));
    }

    /**
     * Fades the hand and tap in over 500 ms, then a step posted 500 ms later fades them out over
     * another 500 ms, so the gesture shows for about one second in all.
     */
    public void showHandInS2() {
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgHand, "alpha", 0, 1);
        inAnim.setDuration(500);
        inAnim.start();

        ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(imgTap, "alpha", 0, 1);
        inAnim2.setDuration(500);
        inAnim2.start();
        handler.postDelayed(new Runnable() {
            public void run() {
                ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgHand, "alpha", 1, 0);
                outAnim.setDuration(500);
                outAnim.start();
                ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(imgTap, "alpha", 1, 0);
                outAnim2.setDuration(500);
                outAnim2.start();
            }
        }, 500);
    }

    /**
     * Timeline from the call: the drone hovers at 0 and 500 ms, the hand and frame change start at
     * 1000 ms with the frame swap landing at 1500 ms, the drone descends from 1500 to 4500 ms, and
     * the second round starts one second after the descent ends.
     */
    public void runAnimation() {
        isStop = false;
        holdUFOAnimation(3);
        handler.postDelayed(new Runnable() {
            public void run() {
                showHandInS2();
                changePhoneFrameS2();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The start margin is read when the descent begins, so the move is
                        // relative to wherever the hover left the drone rather than to a fixed
                        // value.
                        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                        // Minus 720 design units, which at ratio 1 takes the margin from 840 to
                        // 120, the same offset that the margin formula in init adds above 120.
                        final float addBottomMargin = (-360 * ratio - 360 * ratio);
                        Animation moveAnim = new Animation() {
                            protected void applyTransformation(
                                    float interpolatedTime, Transformation t) {
                                ViewGroup.LayoutParams params = imgUav
                                        .getLayoutParams();
                                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                                imgUav.setLayoutParams(params);
                            }
                        };
                        moveAnim.setDuration(3000);
                        imgUav.startAnimation(moveAnim);
                        moveAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                imgUav.setImageResource(getImage("uav_side"));
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        runAnimationS2Set1();
                                    }
                                }, 1000);

                            }
                        });
                    }
                }, 500);

            }
        }, 1000);
    }

    /**
     * Fades five views out over 250 ms and stores those animators in fadeOuts for resetAnimation.
     * After 250 ms it swaps text and images, puts the drone back at its start height and fades
     * four views in, then starts the second round 250 ms later.
     */
    public void runAnimationS2Set1() {
        ObjectAnimator outAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 1, 0);
        outAnim1.setDuration(250);
        outAnim1.start();
        ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1, 0);
        outAnim2.setDuration(250);
        outAnim2.start();

        ObjectAnimator outAnim3 = ObjectAnimator.ofFloat(imgUav, "alpha", 1, 0);
        outAnim3.setDuration(250);
        outAnim3.start();
        ObjectAnimator outAnim4 = ObjectAnimator.ofFloat(imgHand, "alpha", 1, 0);
        outAnim4.setDuration(250);
        outAnim4.start();
        ObjectAnimator outAnim5 = ObjectAnimator.ofFloat(imgJoystick, "alpha", 1, 0);
        outAnim5.setDuration(250);
        outAnim5.start();
        // This array replaces the one from any earlier run, so resetAnimation only cancels the
        // fade-outs of the most recent call.
        fadeOuts = new ObjectAnimator[]{outAnim1, outAnim2, outAnim3, outAnim4, outAnim5};

        handler.postDelayed(new Runnable() {
            public void run() {
                txtSubTitle.setText("Set to 1");
                imgTakeOff.setImageResource(getImage("help_set_to_1"));
                imgUav.setImageResource(getImage("uav_side_flying"));
                imgPhone.setImageResource(getImage("help_screen_right_throttle"));
                ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120f * ratio + 360 * ratio * 2);

                ObjectAnimator inAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 0, 1);
                inAnim1.setDuration(250);
                inAnim1.start();
                ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0, 1);
                inAnim2.setDuration(250);
                inAnim2.start();

                ObjectAnimator inAnim3 = ObjectAnimator.ofFloat(imgUav, "alpha", 0, 1);
                inAnim3.setDuration(250);
                inAnim3.start();
                // The hand and left joystick are not faded back in; they stay at alpha 0 until
                // showHandInS2 and changePhoneFrameS2 bring them back.
                ObjectAnimator inAnim5 = ObjectAnimator.ofFloat(imgJoystick2, "alpha", 0, 1);
                inAnim5.setDuration(250);
                inAnim5.start();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        animationS2Set1Step1();
                    }
                }, 250);
            }
        }, 250);
    }

    /**
     * Second round: the drone hovers at 0 and 500 ms, the hand and frame change start at 1000 ms,
     * and a 216-unit descent starts at 1500 ms. The rest of the drop starts at 2370 ms, and the
     * activity is asked for the next slide at 3500 ms whether or not the moves have ended.
     */
    public void animationS2Set1Step1() {
        holdUFOAnimation(3);
        handler.postDelayed(new Runnable() {
            public void run() {
                showHandInS2();
                changePhoneFrameS2();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                        // The first part of the drop, 216 design units over 900 ms, is slower than
                        // the remainder that follows.
                        final float addBottomMargin = -216 * ratio;
                        Animation moveAnim = new Animation() {
                            protected void applyTransformation(
                                    float interpolatedTime, Transformation t) {
                                ViewGroup.LayoutParams params = imgUav
                                        .getLayoutParams();
                                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                                imgUav.setLayoutParams(params);
                            }
                        };
                        moveAnim.setDuration(900);
                        imgUav.startAnimation(moveAnim);

                        // 870 ms is shorter than the 900 ms move, so startAnimation here replaces
                        // that move just before its end. The captured margin is then slightly
                        // above the full 216-unit drop, and the drone lands close to, not exactly
                        // at, 120 units.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                imgUav.setImageResource(getImage("uav_side"));
                                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                                // Minus 720 plus 216 gives the remaining 504 design units,
                                // finishing the same total drop as the first round in 200 ms.
                                final float addBottomMargin = (-360 * ratio - 360 * ratio + 216 * ratio);
                                Animation moveAnim = new Animation() {
                                    protected void applyTransformation(
                                            float interpolatedTime, Transformation t) {
                                        ViewGroup.LayoutParams params = imgUav
                                                .getLayoutParams();
                                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                                        imgUav.setLayoutParams(params);
                                    }
                                };
                                moveAnim.setDuration(200);
                                imgUav.startAnimation(moveAnim);
                            }
                        }, 870);


                        // Scheduled from the start of the descent, so the slide change comes about
                        // 430 ms after the last move should have ended.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mActivity.goNextSlide();
                            }
                        }, 2000);
                    }
                }, 500);

            }
        }, 1000);
    }

    /**
     * After 500 ms swaps in the left-throttle screen image, fades the left joystick in and dims
     * the right joystick to 0.1 alpha rather than hiding it.
     */
    public void changePhoneFrameS2() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgPhone.setImageResource(getImage("help_screen_left_throttle"));
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgJoystick, "alpha", 0, 1);
                inAnim.setDuration(500);
                inAnim.start();
                ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(imgJoystick2, "alpha", 1, 0.1f);
                outAnim2.setDuration(500);
                outAnim2.start();
            }
        }, 500);


    }

    // Bobs the drone up and down once every 500 ms, (times - 1) times in total.
    public void holdUFOAnimation(final int times) {
        // Returning here stops the recursion and keeps any new bob from starting once
        // resetAnimation has set the flag.
        if (isStop) {
            return;
        }
        // With times 3, bobs start at 0 and 500 ms, and the call posted for 1000 ms arrives with
        // times 1 and returns here.
        if (times - 1 == 0) {
            return;
        }
        final int nextTimes = times - 1;
        // Captured at each call, so each bob starts from the current margin rather than from the
        // init value.
        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
        final float addBottomMargin = (2 * ratio);
        Animation moveAnim = new Animation() {
            protected void applyTransformation(
                    float interpolatedTime, Transformation t) {
                // Skipping the write leaves the margin where it was when the flag was set, and
                // resetAnimation restores it afterwards.
                if (isStop) {
                    return;

                }
                ViewGroup.LayoutParams params = imgUav
                        .getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                imgUav.setLayoutParams(params);
            }
        };
        moveAnim.setDuration(250);
        imgUav.startAnimation(moveAnim);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                // The down offset is truncated to an int before being negated. At ratio 0.75 the
                // margin goes up from 630 to int(631.5), which is 631, and then down by 1 to 630,
                // so rounding does not move the drone off its starting height.
                final float addBottomMargin = (-(int) (2 * ratio));
                Animation moveAnim = new Animation() {
                    protected void applyTransformation(
                            float interpolatedTime, Transformation t) {
                        if (isStop) {
                            return;

                        }
                        ViewGroup.LayoutParams params = imgUav
                                .getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
                        imgUav.setLayoutParams(params);
                    }
                };
                moveAnim.setDuration(250);
                imgUav.startAnimation(moveAnim);

            }
        });

        // The next bob is posted from this call rather than from the end listener; 500 ms equals
        // the 250 ms up move plus the 250 ms down move.
        handler.postDelayed(new Runnable() {
            public void run() {
                holdUFOAnimation(nextTimes);
            }
        }, 500);
    }
}
