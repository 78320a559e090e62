/*
 * Plays a help-slide demo. init inflates the slide and scales each child by ConfigHelper.ratio.
 * runAnimation then drives a chain of Handler-posted steps that push a joystick image up and down
 * and slide a UAV image forward and back, first under the "Set to 10" caption and then, after a
 * cross-fade, under "Set to 1", and finally calls the activity's goNextSlide. Every motion is a
 * view Animation whose applyTransformation rewrites the view's margins, so each step's end
 * position stays in the layout params and the next step reads it as its start. resetAnimation sets
 * isStop, drops every pending post and restores the rest margins, captions and alphas;
 * runAnimation starts from whatever margins are current, so it expects the rest values that init
 * and resetAnimation set.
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
import com.cynetor.blutechdrone.R;

public class StabilityView  extends RelativeLayout{
	/**
	 * One Handler holds every pending step of the sequence, so removeCallbacksAndMessages(null) in
	 * resetAnimation cancels all of them at once.
	 */
	final Handler handler = new Handler();

	LayoutInflater mInflater;
	FlightAssistanceAdvanceActivity mActivity;

	ImageView imgPhone, imgHand, imgTakeOff, imgTap, imgUav, imgJoystick, imgJoystick2;
	TextView txtSubTitle;

	
	/**
	 * Set by resetAnimation and cleared by runAnimation; only holdUFOAnimation and its per-frame
	 * transformations check it, while the other steps are stopped by clearing the handler.
	 */
	boolean isStop;
	
	/** The fade-outs of runAnimationS1Set1, which resetAnimation cancels along with their fade-in. */
	ObjectAnimator[] fadeOuts = {};
	
	public StabilityView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// The cast requires the context to be a FlightAssistanceAdvanceActivity; the last step of
		// the sequence calls its goNextSlide.
		mActivity = (FlightAssistanceAdvanceActivity) context;
		init();
	}
	
	public void init(){
		mInflater.inflate(R.layout.slide_advance_stability, this, true);
		
		final RelativeLayout slideContainer = (RelativeLayout) findViewById(R.id.slide_container);
		// Sizes below are design pixel values scaled by ConfigHelper.ratio; for example, with
		// ratio 0.5 the phone container becomes 528 by 264 px.
		slideContainer.getLayoutParams().height = (int) ConfigHelper.height;
		
		final RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
		phoneContainer.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
		phoneContainer.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);
		((MarginLayoutParams) phoneContainer.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
		((MarginLayoutParams) phoneContainer.getLayoutParams()).bottomMargin = (int) (60 * ConfigHelper.ratio);
		
		final ImageView imgFrame = (ImageView) findViewById(R.id.img_help_frame);
		imgFrame.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
		imgFrame.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);
		
		imgPhone = (ImageView) findViewById(R.id.img_phone);
		imgPhone.getLayoutParams().width = (int) (852 * ConfigHelper.ratio);
		imgPhone.getLayoutParams().height = (int) (484 * ConfigHelper.ratio);
		
		final TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
		txtTopTitle.setTypeface(ConfigHelper.fontSemiBold);
		// Text size is given in raw pixels, so it scales with ratio like the images rather than
		// with the system font scale.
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
		((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120 * ConfigHelper.ratio + 360 * ConfigHelper.ratio * 2);
		
		imgHand = (ImageView) findViewById(R.id.img_help_hand);
		imgHand.getLayoutParams().width = (int) (152 * ConfigHelper.ratio);
		imgHand.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
		((MarginLayoutParams) imgHand.getLayoutParams()).leftMargin = (int) (-300 * ConfigHelper.ratio);
		((MarginLayoutParams) imgHand.getLayoutParams()).bottomMargin = (int) (-60 * ConfigHelper.ratio);

		imgJoystick = (ImageView) findViewById(R.id.img_joystick);
		imgJoystick.getLayoutParams().width = (int) (72 * ConfigHelper.ratio);
		imgJoystick.getLayoutParams().height = (int) (72 * ConfigHelper.ratio);
		((MarginLayoutParams) imgJoystick.getLayoutParams()).rightMargin = (int) (260 * ConfigHelper.ratio);
		((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio);
	}
	
	public void resetAnimation(){
		//reset all animation of previous
		isStop = true;
		// Setting isStop first stops any bob frame still being drawn from writing margins;
		// removing callbacks then cancels every queued step, including a pending goNextSlide.
		handler.removeCallbacksAndMessages(null);
		
		imgHand.clearAnimation();
		imgJoystick.clearAnimation();
		txtSubTitle.clearAnimation();
		imgTakeOff.clearAnimation();
		imgUav.clearAnimation();
		// The fade-outs are ObjectAnimators, not view Animations, so clearAnimation does not stop
		// them; they are cancelled here before alpha is forced back to 1.
		for (ObjectAnimator fadeOut : fadeOuts) fadeOut.cancel();
		imgTakeOff.setAlpha(1f);
		txtSubTitle.setAlpha(1f);
		imgHand.setAlpha(1f);
		imgJoystick.setAlpha(1f);
		
		((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio);
		((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (160 * ConfigHelper.ratio);
		((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120 * ConfigHelper.ratio + 360 * ConfigHelper.ratio * 2);

		// Margins, caption and image go back to the Set to 10 state, because runAnimationS1Set1
		// swaps the caption and image and the movement steps leave their end margins in the layout
		// params.
		txtSubTitle.setText("Set to 10");
		imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_10"));
		imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
	}
	
	//run animation of current
	public void runAnimation(){
		isStop = false;
		// Three bobs fill roughly the first 1500 ms; the joystick push starts at 2000 ms and the
		// UAV forward move at 2100 ms, so the bobs on imgUav are over before the forward move
		// replaces them.
		holdUFOAnimation(4);
		handler.postDelayed(new Runnable() {
			public void run() {
				//push controller
				final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin =  140 * ConfigHelper.ratio;
				// Each frame writes start + delta × interpolatedTime into the layout params, so
				// the moved margin persists after the animation ends, unlike a plain transform
				// animation.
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
				
				//move the UAV forward
				handler.postDelayed(new Runnable() {
					public void run() {
						final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
						final float addRightMargin = 600 * ConfigHelper.ratio;
						Animation animation = new Animation() {
						    @Override
						    protected void applyTransformation(float interpolatedTime, Transformation t) {
						    	ViewGroup.LayoutParams params = imgUav.getLayoutParams();
						        ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin + addRightMargin * interpolatedTime);
						        imgUav.setLayoutParams(params);
						    }
						};
						animation.setDuration(3000);
						// Only one view Animation runs per view, so a later startAnimation on
						// imgUav replaces this one at its current margin, and the move back
						// returns from there to rest.
						imgUav.startAnimation(animation);			
						
						// Calls animationS1Set10Step2 2000 ms into the 3000 ms forward move, while
						// the UAV is still moving.
						handler.postDelayed(new Runnable() {
							public void run() {
								animationS1Set10Step2();
							}
						}, 2000);
					}
				}, 100);
			}
		}, 2000);	
	}	

	//after run animation, set 10
	public void animationS1Set10Step2(){
		//move down the controller
		final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
		// Pulls the joystick 280 below its pushed position, which puts it 140 below rest.
		final float addBottomMargin =  - 280 * ConfigHelper.ratio;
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
		
		//move the UAV back
		handler.postDelayed(new Runnable() {
			public void run() {
				final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
				// The delta is computed to the absolute rest margin because the forward move was
				// cut short, so a fixed delta would not land on 160 design px; for example, with
				// ratio 1 and a current margin of 500 the delta is −340.
				final float addRightMargin = (int) (160 * ConfigHelper.ratio) - oringalMargin;
				Animation animation = new Animation() {
				    @Override
				    protected void applyTransformation(float interpolatedTime, Transformation t) {
				    	ViewGroup.LayoutParams params = imgUav.getLayoutParams();
				        ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin + addRightMargin * interpolatedTime);
				        imgUav.setLayoutParams(params);
				    }
				};
				animation.setDuration(2500);
				imgUav.startAnimation(animation);

				// Starts the Set to 1 pass once the 2500 ms move back has ended.
				handler.postDelayed(new Runnable() {
					public void run() {
						runAnimationS1Set1();
					}
				}, 2500);

			}
		}, 500);
		
		//return the controller to center
		handler.postDelayed(new Runnable() {
			public void run() {
				final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
				// At 2000 ms the 500 ms pull-down has long finished, so a fixed +140 returns the
				// joystick exactly to rest.
				final float addBottomMargin =  140 * ConfigHelper.ratio;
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
		}, 2000);
	}

	//run animation of slide 1, set 1
	public void runAnimationS1Set1(){
		// Bobs start with the cross-fade; the third bob ends about when the push in
		// animationS1Set1Step1 begins, 1500 ms after this call.
		holdUFOAnimation(4);
		
		// The fade-outs are kept in the field so that resetAnimation can cancel them mid-fade.
		fadeOuts = new ObjectAnimator[] {
				ObjectAnimator.ofFloat(imgTakeOff, "alpha", 1f, 0f).setDuration(250),
				ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1f, 0f).setDuration(250),
				ObjectAnimator.ofFloat(imgHand, "alpha", 1f, 0f).setDuration(250),
				ObjectAnimator.ofFloat(imgJoystick, "alpha", 1f, 0f).setDuration(250)};
		for (ObjectAnimator fadeOut : fadeOuts) fadeOut.start();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Caption and image are swapped while all four views are fully transparent, 250 ms
				// after the fade-outs began.
				txtSubTitle.setText("Set to 1");
				imgTakeOff.setImageResource(ConfigHelper.getImage("help_set_to_1"));
				
				ObjectAnimator.ofFloat(imgTakeOff, "alpha", 0f, 1f).setDuration(250).start();
				ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0f, 1f).setDuration(250).start();
				ObjectAnimator.ofFloat(imgHand, "alpha", 0f, 1f).setDuration(250).start();
				ObjectAnimator.ofFloat(imgJoystick, "alpha", 0f, 1f).setDuration(250).start();

				handler.postDelayed(new Runnable() {
					public void run() {
						animationS1Set1Step1();
					}
				}, 250);
			}
		}, 250);
	}

	//after run animation set 1
	public void animationS1Set1Step1(){
		//push controller and move the UAV forward
		handler.postDelayed(new Runnable() {
			public void run() {
				final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
				final float addBottomMargin =  140 * ConfigHelper.ratio;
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
				
				// Here the joystick push and the UAV forward move run together for 500 ms, not
				// staggered as in runAnimation, so the UAV covers 600 design px in 500 ms instead
				// of 3000 ms.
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
				animation2.setDuration(500);
				imgUav.startAnimation(animation2);	
				
				handler.postDelayed(new Runnable() {
					public void run() {
						// Step 2 starts just as both 500 ms moves end, so the UAV has reached its
						// full forward margin.
						animationS1Set1Step2();
					}
				}, 500);
			}
		}, 1000);
	}
	
	//after run animation step 1
	public void animationS1Set1Step2(){
		//move down the controller
		final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
		// A 300 ms pull-down, shorter than the 500 ms one in animationS1Set10Step2.
		final float addBottomMargin = - 280 * ConfigHelper.ratio;
		Animation animation = new Animation() {
		    @Override
		    protected void applyTransformation(float interpolatedTime, Transformation t) {
		    	ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
		        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
		        imgJoystick.setLayoutParams(params);
		    }
		};
		animation.setDuration(300);
		imgJoystick.startAnimation(animation);
		
		
		//move the UAV back
		handler.postDelayed(new Runnable() {
			public void run() {
				final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).rightMargin;
				// After a full forward move this delta is about −600 × ratio; computing it from
				// the current margin lands on rest either way.
				final float addRightMargin = (int) (160 * ConfigHelper.ratio) - oringalMargin;
				Animation animation = new Animation() {
				    @Override
				    protected void applyTransformation(float interpolatedTime, Transformation t) {
				    	ViewGroup.LayoutParams params = imgUav.getLayoutParams();
				        ((MarginLayoutParams) params).rightMargin = (int) (oringalMargin + addRightMargin * interpolatedTime);
				        imgUav.setLayoutParams(params);
				    }
				};
				animation.setDuration(500);
				imgUav.startAnimation(animation);	
				
				handler.postDelayed(new Runnable() {
					public void run() {
						// goNextSlide runs 2000 ms after the UAV starts back, leaving 1500 ms at
						// rest; resetAnimation removes this post if it is called earlier.
						mActivity.goNextSlide();
					}
				}, 2000);
			}
		}, 0);
		
		// At 300 ms the 300 ms pull-down has about finished; this 200 ms return goes back to
		// rest from wherever it stopped.
		handler.postDelayed(new Runnable() {
			public void run() {
				final float oringalMargin = ((MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
				// For example, with ratio 0.5 and the joystick stopped at 40, the delta is 110 −
				// 40 = 70.
				final float addBottomMargin =  (int) (80 * ConfigHelper.ratio + 140 * ConfigHelper.ratio) - oringalMargin;
				Animation animation = new Animation() {
				    @Override
				    protected void applyTransformation(float interpolatedTime, Transformation t) {
				    	ViewGroup.LayoutParams params = imgJoystick.getLayoutParams();
				        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
				        imgJoystick.setLayoutParams(params);
				    }
				};
				animation.setDuration(200);
				imgJoystick.startAnimation(animation);
			}
		}, 300);
	}

	//animation for UFO auto hold
	public void holdUFOAnimation(final int times){
		// Each call adds one bob and posts the next one 500 ms later, so times n gives n − 1 bobs
		// (4 gives 3); a times of 0 or less never reaches 1 and keeps bobbing until isStop is set.
		if (isStop) return;
		
		if (times - 1 == 0)
			return;
		final int nextTimes = times - 1;
		
		//moving top down
		final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
		// The up half raises the UAV by 2 design px over 250 ms, and the per-frame isStop check
		// stops the writes once resetAnimation runs.
		final float addBottomMargin = 2 * ConfigHelper.ratio;
		Animation animation = new Animation() {
		    @Override
		    protected void applyTransformation(float interpolatedTime, Transformation t) {
		    	if (isStop) return;
		    	ViewGroup.LayoutParams params = imgUav.getLayoutParams();
		        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
		        imgUav.setLayoutParams(params);
		    }
		};
		animation.setDuration(250);
		imgUav.startAnimation(animation);
		
		// Setting the listener after startAnimation still takes effect, since the animation only
		// begins on the next frame drawn on this same thread.
		animation.setAnimationListener(new Animation.AnimationListener() {
			
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
        		final float oringalMargin = ((MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
        		// The down delta is the truncated amount, so the UAV lands back on its starting
        		// margin; with ratio 0.75 and start M, the up half ends at (int)(M + 1.5) = M + 1
        		// and the down half subtracts (int)1.5 = 1.
        		final float addBottomMargin = -(int) (2 * ConfigHelper.ratio);
        		Animation animation2 = new Animation() {
        		    @Override
        		    protected void applyTransformation(float interpolatedTime, Transformation t) {
        		    	if (isStop) return;
        		    	ViewGroup.LayoutParams params = imgUav.getLayoutParams();
        		        ((MarginLayoutParams) params).bottomMargin = (int) (oringalMargin + addBottomMargin * interpolatedTime);
        		        imgUav.setLayoutParams(params);
        		    }
        		};
        		animation2.setDuration(250);
        		imgUav.startAnimation(animation2);
            }
        });

		// The next bob is posted from the start of this one, not from the end listener, so the 500
		// ms spacing covers both 250 ms halves.
		handler.postDelayed(new Runnable() {
			public void run() {
				holdUFOAnimation(nextTimes);
			}
		}, 500);
	}
}
