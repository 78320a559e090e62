/*
 * Plays a scripted throttle tutorial slide. init inflates the layout and scales every child's size
 * and margins by ConfigHelper.ratio. runAnimation then starts a chain of Handler.postDelayed steps
 * that move a joystick thumb and a side-view drone image by animating their bottom margins. The
 * first sequence ("Set to 10") raises, lowers and raises the drone. runAnimationS1Set1 then
 * cross-fades to "Set to 1" and restores the starting margins, and its steps end with the drone
 * bobbing and the host activity moving to the next slide. Each step reads the current margin as
 * its start, so the steps depend on this order; isStop and fadeOuts are the state that
 * resetAnimation shares with the running chain.
 */
package com.cynetor.blutechdrone.Help.Basic;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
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
import com.cynetor.blutechdrone.R;

/**
 * Sizes are given in a fixed design unit and multiplied by ConfigHelper.ratio, e.g. with ratio 0.5
 * the 1056×528 phone frame becomes 528×264 pixels.
 */
public class ThrottleAssistanceView extends RelativeLayout {
	
	ImageView imgPhone;
	ImageView imgTakeOff;
	ImageView imgUav;
	ImageView imgHand;
	ImageView imgJoystick;
	TextView txtSubTitle;
	
	FlightAssistanceBasicActivity mActivity;
	
	LayoutInflater mInflater;
	/**
	 * Every timed step is posted here, so removeCallbacksAndMessages(null) in resetAnimation
	 * cancels any step not yet started; created without a Looper argument, it runs posted steps on
	 * the thread that built the view.
	 */
	Handler handler = new Handler();

	public ThrottleAssistanceView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// The context must be a FlightAssistanceBasicActivity or this cast throws
		// ClassCastException; the activity is later asked for the next slide.
		mActivity = (FlightAssistanceBasicActivity) context;
		init();
	}
	
	/**
	 * Used for XML inflation; this path does not cast the context to the host activity.
	 */
	public ThrottleAssistanceView(Context context, AttributeSet attr){
		super(context, attr);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public void init(){
		// attachToRoot is true, so the children hang directly under this view and the findViewById
		// calls below search its own subtree.
		mInflater.inflate(R.layout.slide_basic_throttle_assistance, this, true);
		RelativeLayout slideContainer = (RelativeLayout) findViewById(R.id.slide_container);
		// Only the height is overridden, with ConfigHelper.height; the width comes from the layout
		// file.
		slideContainer.getLayoutParams().height = (int) ConfigHelper.height;
		
		RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
		// Editing the params in place is enough here because no layout pass has run yet; the
		// animations later call setLayoutParams to force a new layout.
		phoneContainer.getLayoutParams().width = (int) (1056*ConfigHelper.ratio);
		phoneContainer.getLayoutParams().height = (int) (528*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)phoneContainer.getLayoutParams()).leftMargin = (int) (140*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)phoneContainer.getLayoutParams()).bottomMargin = (int) (60*ConfigHelper.ratio);
		
		ImageView imgFrame = (ImageView) findViewById(R.id.img_help_frame);
		imgFrame.getLayoutParams().width = (int) (1056*ConfigHelper.ratio);
		imgFrame.getLayoutParams().height = (int) (528*ConfigHelper.ratio);
		
		imgPhone = (ImageView) findViewById(R.id.img_phone);
		imgPhone.getLayoutParams().width = (int) (852*ConfigHelper.ratio);
		imgPhone.getLayoutParams().height = (int) (484*ConfigHelper.ratio);
		
		TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
		txtTopTitle.setTypeface(ConfigHelper.fontSemiBold);
		txtTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (68*ConfigHelper.ratio));
		((ViewGroup.MarginLayoutParams)txtTopTitle.getLayoutParams()).topMargin = (int) (52*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)txtTopTitle.getLayoutParams()).leftMargin = (int) (252*ConfigHelper.ratio);
		
		imgTakeOff = (ImageView) findViewById(R.id.img_take_off);
		imgTakeOff.getLayoutParams().width = (int) (644*ConfigHelper.ratio);
		imgTakeOff.getLayoutParams().height = (int) (128*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgTakeOff.getLayoutParams()).leftMargin = (int) (140*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgTakeOff.getLayoutParams()).bottomMargin = (int) (140*ConfigHelper.ratio);
		
		txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
		txtSubTitle.setTypeface(ConfigHelper.fontSemiBold);
		txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (68*ConfigHelper.ratio));
		((ViewGroup.MarginLayoutParams)txtSubTitle.getLayoutParams()).leftMargin = (int) (140*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)txtSubTitle.getLayoutParams()).bottomMargin = (int) (52*ConfigHelper.ratio);
		
		imgUav = (ImageView) findViewById(R.id.img_uav_side);
		imgUav.getLayoutParams().width = (int) (740*ConfigHelper.ratio);
		imgUav.getLayoutParams().height = (int) (260*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).rightMargin = (int) (160*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin = (int) (120*ConfigHelper.ratio);
		
		imgHand = (ImageView) findViewById(R.id.img_help_hand);
		imgHand.getLayoutParams().width = (int) (152*ConfigHelper.ratio);
		imgHand.getLayoutParams().height = (int) (120*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgHand.getLayoutParams()).leftMargin = (int) (-52*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgHand.getLayoutParams()).bottomMargin = (int) (-60*ConfigHelper.ratio);
		
		// The joystick's starting bottom margin of 80 units, like the drone's 120, is restored
		// again by resetAnimation and runAnimationS1Set1, so all three places must agree.
		imgJoystick = (ImageView) findViewById(R.id.img_joystick);
		imgJoystick.getLayoutParams().width = (int)(72*ConfigHelper.ratio);
		imgJoystick.getLayoutParams().height = (int)(72*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).leftMargin = (int) (260*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin = (int) (80*ConfigHelper.ratio);
	}

	/**
	 * Only holdUFOAnimation and its frames read this flag. resetAnimation removes the runnables
	 * already posted on handler.
	 */
	boolean isStop = false;
	
	/** The fade-outs of runAnimationS1Set1, which resetAnimation cancels along with their fade-in. */
	ObjectAnimator[] fadeOuts = {};
	
	/**
	 * Stops the view animations and the posted steps, and restores the first sequence's start:
	 * margins, "Set to 10" text, images and full alpha.
	 */
	public void resetAnimation(){
		isStop = true;
		imgHand.clearAnimation();
		imgJoystick.clearAnimation();
		txtSubTitle.clearAnimation();
		imgTakeOff.clearAnimation();
		imgUav.clearAnimation();
		// Removed after clearAnimation, whose end listeners may post the next steps.
		handler.removeCallbacksAndMessages(null);
		for(ObjectAnimator fadeOut : fadeOuts)
			fadeOut.cancel();
		// ObjectAnimator.cancel leaves alpha at its mid-fade value, so full opacity is set
		// explicitly.
		imgTakeOff.setAlpha(1f);
		txtSubTitle.setAlpha(1f);
		imgUav.setAlpha(1f);
		imgHand.setAlpha(1f);
		imgJoystick.setAlpha(1f);
		
		((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin = (int) (120*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin = (int) (80*ConfigHelper.ratio);
		
		// The first sequence's content is put back because runAnimationS1Set1 swaps it for the
		// second sequence's.
		txtSubTitle.setText("Set to 10");
		imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_10"));
		imgUav.setImageResource(ConfigHelper.getImage("uav_side"));
	}
	
	public void runAnimation(){
		// Cleared so holdUFOAnimation can run again after a reset; the chain below starts after a
		// 1000 ms pause.
		isStop = false;
		
		handler.postDelayed(new Runnable(){
			public void run(){
				// Each step captures the margin at its own start and adds a fixed delta, so
				// positions build up from step to step instead of being absolute.
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin = 280*ConfigHelper.ratio;
				// Motion is done by rewriting layoutParams on each frame, not by transforming the
				// drawing, so the last margin stays after the animation ends and becomes the next
				// step's start; e.g. ratio 0.5: start 40, delta 140, a frame at interpolatedTime
				// 0.5 sets (int)(40+70) = 110.
				Animation animation = new Animation(){
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						android.view.ViewGroup.LayoutParams lp = imgJoystick.getLayoutParams();
						((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
						imgJoystick.setLayoutParams(lp);
					}
				};
				animation.setDuration(500);
				imgJoystick.startAnimation(animation);
				
				// Runs 100 ms after the stick starts moving, so the drone reacts just after the
				// stick.
				handler.postDelayed(new Runnable(){
					public void run(){
						imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
						final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
						// A 720-unit rise over 3000 ms; with ratio 0.5 the margin would go from 60
						// to 420 if the animation ran to its end.
						final float addBottomMargin = 360*ConfigHelper.ratio+360*ConfigHelper.ratio;
						Animation animation = new Animation(){
							protected void applyTransformation(float interpolatedTime, Transformation t) {
								android.view.ViewGroup.LayoutParams lp = imgUav.getLayoutParams();
								((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
								imgUav.setLayoutParams(lp);
							}
						};
						animation.setDuration(3000);
						imgUav.startAnimation(animation);
						
						// Step 2 starts its drone animation 2100 ms into this 3000 ms rise;
						// startAnimation replaces the rise, and the descent begins from whatever
						// margin was reached by then.
						handler.postDelayed(new Runnable(){
							public void run(){
								animationS1Set10Step2();
							}
						}, 2000);
					}
				}, 100);
			}
		}, 1000);
	}
	
	public void animationS1Set10Step2(){
		final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
		// Takes the stick down 200 of the 280 units it rose; step 3 adds them back.
		final float addBottomMargin = -200*ConfigHelper.ratio;
		Animation animation = new Animation(){
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				android.view.ViewGroup.LayoutParams lp = imgJoystick.getLayoutParams();
				((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
				imgJoystick.setLayoutParams(lp);
			}
		};
		animation.setDuration(500);
		imgJoystick.startAnimation(animation);
		
		handler.postDelayed(new Runnable(){
			public void run(){
				imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
				// Lowers the drone by 640 units over 2500 ms.
				final float addBottomMargin = -360*ConfigHelper.ratio-280*ConfigHelper.ratio;
				Animation animation = new Animation(){
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						android.view.ViewGroup.LayoutParams lp = imgUav.getLayoutParams();
						((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
						imgUav.setLayoutParams(lp);
					}
				};
				animation.setDuration(2500);
				imgUav.startAnimation(animation);
				
				// Step 3 starts its drone rise 500 ms after this post, at 2000 ms of the 2500 ms
				// descent, replacing the descent midway.
				handler.postDelayed(new Runnable(){
					public void run(){
						animationS1Set10Step3();
					}
				}, 1500);
			}
		}, 100);
	}
	
	public void animationS1Set10Step3(){
		final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
		final float addBottomMargin = 200*ConfigHelper.ratio;
		Animation animation = new Animation(){
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				android.view.ViewGroup.LayoutParams lp = imgJoystick.getLayoutParams();
				((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
				imgJoystick.setLayoutParams(lp);
			}
		};
		animation.setDuration(500);
		imgJoystick.startAnimation(animation);
		
		handler.postDelayed(new Runnable(){
			public void run(){
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
				// Two thirds of the 640-unit descent; with ratio 0.5 that is 320 × 0.6666666 ≈
				// 213.3, truncated per frame to whole pixels.
				final float addBottomMargin = (360*ConfigHelper.ratio+280*ConfigHelper.ratio)*0.6666666f;
				Animation animation = new Animation(){
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						android.view.ViewGroup.LayoutParams lp = imgUav.getLayoutParams();
						((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
						imgUav.setLayoutParams(lp);
					}
				};
				animation.setDuration(2000);
				imgUav.startAnimation(animation);
				
				// The fade to the second sequence begins 1800 ms into this 2000 ms rise, so the
				// drone is still moving as it starts fading.
				handler.postDelayed(new Runnable(){
					public void run(){
						runAnimationS1Set1();
					}
				}, 1800);
			}
		}, 500);
	}
	
	/**
	 * Fades all five views out over 250 ms, swaps content while they are invisible, then fades
	 * them back in.
	 */
	public void runAnimationS1Set1(){
		ObjectAnimator outAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 1f, 0f);
		outAnim1.setDuration(250);
		outAnim1.start();
		
		ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1f, 0f);
		outAnim2.setDuration(250);
		outAnim2.start();
		
		ObjectAnimator outAnim3 = ObjectAnimator.ofFloat(imgUav, "alpha", 1f, 0f);
		outAnim3.setDuration(250);
		outAnim3.start();
		
		ObjectAnimator outAnim4 = ObjectAnimator.ofFloat(imgHand, "alpha", 1f, 0f);
		outAnim4.setDuration(250);
		outAnim4.start();

		ObjectAnimator outAnim5 = ObjectAnimator.ofFloat(imgJoystick, "alpha", 1f, 0f);
		outAnim5.setDuration(250);
		outAnim5.start();
		// Stored so resetAnimation can cancel fades that are still running.
		fadeOuts = new ObjectAnimator[]{outAnim1, outAnim2, outAnim3, outAnim4, outAnim5};
		
		// Runs as the 250 ms fade-out ends, so the margins jump back to 120 and 80 units while the
		// views are fully transparent and the jump is not seen.
		handler.postDelayed(new Runnable(){
			public void run(){
				((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin = (int) (120*ConfigHelper.ratio);
				((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin = (int) (80*ConfigHelper.ratio);
				
				txtSubTitle.setText("Set to 1");
				imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_1"));
				
				ObjectAnimator inAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 0f, 1f);
				inAnim1.setDuration(250);
				inAnim1.start();
				
				ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0f, 1f);
				inAnim2.setDuration(250);
				inAnim2.start();
				
				ObjectAnimator inAnim3 = ObjectAnimator.ofFloat(imgUav, "alpha", 0f, 1f);
				inAnim3.setDuration(250);
				inAnim3.start();
				
				ObjectAnimator inAnim4 = ObjectAnimator.ofFloat(imgHand, "alpha", 0f, 1f);
				inAnim4.setDuration(250);
				inAnim4.start();
				
				ObjectAnimator inAnim5 = ObjectAnimator.ofFloat(imgJoystick, "alpha", 0f, 1f);
				inAnim5.setDuration(250);
				inAnim5.start();
				
				// Posted once the 250 ms fade-in is done; step 1 then waits another 1000 ms
				// itself.
				handler.postDelayed(new Runnable(){
					public void run(){
						animationS1Set1Step1();
					}
				}, 250);
			}
		}, 250);
	}
	
	/**
	 * Repeats the first sequence's stick-up and drone rise but faster: 400 ms for the stick and
	 * 1000 ms for the 720-unit rise.
	 */
	public void animationS1Set1Step1(){
		handler.postDelayed(new Runnable(){
			public void run(){
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin = 280*ConfigHelper.ratio;
				Animation animation = new Animation(){
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						android.view.ViewGroup.LayoutParams lp = imgJoystick.getLayoutParams();
						((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
						imgJoystick.setLayoutParams(lp);
					}
				};
				animation.setDuration(400);
				imgJoystick.startAnimation(animation);
				
				handler.postDelayed(new Runnable(){
					public void run(){
						imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
						final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
						final float addBottomMargin = 360*ConfigHelper.ratio+360*ConfigHelper.ratio;
						Animation animation = new Animation(){
							protected void applyTransformation(float interpolatedTime, Transformation t) {
								android.view.ViewGroup.LayoutParams lp = imgUav.getLayoutParams();
								((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
								imgUav.setLayoutParams(lp);
							}
						};
						animation.setDuration(1000);
						imgUav.startAnimation(animation);
						// Set after startAnimation, which still works because the animation only
						// starts on a later drawn frame; at its end holdUFOAnimation(5) gives four
						// up-and-down cycles of 500 ms.
						animation.setAnimationListener(new AnimationListener(){
							public void onAnimationStart(Animation animation) {}
							public void onAnimationRepeat(Animation animation){}
							public void onAnimationEnd(Animation animation) {
								holdUFOAnimation(5);
							}
						});
						
						// Step 2 starts 250 ms into the 1000 ms rise, so the stick eases down
						// while the drone is still climbing.
						handler.postDelayed(new Runnable(){
							public void run(){
								animationS1Set1Step2();
							}
						}, 250);
					}
				}, 100);
			}
		}, 1000);
	}
	
	public void animationS1Set1Step2(){
		final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
		// Takes the stick down 140 of the 280 units; step 3 lowers it 60 more and step 4 returns
		// those 60.
		final float addBottomMargin = -140*ConfigHelper.ratio;
		Animation animation = new Animation(){
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				android.view.ViewGroup.LayoutParams lp = imgJoystick.getLayoutParams();
				((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
				imgJoystick.setLayoutParams(lp);
			}
		};
		animation.setDuration(500);
		imgJoystick.startAnimation(animation);
		
		// Step 3 runs 2500 ms later, time in which the drone bobs.
		handler.postDelayed(new Runnable(){
			public void run(){
				animationS1Set1Step3();
			}
		}, 2500);
	}
	
	public void animationS1Set1Step3(){
		final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
		final float addBottomMargin = -60*ConfigHelper.ratio;
		Animation animation = new Animation(){
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				android.view.ViewGroup.LayoutParams lp = imgJoystick.getLayoutParams();
				((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
				imgJoystick.setLayoutParams(lp);
			}
		};
		animation.setDuration(500);
		imgJoystick.startAnimation(animation);

		handler.postDelayed(new Runnable(){
			public void run(){
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
				// The same 640-unit descent as the first sequence, started 100 ms after the stick
				// moves.
				final float addBottomMargin = -360*ConfigHelper.ratio-280*ConfigHelper.ratio;
				Animation animation = new Animation(){
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						android.view.ViewGroup.LayoutParams lp = imgUav.getLayoutParams();
						((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
						imgUav.setLayoutParams(lp);
					}
				};
				animation.setDuration(1000);
				imgUav.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener(){
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation){}
					// The drone bobs again after landing, and the next slide is requested 2500 ms
					// later through handler, so a resetAnimation before then prevents the slide
					// change.
					public void onAnimationEnd(Animation animation) {
						holdUFOAnimation(5);
						handler.postDelayed(new Runnable(){
							public void run(){
								mActivity.goNextSlide();
							}
						}, 2500);
					}
				});
			}
		}, 100);
		
		// Called at once, not after the animations: step 4 applies its own 500 ms delay, so the
		// stick rises again just as this step's 500 ms stick-down ends.
		animationS1Set1Step4();
	}
	
	public void animationS1Set1Step4(){
		// Raises the stick the 60 units step 3 took away, leaving it 140 units above its start.
		handler.postDelayed(new Runnable(){
			public void run(){
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin = 60*ConfigHelper.ratio;
				Animation animation = new Animation(){
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						android.view.ViewGroup.LayoutParams lp = imgJoystick.getLayoutParams();
						((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
						imgJoystick.setLayoutParams(lp);
					}
				};
				animation.setDuration(500);
				imgJoystick.startAnimation(animation);
			}
		}, 500);
	}
	
	// Bobs the hovering drone up and down, repeating until the count runs out or the slide is stopped
	public void holdUFOAnimation(final int times){
		// Checked on entry and in every frame, so a reset stops both the next cycle and any bob in
		// progress.
		if(isStop)
			return;
		// The count drops before the test, so a call with n bobs n−1 times; holdUFOAnimation(5)
		// bobs for 5, 4, 3 and 2 and stops at 1, a call with 1 does nothing, and 0 or a negative
		// count never reaches zero and keeps bobbing until isStop is set.
		final int nextTimes = times - 1;
		if(nextTimes == 0)
			return;
		final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
		// Up 2 units for 250 ms, then down for the next 250 ms, filling the 500 ms before the next
		// call.
		final float addBottomMargin = 2*ConfigHelper.ratio;
		Animation animation = new Animation(){
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if(isStop)
					return;
				android.view.ViewGroup.LayoutParams lp = imgUav.getLayoutParams();
				((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
				imgUav.setLayoutParams(lp);
			}
		};
		animation.setDuration(250);
		imgUav.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener(){
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationEnd(Animation endedAnimation) {
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
				// The drop is truncated to whole pixels so that, from a whole-pixel margin, it
				// matches what the rise added: with ratio 0.75 the rise takes 100 to (int)101.5 =
				// 101 and the drop returns it to 100.
				final float addBottomMargin = -(int)(2*ConfigHelper.ratio);
				Animation animation = new Animation(){
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if(isStop)
							return;
						android.view.ViewGroup.LayoutParams lp = imgUav.getLayoutParams();
						((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) (oringalMargin+addBottomMargin*interpolatedTime);
						imgUav.setLayoutParams(lp);
					}
				};
				animation.setDuration(250);
				imgUav.startAnimation(animation);
			}
		});
		
		// Scheduled through handler, apart from both animations, so resetAnimation's
		// removeCallbacksAndMessages cancels the next cycle.
		handler.postDelayed(new Runnable(){
			public void run(){
				holdUFOAnimation(nextTimes);
			}
		}, 500);
	}
}
