/*
 * Runs a looping on-screen tutorial: the frame image switches between a resting picture and tilt
 * pictures while arrow images fade in and out, the imgUav image bobs and slides in step, and the
 * caption text changes. onCreate sizes every view by ConfigHelper.ratio, creates the shared
 * Handler and calls startAnimation. Each step is a Runnable posted with a delay on that Handler,
 * and each step schedules the next: startAnimation, runAnimation, goBackAnimation,
 * goLeftAnimation, goRightAnimation, then startAnimation again. The imgUav position is held only
 * in its layout margins, which each leg reads when it starts and then moves by a fixed offset.
 * onDestroy clears every pending post, and that is what ends the loop.
 */
package com.cynetor.blutechdrone.Help;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.ConfigHelper;
import com.cynetor.blutechdrone.R;

public class GestureModeActivity extends Activity implements View.OnTouchListener {

    /**
     * Frame image whose picture each leg swaps to a tilt variant and then back to the resting
     * picture.
     */
    ImageView imgFrame;
    /**
     * Image that the bounce and the four legs move by animating its bottomMargin and rightMargin.
     */
    ImageView imgUav;
    ImageView imgArrowUp;
    /**
     * Each arrow starts fully transparent after resetAnimation and is faded in only while its
     * matching leg runs.
     */
    ImageView imgArrowDown;
    ImageView imgArrowLeft;
    ImageView imgArrowRight;

    ImageView imgTakeOff;

    /**
     * Caption that resetAnimation sets directly and changeSubTitleAnimation cross-fades for the
     * later legs.
     */
    TextView txtSubTitle;

    /**
     * Created on the UI thread in onCreate, so every posted step runs there and may touch views.
     * All the tutorial's pending steps are queued here, which lets onDestroy clear them in one
     * call.
     */
    public Handler handler;
    Boolean isStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before the findViewById calls below can return these
        // views.
        setContentView(R.layout.activity_gesture_mode);

        // The design sizes below assume a landscape screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        // Fades this screen in. The same animation pair is used again when the screen is left.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        ImageView bg = (ImageView) findViewById(R.id.bg);
        // Every size and margin in this method is a design value multiplied by ConfigHelper.ratio.
        // The params are changed in place before the first layout pass, so no setLayoutParams call
        // is needed here.
        bg.getLayoutParams().width = (int) (2272f * ConfigHelper.ratio);
        bg.getLayoutParams().height = (int) (1440f * ConfigHelper.ratio);

        ///////top controls

        // btn_back
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.getLayoutParams().width = (int) (120f * ConfigHelper.ratio);
        btnBack.getLayoutParams().height = (int) (120f * ConfigHelper.ratio);
        ((MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60f * ConfigHelper.ratio);
        ((MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44f * ConfigHelper.ratio);

        // Touches are handled in onTouch rather than through a click listener, so the pressed
        // image can be shown on ACTION_DOWN.
        btnBack.setOnTouchListener(this);

        // txt_top_title
        TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
        txtTopTitle.setTypeface(ConfigHelper.fontSemiBold);

        // The title and the subtitle share this one size. It is already in pixels, which is why
        // COMPLEX_UNIT_PX is passed: without it, setTextSize would read the value as sp and scale
        // it a second time.
        final float fontSize = 68f * ConfigHelper.ratio;
        txtTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).topMargin = (int) (52f * ConfigHelper.ratio);
        ((MarginLayoutParams) txtTopTitle.getLayoutParams()).leftMargin = (int) (252f * ConfigHelper.ratio);

        // sub title
        RelativeLayout SubTitleContainer = (RelativeLayout) findViewById(R.id.rl_sub_title_container);
        ((MarginLayoutParams) SubTitleContainer.getLayoutParams()).bottomMargin = (int) (20 * ConfigHelper.ratio);

        // img_take_off
        imgTakeOff = (ImageView) findViewById(R.id.img_take_off);
        // The double literal makes the product a double, and the cast truncates it like the float
        // sizes around it.
        imgTakeOff.getLayoutParams().width = (int) (253.0 * ConfigHelper.ratio);
        imgTakeOff.getLayoutParams().height = (int) (253.0 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgTakeOff.getLayoutParams()).leftMargin = (int) (140f * ConfigHelper.ratio);

        // line 1
        View vLine = findViewById(R.id.line1);
        ((MarginLayoutParams) vLine.getLayoutParams()).leftMargin = (int) (60f * ConfigHelper.ratio);

        // txt_sub_title
        txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
        txtSubTitle.setTypeface(ConfigHelper.fontSemiBold);
        txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        ((MarginLayoutParams) txtSubTitle.getLayoutParams()).leftMargin = (int) (120f * ConfigHelper.ratio);

        /////////bottom content

        // phone_container
        RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
        // The frame image below gets the same 1056 by 680 design size, so it fills this container.
        phoneContainer.getLayoutParams().width = (int) (1056f * ConfigHelper.ratio);
        phoneContainer.getLayoutParams().height = (int) (680f * ConfigHelper.ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).leftMargin = (int) (140f * ConfigHelper.ratio);
        ((MarginLayoutParams) phoneContainer.getLayoutParams()).bottomMargin = (int) (60f * ConfigHelper.ratio);

        // img_help_frame
        imgFrame = (ImageView) findViewById(R.id.img_help_frame);
        imgFrame.getLayoutParams().width = (int) (1056f * ConfigHelper.ratio);
        imgFrame.getLayoutParams().height = (int) (680f * ConfigHelper.ratio);

        // img_arrow_down
        imgArrowDown = (ImageView) findViewById(R.id.img_arrow_down);
        imgArrowDown.getLayoutParams().width = (int) (232f * ConfigHelper.ratio);
        imgArrowDown.getLayoutParams().height = (int) (164f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowDown.getLayoutParams()).topMargin = (int) (28f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowDown.getLayoutParams()).leftMargin = (int) (56f * ConfigHelper.ratio);

        // img_arrow_up
        imgArrowUp = (ImageView) findViewById(R.id.img_arrow_up);
        imgArrowUp.getLayoutParams().width = (int) (232f * ConfigHelper.ratio);
        imgArrowUp.getLayoutParams().height = (int) (164f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowUp.getLayoutParams()).topMargin = (int) (24f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowUp.getLayoutParams()).leftMargin = (int) (-4f * ConfigHelper.ratio);

        // img_arrow_left
        imgArrowLeft = (ImageView) findViewById(R.id.img_arrow_left);
        imgArrowLeft.getLayoutParams().width = (int) (424f * ConfigHelper.ratio);
        imgArrowLeft.getLayoutParams().height = (int) (468f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowLeft.getLayoutParams()).topMargin = (int) (8f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowLeft.getLayoutParams()).leftMargin = (int) (8f * ConfigHelper.ratio);

        // img_arrow_right
        imgArrowRight = (ImageView) findViewById(R.id.img_arrow_right);
        imgArrowRight.getLayoutParams().width = (int) (272f * ConfigHelper.ratio);
        imgArrowRight.getLayoutParams().height = (int) (268f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowRight.getLayoutParams()).topMargin = (int) (28f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrowRight.getLayoutParams()).leftMargin = (int) (-28f * ConfigHelper.ratio);

        // img_uav_side
        imgUav = (ImageView) findViewById(R.id.img_uav_side);
        imgUav.getLayoutParams().width = (int) (380f * ConfigHelper.ratio);
        imgUav.getLayoutParams().height = (int) (572f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (300f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (240f * ConfigHelper.ratio);

        handler = new Handler();
        // Must be set before startAnimation, because holdUFOAnimation unboxes it on its first run.
        isStop = false;

        // Starts the endless loop. Only the removal of callbacks in onDestroy stops it.
        startAnimation();
    }

    /**
     * Begins one pass of the loop: it returns the views to their starting state, then after 1000
     * ms starts the bounce countdown and the first leg together. goRightAnimation calls it again
     * at the end of each pass.
     */
    public void startAnimation() {
        resetAnimation();

        // The 1000 ms pause shows the reset state before anything moves.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Passing 4 gives three bounces, started 0, 500 and 1000 ms from now. runAnimation
                // waits 1000 ms before its first visible change, so the bounces play while the
                // caption is being read.
                holdUFOAnimation(4);
                runAnimation();
            }
        }, 1000);
    }

    /**
     * Hides all four arrows and sets the first caption and the resting frame image. It puts
     * imgUav's bottom and right margins back to fixed values, so a new pass starts from the same
     * place whatever the previous pass left behind.
     */
    public void resetAnimation() {
        imgArrowDown.setAlpha(0f);
        imgArrowUp.setAlpha(0f);
        imgArrowLeft.setAlpha(0f);
        imgArrowRight.setAlpha(0f);

        txtSubTitle.setText("Press & Hold\nGesture Control Button\nand tilt down");
        imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture"));

        ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (300f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (240f * ConfigHelper.ratio);
    }

    /**
     * Fades the caption out over 250 ms, swaps the text at 250 ms, fades it back in over 250 ms,
     * then runs r at 500 ms, which is when the fade-in ends. Every leg after the first starts
     * through this method, so each of them begins 500 ms after it is called.
     */
    public void changeSubTitleAnimation(final String subTitle, final Runnable r) {
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1f, 0f);
        outAnim.setDuration(250);
        outAnim.start();

        // The text is changed only once the caption is fully transparent, so the swap is never
        // visible.
        handler.postDelayed(new Runnable() {
            public void run() {
                txtSubTitle.setText(subTitle);

                ObjectAnimator inAnim = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0f, 1f);
                inAnim.setDuration(250);
                inAnim.start();
            }
        }, 250);

        // Measured from the call, not from the fade-in post, so r runs at 500 ms in total.
        handler.postDelayed(r, 500);
    }

    /**
     * Performs one up-and-down bounce and reschedules itself with times reduced by one. It stops
     * once times reaches 1, so a call with n performs n-1 bounces spaced 500 ms apart.
     */
    public void holdUFOAnimation(final int times) {
        // isStop is unboxed here, so it must be set before the first call (onCreate does this).
        // Once it is true, no further bounce is scheduled.
        if (isStop)
            return;

        // Example: holdUFOAnimation(4) bounces for times 4, 3 and 2, and the call with 1 returns
        // here. A call with 0 or less would never satisfy this test and would count down without
        // end.
        if (times - 1 == 0)
            return;

        final int nextTimes = times - 1;

        // rise up --------------------------------------------------------------------------------------------------
        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
        // The rise adds 2 * ratio and the fall takes back the whole pixels the truncated rise
        // added, so a full cycle ends where it began.
        final float addBottomMargin = 2f * ConfigHelper.ratio;
        final float addLeftMargin = -2f * ConfigHelper.ratio;

        // interpolatedTime goes from 0 to 1 over the 250 ms. With ratio 1 and a starting
        // bottomMargin of 240, the bottomMargin is (int)241 at the halfway point and 242 at the
        // end.
        Animation a = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                LayoutParams params = imgUav.getLayoutParams();
                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                ((MarginLayoutParams) params).leftMargin = (int) (oringalMargin + addLeftMargin * interpolatedTime);
                // Calling setLayoutParams requests a new layout. Without it, the changed margins
                // would not move the view.
                imgUav.setLayoutParams(params);
            }
        };

        // The rise takes 250 ms and the fall takes 250 ms, together matching the 500 ms repost
        // below, so each bounce begins as the previous one ends.
        a.setDuration(250);
        imgUav.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fall down --------------------------------------------------------------------------------------------------
                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                // Truncated before it is negated. With ratio 0.75 and a starting margin of 180,
                // the rise ends at (int)181.5, which is 181, and the fall subtracts (int)1.5,
                // which is 1, returning to 180.
                final float addBottomMargin = -(int) (2f * ConfigHelper.ratio);
                final float addLeftMargin2 = 2f * ConfigHelper.ratio;

                Animation a = new Animation() {
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        LayoutParams params = imgUav.getLayoutParams();
                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                        ((MarginLayoutParams) params).leftMargin = (int) (oringalMargin + addLeftMargin * interpolatedTime);
                        imgUav.setLayoutParams(params);
                    }
                };

                a.setDuration(250);
                imgUav.startAnimation(a);
            }
        });

        // Scheduled apart from the listener, so the countdown keeps its 500 ms spacing whatever
        // the animation callbacks do.
        handler.postDelayed(new Runnable() {
            public void run() {
                holdUFOAnimation(nextTimes);
            }
        }, 500);
    }

    /**
     * First leg, called 1000 ms after startAnimation. At 1000 ms it shows the tilt-down picture
     * and fades in the down arrow. At 1100 ms it moves imgUav by 400 * ratio over 1000 ms. At 2000
     * ms it restores the resting picture and starts three more bounces. At 3100 ms it hands off to
     * goBackAnimation.
     */
    public void runAnimation() {
        handler.postDelayed(new Runnable() {
            public void run() {
                // change to tilt down image
                imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture_tilt_down"));

                ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgArrowDown, "alpha", 0f, 1f);
                inAnim.setDuration(250);
                inAnim.start();

                // The 100 ms wait lets the arrow start fading in before imgUav moves.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // drop down --------------------------------------------------------------------------------------------------
                        final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                        // Every +400 * ratio move has a matching -400 * ratio move in a later leg
                        // (bottomMargin here and in goBackAnimation, rightMargin in goLeftAnimation
                        // and goRightAnimation), so one loop nets to zero.
                        final float addBottomMargin = 400f * ConfigHelper.ratio;

                        Animation a = new Animation() {
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                LayoutParams params = imgUav.getLayoutParams();
                                ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                                imgUav.setLayoutParams(params);
                            }
                        };

                        // This duration is the 1000 ms that the 900 ms and 2000 ms delays below
                        // are measured against.
                        a.setDuration(1000);
                        imgUav.startAnimation(a);

                        // Runs 100 ms before the move finishes, so the picture and arrow return to
                        // rest as the movement ends.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // change to gesture image
                                imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture"));

                                ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgArrowDown, "alpha", 1f, 0f);
                                outAnim.setDuration(250);
                                outAnim.start();

                                // The bounce reads the margin when each bounce starts, so it bobs
                                // around the new position.
                                holdUFOAnimation(4);
                            }
                        }, 900);

                        // Measured from the start of the move, so there is a 1000 ms pause after
                        // the move ends before the next caption changes.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                goBackAnimation();
                            }
                        }, 2000);
                    }
                }, 100);
            }
        }, 1000);
    }

    /**
     * Second leg. It has the same shape as runAnimation but starts through
     * changeSubTitleAnimation, so each step comes 500 ms later. It shows the tilt-up picture and
     * up arrow and takes 400 * ratio back off the bottomMargin, then calls goLeftAnimation.
     */
    public void goBackAnimation() {
        changeSubTitleAnimation("Press & Hold\nGesture Control Button\nand tilt up", new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // change to tilt up image
                        imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture_tilt_up"));

                        ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgArrowUp, "alpha", 0f, 1f);
                        inAnim.setDuration(250);
                        inAnim.start();

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // go back --------------------------------------------------------------------------------------------------
                                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
                                // This is the exact negative of the offset added in runAnimation.
                                // With the same ratio and only the whole-pixel bounces in between,
                                // the bottomMargin returns to its reset value, apart from the
                                // truncation in each cast.
                                final float addBottomMargin = -400f * ConfigHelper.ratio;

                                Animation a = new Animation() {
                                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                                        LayoutParams params = imgUav.getLayoutParams();
                                        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
                                        imgUav.setLayoutParams(params);
                                    }
                                };

                                a.setDuration(1000);
                                imgUav.startAnimation(a);

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // change to gesture image
                                        imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture"));

                                        ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgArrowUp, "alpha", 1f, 0f);
                                        outAnim.setDuration(250);
                                        outAnim.start();

                                        holdUFOAnimation(4);
                                    }
                                }, 900);

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        goLeftAnimation();
                                    }
                                }, 2000);
                            }
                        }, 100);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Third leg. It follows the same timing as goBackAnimation but works on rightMargin, growing
     * it by 400 * ratio, then calls goRightAnimation.
     */
    public void goLeftAnimation() {
        changeSubTitleAnimation("Press & Hold\nGesture Control Button\nand tilt left", new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // change to tilt left image
                        imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture_tilt_left"));

                        ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgArrowLeft, "alpha", 0f, 1f);
                        inAnim.setDuration(250);
                        inAnim.start();

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // go left --------------------------------------------------------------------------------------------------
                                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
                                final float addRightMargin = 400f * ConfigHelper.ratio;

                                Animation a = new Animation() {
                                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                                        LayoutParams params = imgUav.getLayoutParams();
                                        ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin + addRightMargin * interpolatedTime);
                                        imgUav.setLayoutParams(params);
                                    }
                                };

                                a.setDuration(1000);
                                imgUav.startAnimation(a);

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // change to gesture image
                                        imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture"));

                                        ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgArrowLeft, "alpha", 1f, 0f);
                                        outAnim.setDuration(250);
                                        outAnim.start();

                                        holdUFOAnimation(4);
                                    }
                                }, 900);

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        goRightAnimation();
                                    }
                                }, 2000);
                            }
                        }, 100);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Last leg. It takes the 400 * ratio back off rightMargin, then restarts the loop through
     * startAnimation, which also resets the margins.
     */
    public void goRightAnimation() {
        changeSubTitleAnimation("Press & Hold\nGesture Control Button\nand tilt right", new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // change to tilt to right image
                        imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture_tilt_right"));

                        ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgArrowRight, "alpha", 0f, 1f);
                        inAnim.setDuration(250);
                        inAnim.start();

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // go right --------------------------------------------------------------------------------------------------
                                final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
                                final float addRightMargin = -400f * ConfigHelper.ratio;

                                Animation a = new Animation() {
                                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                                        LayoutParams params = imgUav.getLayoutParams();
                                        ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin + addRightMargin * interpolatedTime);
                                        imgUav.setLayoutParams(params);
                                    }
                                };

                                a.setDuration(1000);
                                imgUav.startAnimation(a);

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // change to gesture image
                                        imgFrame.setImageResource(ConfigHelper.getImage("help_phone_gesture"));

                                        ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgArrowRight, "alpha", 1f, 0f);
                                        outAnim.setDuration(250);
                                        outAnim.start();

                                        holdUFOAnimation(4);
                                    }
                                }, 900);

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // Closes the loop. Each pass posts the next one, so the
                                        // posts never run out until onDestroy removes them.
                                        startAnimation();
                                    }
                                }, 2000);
                            }
                        }, 100);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN shows the pressed image and returns, ACTION_UP carries out the button's
        // action further down, and every other action is consumed and ignored.
        switch (event.getAction()) {
            // when view pressed, update image
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.btn_back:
                        ConfigHelper.playSoundPress();

                        ImageView view = (ImageView) v;
                        // The pressed look comes from swapping the image resource. Nothing in this
                        // class swaps it back, because the screen closes on release.
                        view.setImageResource(ConfigHelper.getImage("btn_back_tap"));
                        break;
                    default:

                        break;
                }
                // Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP
                // for this gesture to this listener.
                return true;

            case MotionEvent.ACTION_UP:
                // Breaking here, rather than returning, lets ACTION_UP reach the switch below that
                // handles the release.
                break;

            default:
                return true;
        }

        // leave the screen through the back button
        switch (v.getId()) {
            case R.id.btn_back:
                ConfigHelper.playSoundRelease();
                finish();
                // Must come right after finish so that the fade pair replaces the default closing
                // transition.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onDestroy() {
        // The pending posts reach fields of this instance, which is why they are removed when the
        // activity is destroyed.
        super.onDestroy();
        // Ends the tutorial loop, whose posted steps would otherwise go on after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
