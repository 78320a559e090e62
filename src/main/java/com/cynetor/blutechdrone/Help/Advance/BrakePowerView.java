/*
 * Builds one slide of a help screen about the brake-power setting. init inflates the layout and
 * sizes and places each child from fixed design units times ConfigHelper.ratio, and runAnimation
 * then plays a timed sequence that does not repeat. The sequence is a chain of Handler posts: each
 * step starts view Animations that rewrite a child's margins every frame, then posts the next
 * step. The joystick knob moves up and down while the drone picture slides out and back, first
 * under the "Set to 10" caption and then, after a cross-fade, under "Set to 1", with
 * holdUFOAnimation adding small vertical bobs. The shared isStop flag, the Handler queue and
 * fadeOuts let resetAnimation halt the chain at any step and restore the opening layout, so
 * runAnimation can be called again.
 */
package com.cynetor.blutechdrone.Help.Advance;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.ConfigHelper;
import com.cynetor.blutechdrone.Help.EasingsConstants;
import com.cynetor.blutechdrone.R;

public class BrakePowerView extends RelativeLayout {
    FlightAssistanceAdvanceActivity mActivity;

    LayoutInflater mInflater;
    /**
     * Created with the constructing thread's Looper, so every step of the sequence runs on that
     * thread; resetAnimation empties its queue to stop the chain.
     */
    Handler handler = new Handler();

    ImageView imgPhone;
    ImageView imgTap;
    ImageView imgHand;
    ImageView imgTakeOff;
    ImageView imgUav;
    ImageView imgJoystick;
    ImageView imgJoystick2;

    TextView txtSubTitle;

    public BrakePowerView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(context);
        // The cast requires the view to be built with a FlightAssistanceAdvanceActivity as its
        // context; any other context throws ClassCastException here.
        mActivity = (FlightAssistanceAdvanceActivity) context;
        init();
    }

    public void init() {
        // Passing true attaches the inflated slide as this view's child, so the findViewById calls
        // below search that layout.
        mInflater.inflate(R.layout.slide_advance_brake_power, this, true);

        RelativeLayout slideContainer = (RelativeLayout) findViewById(R.id.slide_container);
        slideContainer.getLayoutParams().height = (int) ConfigHelper.height;

        RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
        // Every size and margin is a design unit times ConfigHelper.ratio, truncated to whole
        // pixels; for example, at ratio 0.5 the phone container becomes 528 by 264 pixels.
        phoneContainer.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
        phoneContainer.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).bottomMargin = (int) (60 * ConfigHelper.ratio);

        ImageView imgFrame = (ImageView) findViewById(R.id.img_help_frame);
        imgFrame.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
        imgFrame.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);

        imgPhone = (ImageView) findViewById(R.id.img_phone);
        imgPhone.getLayoutParams().width = (int) (852 * ConfigHelper.ratio);
        imgPhone.getLayoutParams().height = (int) (484 * ConfigHelper.ratio);

        TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
        txtTopTitle.setTypeface(ConfigHelper.fontSemiBold);
        txtTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).topMargin = (int) (52 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).leftMargin = (int) (252 * ConfigHelper.ratio);

        imgTakeOff = (ImageView) findViewById(R.id.img_take_off);
        imgTakeOff.getLayoutParams().width = (int) (644 * ConfigHelper.ratio);
        imgTakeOff.getLayoutParams().height = (int) (128 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgTakeOff.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgTakeOff.getLayoutParams()).bottomMargin = (int) (140 * ConfigHelper.ratio);

        txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
        txtSubTitle.setTypeface(ConfigHelper.fontSemiBold);
        txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtSubTitle.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtSubTitle.getLayoutParams()).bottomMargin = (int) (52 * ConfigHelper.ratio);

        imgUav = (ImageView) findViewById(R.id.img_uav_side);
        imgUav.getLayoutParams().width = (int) (740 * ConfigHelper.ratio);
        imgUav.getLayoutParams().height = (int) (260 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (160 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) ((120 + 360 * 2) * ConfigHelper.ratio);

        imgHand = (ImageView) findViewById(R.id.img_help_hand);
        imgHand.getLayoutParams().width = (int) (152 * ConfigHelper.ratio);
        imgHand.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgHand.getLayoutParams()).leftMargin = (int) (-300 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgHand.getLayoutParams()).bottomMargin = (int) (-60 * ConfigHelper.ratio);

        // The knob rests at a bottom margin of 80 + 140 = 220 units; the sequence moves it 140
        // units up (to 360) or down (to 80). resetAnimation, runAnimationS1Set1 and both
        // return-to-rest steps compute this same rest value.
        imgJoystick = (ImageView) findViewById(R.id.img_joystick);
        imgJoystick.getLayoutParams().width = (int) (72 * ConfigHelper.ratio);
        imgJoystick.getLayoutParams().height = (int) (72 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgJoystick.getLayoutParams()).rightMargin = (int) (260 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio);

    }

    /**
     * Cleared by runAnimation and set by resetAnimation; holdUFOAnimation reads it before
     * scheduling a bob and on every frame of one, so a reset also stops a bob that is already
     * running.
     */
    boolean isStop;

    /** The fade-outs of runAnimationS1Set1, which resetAnimation cancels along with their fade-in. */
    ObjectAnimator[] fadeOuts = {};

    /**
     * Stops the sequence at whatever step it has reached and restores the opening alpha, margins,
     * caption and pictures. isStop is set and the Handler queue emptied first, so no pending step
     * can start a new animation after the views are cleared.
     */
    public void resetAnimation() {
        isStop = true;
        handler.removeCallbacksAndMessages(null);
        imgHand.clearAnimation();
        imgJoystick.clearAnimation();
        txtSubTitle.clearAnimation();
        imgTakeOff.clearAnimation();
        imgUav.clearAnimation();
        // ObjectAnimator runs apart from the View Animations that clearAnimation stops, so a
        // fade-out still running would keep lowering alpha after it is reset below.
        for (ObjectAnimator fadeOut : fadeOuts) {
            fadeOut.cancel();
        }
        // Alpha is set directly because a cancelled fade leaves the view partly transparent.
        imgTakeOff.setAlpha(1f);
        txtSubTitle.setAlpha(1f);
        imgHand.setAlpha(1f);
        imgJoystick.setAlpha(1f);

        ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (160 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) ((120 + 360 * 2) * ConfigHelper.ratio);

        // runAnimationS1Set1 switches the caption and picture to the "Set to 1" content, so they
        // are put back to the "Set to 10" content the sequence opens with.
        txtSubTitle.setText("Set to 10");
        imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_10"));
        imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
    }

    /**
     * Starts from whatever layout the views have, so it expects the opening state left by init or
     * resetAnimation. The drone bobs three times first (holdUFOAnimation(4) runs 4, 3 and 2, then
     * stops at 1), and the knob and drone start moving at about 2000 ms.
     */
    public void runAnimation() {
        isStop = false;
        holdUFOAnimation(4);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The margin is read when this step runs, so the knob rises 140 units from where
                // it is; from rest that is 220 to 360 units, which is 110 to 180 pixels at ratio
                // 0.5.
                final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
                final float addBottomMargin = 140 * ConfigHelper.ratio;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Each frame writes start + delta × interpolatedTime into the live layout
                        // params, so the laid-out position moves and not just the drawing. When
                        // interpolatedTime reaches 1 the margin keeps its end value after the
                        // animation finishes.
                        ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                        imgJoystick.setLayoutParams(params);
                    }

                };
                animation.setDuration(500);
                imgJoystick.startAnimation(animation);
                // Even with a zero delay the drone slide runs in a later message, after the knob
                // animation has been started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
                        // Widens the drone's right margin by 600 units over 1000 ms;
                        // animationS1Set10Step3 takes the same 600 units back off.
                        final float addRightMargin = 600 * ConfigHelper.ratio;
                        Animation animation = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                                ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin + addRightMargin * interpolatedTime);
                                imgUav.setLayoutParams(params);
                            }

                        };
                        animation.setDuration(1000);
                        imgUav.startAnimation(animation);
                        animation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Two bobs once the slide ends, because a count of 3 runs with 3
                                // and 2.
                                holdUFOAnimation(3);
                            }
                        });

                        // Fires 500 ms after the knob began rising, when its 500 ms move has about
                        // ended.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animationS1Set10Step2();
                            }
                        }, 500);
                    }
                }, 0);
            }
        }, 2000);
    }

    /**
     * Lowers the knob 140 units, which brings it from 360 back to the 220 rest if the rise
     * completed, then waits 2000 ms before Step3.
     */
    public void animationS1Set10Step2() {
        final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
        final float addBottomMargin = -140 * ConfigHelper.ratio;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                imgJoystick.setLayoutParams(params);
            }

        };
        animation.setDuration(500);
        imgJoystick.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationS1Set10Step3();
            }
        }, 2000);
    }

    /**
     * Pushes the knob 140 units below its current margin (from rest, 220 to 80) while the drone
     * slides 600 units back over 1000 ms, the reverse of the slide in runAnimation.
     */
    public void animationS1Set10Step3() {
        final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
        final float addBottomMargin = -140 * ConfigHelper.ratio;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                imgJoystick.setLayoutParams(params);
            }

        };
        animation.setDuration(500);
        imgJoystick.startAnimation(animation);

        // 500 matches the knob animation, which starts a frame later, so Step4 returns the knob to
        // rest from wherever it has got to.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationS3Set10Step4();
            }
        }, 500);

        // Run animation uav
        final float oringalMargin2 = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
        final float addRightMargin2 = -600 * ConfigHelper.ratio;
        Animation animation2 = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin2 + addRightMargin2 * interpolatedTime);
                imgUav.setLayoutParams(params);
            }

        };
        animation2.setDuration(1000);
        imgUav.startAnimation(animation2);

    }

    /**
     * Brings the knob back to rest by animating across rest minus current rather than a fixed 140
     * units. For example, at ratio 0.5 from 40 px the delta is 110 − 40 = 70, so it lands exactly
     * on 110 px.
     */
    public void animationS3Set10Step4() {
        final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
        // The rest value is cast to int first, so the target matches the whole-pixel margin that
        // the other steps write.
        final float addBottomMargin = (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio) - oringalMargin;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                imgJoystick.setLayoutParams(params);
            }

        };
        animation.setDuration(500);
        imgJoystick.startAnimation(animation);

        // After a 2000 ms pause, the same demonstration plays for the value 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runAnimationS1Set1();
            }
        }, 2000);
    }

    /**
     * Fades the caption, picture, hand and knob out over 250 ms and back in over 250 ms, swapping
     * in the "Set to 1" content while they are invisible.
     */
    public void runAnimationS1Set1() {
        holdUFOAnimation(3);

        ObjectAnimator outAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 1.0f, 0.0f);
        outAnim1.setDuration(250);
        outAnim1.start();

        ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1.0f, 0.0f);
        outAnim2.setDuration(250);
        outAnim2.start();

        ObjectAnimator outAnim4 = ObjectAnimator.ofFloat(imgHand, "alpha", 1.0f, 0.0f);
        outAnim4.setDuration(250);
        outAnim4.start();

        ObjectAnimator outAnim5 = ObjectAnimator.ofFloat(imgJoystick, "alpha", 1.0f, 0.0f);
        outAnim5.setDuration(250);
        outAnim5.start();
        // Stored so resetAnimation can cancel these fades; each call replaces the array, so only
        // the latest four are held.
        fadeOuts = new ObjectAnimator[]{outAnim1, outAnim2, outAnim4, outAnim5};

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs as the fade-outs end, so the caption swap and the snap of the knob back to
                // its 220-unit rest happen while alpha is 0.
                txtSubTitle.setText("Set to 1");
                imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_1"));

                ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio);

                ObjectAnimator inAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 0.0f, 1.0f);
                inAnim1.setDuration(250);
                inAnim1.start();

                ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0.0f, 1.0f);
                inAnim2.setDuration(250);
                inAnim2.start();

                ObjectAnimator inAnim3 = ObjectAnimator.ofFloat(imgHand, "alpha", 0.0f, 1.0f);
                inAnim3.setDuration(250);
                inAnim3.start();

                ObjectAnimator inAnim5 = ObjectAnimator.ofFloat(imgJoystick, "alpha", 0.0f, 1.0f);
                inAnim5.setDuration(250);
                inAnim5.start();

                // Waits for the 250 ms fade-ins to end before the knob moves.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationS1Set1Step2();
                    }
                }, 250);

            }
        }, 250);
    }

    /**
     * Makes the same rise, slide and fall as runAnimation on one schedule: the knob rises at 0 ms,
     * the drone slides out from 100 ms over 2000 ms, and the knob drops at 500 ms. Step3 follows
     * at 2600 ms, after the slide has ended at 2100 ms.
     */
    public void animationS1Set1Step2() {
        final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
        final float addBottomMargin = 140 * ConfigHelper.ratio;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                imgJoystick.setLayoutParams(params);
            }

        };
        animation.setDuration(500);
        imgJoystick.startAnimation(animation);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float oringalMargin2 = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
                final float addRightMargin2 = 600 * ConfigHelper.ratio;
                Animation animation2 = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                        ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin2 + addRightMargin2 * interpolatedTime);
                        imgUav.setLayoutParams(params);
                    }

                };
                animation2.setDuration(2000);
                animation2.setInterpolator(EasingsConstants.easeOutSine);
                imgUav.startAnimation(animation2);
                animation2.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holdUFOAnimation(1);
                    }


                });

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationS3Set1Step3();
                    }
                }, 2500);
            }
        }, 100);

        // At 500 ms the 500 ms rise has about ended, so this brings the knob 140 units back down.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
                final float addBottomMargin = -140 * ConfigHelper.ratio;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                        imgJoystick.setLayoutParams(params);

                    }

                };
                animation.setDuration(500);
                imgJoystick.startAnimation(animation);
            }
        }, 500);

    }

    /**
     * Mirrors Step2. The knob drops 140 units below its current margin at once, the drone slides
     * 600 units back from 100 ms over 2000 ms, and the knob returns to rest at 500 ms. This step
     * posts no further step, so the sequence ends here until runAnimation is called again.
     */
    public void animationS3Set1Step3() {
        final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
        final float addBottomMargin = -140 * ConfigHelper.ratio;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                imgJoystick.setLayoutParams(params);
            }

        };
        animation.setDuration(500);
        imgJoystick.startAnimation(animation);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float oringalMargin2 = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
                final float addRightMargin2 = -600 * ConfigHelper.ratio;
                Animation animation2 = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                        ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin2 + addRightMargin2 * interpolatedTime);
                        imgUav.setLayoutParams(params);
                    }

                };
                animation2.setDuration(2000);
                animation2.setInterpolator(EasingsConstants.easeOutSine);
                imgUav.startAnimation(animation2);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 2500);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
                // As in animationS3Set10Step4, the delta is rest minus current, so the knob ends
                // exactly at its 220-unit rest.
                final float addBottomMargin = (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio) - oringalMargin;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                        imgJoystick.setLayoutParams(params);

                    }

                };
                animation.setDuration(500);
                imgJoystick.startAnimation(animation);
            }
        }, 500);
    }

    /**
     * Bobs the drone once (2 units up over 250 ms, then down over 250 ms) and calls itself with
     * times − 1 every 500 ms, so a count of n gives n − 1 bobs and a count of 1 gives none. Each
     * bob reads the drone's current bottom margin, so it starts from wherever the other animations
     * left it.
     */
    public void holdUFOAnimation(final int times) {
        if (isStop || times - 1 == 0) {
            return;
        }
        final int nextTimes = times - 1;
        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
        final float addBottomMargin = 2 * ConfigHelper.ratio;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Checked on every frame, so once resetAnimation sets isStop this bob writes no
                // more margins.
                if (isStop) {
                    return;
                }
                ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                imgUav.setLayoutParams(params);
            }

        };
        animation.setDuration(250);
        imgUav.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example at ratio 0.75: the up-stroke adds 1.5, the int cast keeps 1 px, and this
                // down-stroke removes (int) 1.5 = 1, returning to the starting margin.
                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                // Only the whole pixels the up-stroke added, so the truncated bob ends where it began.
                final float addBottomMargin = -(int) (2 * ConfigHelper.ratio);
                Animation animation2 = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (isStop) {
                            return;
                        }
                        ViewGroup.LayoutParams params = imgUav.getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                        imgUav.setLayoutParams(params);
                    }

                };
                animation2.setDuration(250);
                imgUav.startAnimation(animation2);
            }
        });

        // Posted at once, so each bob starts 500 ms after the last, just as its 250 ms up and 250
        // ms down strokes finish. After a reset, the isStop check at the top of the next call ends
        // the chain, and removeCallbacksAndMessages drops any call still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holdUFOAnimation(nextTimes);
            }
        }, 500);
    }
}
