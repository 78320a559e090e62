/*
 * Builds a help slide that sizes its inflated views by ConfigHelper.ratio and then plays a
 * scripted demo twice, first under a "Set to 10" caption and then under "Set to 1". In each pass
 * the joystick icon is pushed and pulled by changing its bottom margin while the drone image
 * slides out and back by changing its right margin. After the second pass the host activity's
 * goNextSlide is called. Every step is chained through one Handler with postDelayed, and each move
 * is a custom Animation that rewrites real layout params from whatever margin the view has when
 * the step runs. runAnimation starts the sequence, and resetAnimation sets isStop, drops every
 * queued step and restores the starting margins, alphas, caption and images so a replay starts
 * from the same state.
 */
package com.cynetor.blutechdrone.Help.Advance;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.ConfigHelper;
import com.cynetor.blutechdrone.Help.EasingsConstants;
import com.cynetor.blutechdrone.R;

/**
 * Must be built with a FlightAssistanceAdvanceActivity as its context and on a thread with a
 * Looper, because the constructor casts the context and the no-argument Handler binds to the
 * constructing thread's Looper.
 */
public class DampingView extends RelativeLayout {

	ImageView imgUav, imgJoystick,imgJoystick2, imgTakeOff,imgHand, imgTap, imgPhone;
	TextView txtSubTitle;
	/**
	 * Set by resetAnimation and cleared by runAnimation, but only holdUFOAnimation and its frame
	 * callbacks read it; the other steps are stopped by removing their queued callbacks instead.
	 */
	boolean isStop;
	
	/**
	 * Every delayed step of both passes is posted here, so resetAnimation can drop them all with
	 * one removeCallbacksAndMessages(null) call.
	 */
	Handler handler = new Handler();
	/** The fade-outs of runAnimationS1Set1, which resetAnimation cancels along with their fade-in. */
	ObjectAnimator[] fadeOuts = {};
	LayoutInflater mInflater;
	FlightAssistanceAdvanceActivity mActivity;
	
	public DampingView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// Kept so the last step can call goNextSlide; any other context type throws
		// ClassCastException here.
		mActivity = (FlightAssistanceAdvanceActivity) context;
		
		init();
	}

	public void init(){
		// Attaches the layout's views as children of this RelativeLayout, so the findViewById
		// calls below search it.
		mInflater.inflate(R.layout.slide_advance_damping, this, true);
		
		RelativeLayout slideContainer = (RelativeLayout) findViewById(R.id.slide_container);
		slideContainer.getLayoutParams().height = (int) ConfigHelper.height;

		// Sizes and margins below are design pixels multiplied by ConfigHelper.ratio and truncated
		// to int; with ratio 0.5, for example, the 1056×528 phone container becomes 528×264.
		RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
		phoneContainer.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
		phoneContainer.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);
		
		((ViewGroup.MarginLayoutParams)phoneContainer.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)phoneContainer.getLayoutParams()).bottomMargin = (int) (60 * ConfigHelper.ratio);
		
		ImageView imgFrame = (ImageView) findViewById(R.id.img_help_frame);
		imgFrame.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
		imgFrame.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);
		
		imgPhone = (ImageView) findViewById(R.id.img_phone);
		imgPhone.getLayoutParams().width = (int) (852 * ConfigHelper.ratio);
		imgPhone.getLayoutParams().height = (int) (484 * ConfigHelper.ratio);
		
		TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
		txtTopTitle.setTypeface(ConfigHelper.fontSemiBold);
		// Pixel units keep the text scaled by ratio like the images rather than by the user's font
		// scale.
		txtTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ConfigHelper.ratio * 68));
		((ViewGroup.MarginLayoutParams)txtTopTitle.getLayoutParams()).topMargin = (int) (52 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)txtTopTitle.getLayoutParams()).leftMargin = (int) (252 * ConfigHelper.ratio);
		
		imgTakeOff = (ImageView) findViewById(R.id.img_take_off);
		imgTakeOff.getLayoutParams().width = (int) (644 * ConfigHelper.ratio);
		imgTakeOff.getLayoutParams().height = (int) (128 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgTakeOff.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgTakeOff.getLayoutParams()).bottomMargin = (int) (140 * ConfigHelper.ratio);
		
		txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
		txtSubTitle.setTypeface(ConfigHelper.fontSemiBold);
		txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ConfigHelper.ratio * 68));
		((ViewGroup.MarginLayoutParams)txtSubTitle.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)txtSubTitle.getLayoutParams()).bottomMargin = (int) (52 * ConfigHelper.ratio);
		
		// The drone rests at a bottom margin of (120 + 2×360)·ratio = 840·ratio and a right margin
		// of 160·ratio; holdUFOAnimation bobs the first and the slide steps move the second.
		imgUav = (ImageView) findViewById(R.id.img_uav_side);
		imgUav.getLayoutParams().width = (int) (740 * ConfigHelper.ratio);
		imgUav.getLayoutParams().height = (int) (260 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).rightMargin = (int) (160 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin = (int) ((120 * ConfigHelper.ratio) + (360 * ConfigHelper.ratio) * 2);
		
		imgHand = (ImageView) findViewById(R.id.img_help_hand);
		imgHand.getLayoutParams().width = (int) (152 * ConfigHelper.ratio);
		imgHand.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgHand.getLayoutParams()).leftMargin = (int) (-300 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgHand.getLayoutParams()).bottomMargin = (int) (-60 * ConfigHelper.ratio);
		
		// The joystick rests at a bottom margin of (80 + 140)·ratio = 220·ratio. A push adds
		// 140·ratio to reach 360·ratio, a pull subtracts 280·ratio to reach 80·ratio, and a final
		// 140·ratio returns it to rest. resetAnimation repeats this rest value, so the two must
		// stay in step.
		imgJoystick = (ImageView) findViewById(R.id.img_joystick);
		imgJoystick.getLayoutParams().width = (int) (72 * ConfigHelper.ratio);
		imgJoystick.getLayoutParams().height = (int) (72 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).rightMargin = (int) (260 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin = (int) ((80 * ConfigHelper.ratio) + (1 * 140 * ConfigHelper.ratio));
		
	}
	
	/**
	 * Stops the demo and returns every view to the state that init and the "Set to 10" pass
	 * expect, so runAnimation can replay from the start.
	 */
	public void resetAnimation(){
		// Set first so bob frames already running stop writing margins and holdUFOAnimation
		// schedules no more rounds.
		isStop = true;
		// Drops every queued step, including pending bob rounds, the caption swap with its
		// fade-ins, and the final goNextSlide.
		handler.removeCallbacksAndMessages(null);
		// Clearing the view animations first stops the custom Animations from rewriting, on their
		// next frame, the margins restored below.
		imgHand.clearAnimation();
		imgJoystick.clearAnimation();
		txtSubTitle.clearAnimation();
		imgTakeOff.clearAnimation();
		imgUav.clearAnimation();
		// Cancelling leaves each view at whatever alpha its fade had reached, so full opacity is
		// set explicitly afterwards.
		for(ObjectAnimator fadeOut : fadeOuts)
			fadeOut.cancel();
		imgTakeOff.setAlpha(1f);
		txtSubTitle.setAlpha(1f);
		imgHand.setAlpha(1f);
		imgJoystick.setAlpha(1f);
		
		((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin = (int) ((80 * ConfigHelper.ratio) + (1 * 140 * ConfigHelper.ratio));
		((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).rightMargin = (int) (160 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin = (int) ((120 * ConfigHelper.ratio) + (360 * ConfigHelper.ratio) * 2);
		
		// runAnimationS1Set1 switches the caption and image to the "Set to 1" pass, so the first
		// pass's content is put back here.
		txtSubTitle.setText("Set to 10");
		imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_10"));
		imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
	}
	
	/**
	 * Plays the "Set to 10" pass. Counted from the call, bobs start at 0, 500 and 1000 ms, the
	 * joystick push at 2000 ms, the drone slide at 2100 ms, and animationS1Set10Step2 at 3600 ms.
	 */
	public void runAnimation(){
		// Cleared first because holdUFOAnimation returns at once while isStop is still set by a
		// reset.
		isStop = false;
		
		// Gives three bobs, because holdUFOAnimation decrements before its zero check. They end
		// about 1500 ms in, before the 2100 ms slide, so the two animations on imgUav don't
		// replace each other.
		holdUFOAnimation(4);
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// Read when the step runs, not at call time, so the push starts from the
				// joystick's current margin, which is 220·ratio after init or a reset.
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin = (140 * ConfigHelper.ratio);
				
				// Writes a real layout margin on every frame, and setLayoutParams re-lays out the
				// view; at interpolatedTime 1 the margin equals the start plus the full offset.
				Animation a = new Animation() {
					
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
						((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin + (addBottomMargin*(interpolatedTime)));
						imgJoystick.setLayoutParams(params);
					}
				};
				// No interpolator is set, so Animation's default accelerate-decelerate curve
				// applies.
				a.setDuration(500);
				imgJoystick.startAnimation(a);
				
				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Starts 100 ms after the push and runs 2000 ms, while the next step is
						// queued 1500 ms in, so the pull overlaps the last 500 ms of the slide.
						final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).rightMargin;
						final float addRightMargin = (600 * ConfigHelper.ratio);
						
						Animation a = new Animation() {
							
							@Override
							protected void applyTransformation(float interpolatedTime, Transformation t) {
								ViewGroup.LayoutParams params = imgUav.getLayoutParams();
								((ViewGroup.MarginLayoutParams)params).rightMargin = (int) (oringalMargin + (addRightMargin*(interpolatedTime)));
								imgUav.setLayoutParams(params);
							}
						};
						a.setDuration(2000);
						a.setInterpolator(EasingsConstants.easeInSine);
						imgUav.startAnimation(a);
						
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								animationS1Set10Step2();
							}
						}, 1500);
						
					}
				}, 100);
				
			}
		}, 2000);
		
	}
	
	/**
	 * Reverses the first pass. The joystick is pulled from 360·ratio to 80·ratio over 500 ms, the
	 * drone slides back 500 ms later, the joystick returns to rest at 1500 ms, and
	 * runAnimationS1Set1 follows 2500 ms after this call.
	 */
	public void animationS1Set10Step2(){
		
		final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
		// With ratio 1 the pull takes the margin from 360 to 80, twice the push distance.
		final float addBottomMargin = (-280 * ConfigHelper.ratio);
		
		Animation a = new Animation() {
			
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
				((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin + (addBottomMargin*(interpolatedTime)));
				imgJoystick.setLayoutParams(params);
			}
		};
		a.setDuration(500);
		imgJoystick.startAnimation(a);
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs 2000 ms after the slide began, when its 2000 ms run is due to end, so the
				// fixed −600·ratio offset mirrors the earlier +600·ratio.
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).rightMargin;
				final float addRightMargin = (-600 * ConfigHelper.ratio);
				
				Animation a = new Animation() {
					
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						ViewGroup.LayoutParams params = imgUav.getLayoutParams();
						((ViewGroup.MarginLayoutParams)params).rightMargin = (int) (oringalMargin + (addRightMargin*(interpolatedTime)));
						imgUav.setLayoutParams(params);
					}
				};
				a.setDuration(2000);
				a.setInterpolator(EasingsConstants.easeInSine);
				imgUav.startAnimation(a);
				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						runAnimationS1Set1();
					}
				}, 2000);
			}
		}, 500);

		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// By 1500 ms the 500 ms pull has ended at 80·ratio, so adding 140·ratio brings the
				// joystick back to its 220·ratio rest.
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin = (140 * ConfigHelper.ratio);
				
				Animation a = new Animation() {
					
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
						((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin + (addBottomMargin*(interpolatedTime)));
						imgJoystick.setLayoutParams(params);
					}
				};
				a.setDuration(500);
				imgJoystick.startAnimation(a);
				
			}
		}, 1500);
		
		
		
	}
	
	/**
	 * Starts the "Set to 1" pass. While three more bobs play, the caption, its image, the hand and
	 * the joystick fade out over 250 ms. The caption and image are then swapped, all four fade
	 * back in, and animationS1Set1Step1 runs 500 ms after this call.
	 */
	public void runAnimationS1Set1(){
		holdUFOAnimation(4);
		
		ObjectAnimator outAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 1f,0);
		outAnim1.setDuration(250);
		outAnim1.start();
		
		ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1f,0);
		outAnim2.setDuration(250);
		outAnim2.start();
		
		ObjectAnimator outAnim4 = ObjectAnimator.ofFloat(imgHand, "alpha", 1f,0);
		outAnim4.setDuration(250);
		outAnim4.start();
		
		ObjectAnimator outAnim5 = ObjectAnimator.ofFloat(imgJoystick, "alpha", 1f,0);
		outAnim5.setDuration(250);
		outAnim5.start();
		// Replacing the array on each pass leaves only this pass's fades for resetAnimation to
		// cancel.
		fadeOuts = new ObjectAnimator[]{outAnim1, outAnim2, outAnim4, outAnim5};
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Swapped once the 250 ms fade-out has ended, so the change happens while the
				// views are transparent.
				txtSubTitle.setText("Set to 1");
				imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_1"));
				
				ObjectAnimator inAnim1 = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 0f,1);
				inAnim1.setDuration(250);
				inAnim1.start();

				ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0f,1);
				inAnim2.setDuration(250);
				inAnim2.start();

				ObjectAnimator inAnim3 = ObjectAnimator.ofFloat(imgHand, "alpha", 0f,1);
				inAnim3.setDuration(250);
				inAnim3.start();
				
				ObjectAnimator inAnim5 = ObjectAnimator.ofFloat(imgJoystick, "alpha", 0f,1);
				inAnim5.setDuration(250);
				inAnim5.start();
				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						animationS1Set1Step1();
					}
				}, 250);
				
			}
		}, 250);
		
		
	}
	
	/**
	 * The posted step runs 1500 ms after runAnimationS1Set1 began, when its three 500 ms bob
	 * rounds end. It then pushes the joystick and slides the drone together and calls
	 * animationS1Set1Step2 800 ms later.
	 */
	public void animationS1Set1Step1(){
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin = (140 * ConfigHelper.ratio);
				
				Animation a = new Animation() {
					
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
						((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin + (addBottomMargin*(interpolatedTime)));
						imgJoystick.setLayoutParams(params);
					}
				};
				a.setDuration(500);
				imgJoystick.startAnimation(a);
				
				
				
				// Unlike the first pass there is no 100 ms gap, and easeOutQuart covers most of
				// the 600·ratio early.
				final float oringalMargin2 = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).rightMargin;
				final float addRightMargin2 = (600 * ConfigHelper.ratio);
				
				Animation a2 = new Animation() {
					
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						ViewGroup.LayoutParams params = imgUav.getLayoutParams();
						((ViewGroup.MarginLayoutParams)params).rightMargin = (int) (oringalMargin2 + (addRightMargin2*(interpolatedTime)));
						imgUav.setLayoutParams(params);
					}
				};
				a2.setDuration(2000);
				a2.setInterpolator(EasingsConstants.easeOutQuart);
				imgUav.startAnimation(a2);
				
				// Step 2 replaces this slide well before its 2000 ms end, so the return there is
				// computed from the margin actually reached.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						animationS1Set1Step2();
					}
				}, 800);
				
			}
		}, 1000);

	}
	
	/**
	 * The quicker pull of the second pass. The joystick drops 280·ratio in 200 ms, the drone heads
	 * back to rest at 100 ms and the joystick at 200 ms, and goNextSlide runs 2100 ms after this
	 * call.
	 */
	public void animationS1Set1Step2(){
		

			final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
			// The 500 ms push began 800 ms earlier, so the pull normally starts from 360·ratio;
			// with ratio 1 it goes from 360 to 80.
			final float addBottomMargin = (-280 * ConfigHelper.ratio);
			
			Animation a = new Animation() {
				
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
					((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin + (addBottomMargin*(interpolatedTime)));
					imgJoystick.setLayoutParams(params);
				}
			};
			a.setDuration(200);
			imgJoystick.startAnimation(a);

			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Targeting the same int-truncated rest value that init sets lands the drone
					// exactly on its start margin; with ratio 1.5 the target is 240, so from a
					// margin of 700 the offset is −460.
					final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).rightMargin;
					// Back to the rest margin: the slide out is only about 900 ms into its 2 s here.
					final float addRightMargin = ((int) (160 * ConfigHelper.ratio) - oringalMargin);
					
					Animation a = new Animation() {
						
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							ViewGroup.LayoutParams params = imgUav.getLayoutParams();
							((ViewGroup.MarginLayoutParams)params).rightMargin = (int) (oringalMargin + (addRightMargin*(interpolatedTime)));
							imgUav.setLayoutParams(params);
						}
					};
					// At 1700 ms this ends before goNextSlide, which is queued 2000 ms after this
					// runnable.
					a.setDuration(1700);
					a.setInterpolator(EasingsConstants.easeOutQuart);
					imgUav.startAnimation(a);
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Hands control back to the activity; resetAnimation removes this call
							// if it is still queued.
							mActivity.goNextSlide();
						}
					}, 2000);
					
				}
			}, 100);
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Queued 200 ms after the 200 ms pull began, so this normally reads about
					// 80·ratio; computing the offset to rest keeps the end point correct even if
					// the pull hasn't quite finished.
					final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgJoystick.getLayoutParams()).bottomMargin;
					// Back to rest from wherever the 200 ms pull has got to.
					final float addBottomMargin = ((int) ((80 * ConfigHelper.ratio) + (1 * 140 * ConfigHelper.ratio)) - oringalMargin);
					
					Animation a = new Animation() {
						
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
							((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin + (addBottomMargin*(interpolatedTime)));
							imgJoystick.setLayoutParams(params);
						}
					};
					a.setDuration(500);
					imgJoystick.startAnimation(a);
					
				}
			}, 200);
			

	}	
	
	// Bobs the drone up and down a few times while it hovers.
	public void holdUFOAnimation(int times){
		// Returning here also stops the chain of rounds after a reset.
		if(isStop)
			return;
		
		// Decrementing before the check means a call with n above zero plays n − 1 bobs;
		// holdUFOAnimation(4) plays rounds with 3, 2 and 1 left, and the call with 1 stops.
		times-=1;
		if(times==0)
			return;
		
		final int nextTimes = times;
		
		// Each round starts from the current bottom margin, 840·ratio at rest, and rises by
		// 2·ratio over 250 ms.
		final float oringalMargin = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
		final float addBottomMargin = (2 * ConfigHelper.ratio);
		
		Animation a = new Animation() {
			
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				
				// Checked per frame so a reset stops the bob from overwriting the restored margin.
				if(isStop)
					return;
				
				ViewGroup.LayoutParams params = imgUav.getLayoutParams();
				((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin + (addBottomMargin*(interpolatedTime)));
				imgUav.setLayoutParams(params);
			}
		};
		a.setDuration(250);
		imgUav.startAnimation(a);
		
		a.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			// Chains the 250 ms down phase onto the end of the up phase, so one round takes 500
			// ms, matching the delay of the next round below.
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// With ratio 0.75 the up phase adds 1.5 but ends 1 pixel higher after truncation,
				// and the down phase takes away exactly 1.
				final float oringalMargin2 = ((ViewGroup.MarginLayoutParams)imgUav.getLayoutParams()).bottomMargin;
				// The whole pixels the up phase added, so the truncated bob ends where it began.
				final float addBottomMargin2 = (-(int) (2* ConfigHelper.ratio));
				
				Animation a = new Animation() {
					
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						
						// clearAnimation in resetAnimation can end a running up phase and fire
						// this callback, so the down phase checks isStop too.
						if(isStop)
							return;
						
						ViewGroup.LayoutParams params = imgUav.getLayoutParams();
						((ViewGroup.MarginLayoutParams)params).bottomMargin = (int) (oringalMargin2 + (addBottomMargin2*(interpolatedTime)));
						imgUav.setLayoutParams(params);
					}
				};
				a.setDuration(250);
				imgUav.startAnimation(a);
				
			}
		});
		
		// Queued 500 ms ahead so it begins as the down phase ends; removeCallbacksAndMessages in
		// resetAnimation cancels it.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				holdUFOAnimation(nextTimes);
			}
		}, 500);
		

	}
}
