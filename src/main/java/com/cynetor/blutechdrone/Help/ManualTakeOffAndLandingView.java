/*
 * Plays a timed demonstration of manual take-off and landing on one help slide. A joystick image
 * is pushed up, a drone image climbs and then bobs while hovering, the caption and icon cross-fade
 * to the landing instruction, and both images slide back down. Every motion changes a view's real
 * bottomMargin frame by frame, so each step starts from wherever the previous step left the view.
 * Steps are chained with delayed posts on the view's own Handler and with animation-end listeners.
 * runAnimation starts the sequence, and resetAnimation stops it and puts back the text, images,
 * alphas and margins the sequence changes.
 */
package com.cynetor.blutechdrone.Help;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.ConfigHelper;
import com.cynetor.blutechdrone.R;

/**
 * The layout is inflated with this view as its root, so every child found by findViewById belongs
 * to this RelativeLayout.
 */
public class ManualTakeOffAndLandingView extends RelativeLayout
{

	ImageView imgHand;
	ImageView imgUav;
	ImageView imgJoystick;
	ImageView imgTakeOff;
	ImageView imgPhone;
	TextView txtSubTitle;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the view; every delayed step of the sequence goes through it, which is why one
	 * removeCallbacksAndMessages(null) in resetAnimation drops them all.
	 */
	Handler handler = new Handler();
	LayoutInflater mInflater;
	/**
	 * Set by resetAnimation and cleared by runAnimation; while true the hover loop stops
	 * scheduling itself and its frames stop moving the drone.
	 */
	boolean isStop;
	/**
	 * The landing fade-outs, which resetAnimation cancels so that they cannot hide the restored
	 * text and icon.
	 */
	ObjectAnimator[] fadeOuts = {};

	public ManualTakeOffAndLandingView(Context context)
	{
		super(context);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public ManualTakeOffAndLandingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * Inflates the slide into this view and scales every size, margin and text size from fixed
	 * design pixels by ConfigHelper.ratio; with a ratio of 0.5 the phone container becomes 528 by
	 * 264 pixels with a 70 pixel left margin. The joystick's bottom margin of 80 and the drone's
	 * of 120 design pixels are the rest positions that resetAnimation writes back.
	 */
	public void init()
	{
		mInflater.inflate(R.layout.slide_manual_take_off_and_landing, this, true);

		RelativeLayout slideContainer = (RelativeLayout) findViewById(R.id.slide_container);
		// The slide takes the configured screen height, and onMeasure caps the whole view to the
		// same value.
		slideContainer.getLayoutParams().height = (int) ConfigHelper.height;

		RelativeLayout phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
		phoneContainer.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
		phoneContainer.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) phoneContainer.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) phoneContainer.getLayoutParams()).bottomMargin = (int) (60 * ConfigHelper.ratio);

		ImageView imgFrame = (ImageView) findViewById(R.id.img_help_frame);
		imgFrame.getLayoutParams().width = (int) (1056 * ConfigHelper.ratio);
		imgFrame.getLayoutParams().height = (int) (528 * ConfigHelper.ratio);

		imgPhone = (ImageView) findViewById(R.id.img_phone);
		imgPhone.getLayoutParams().width = (int) (852 * ConfigHelper.ratio);
		imgPhone.getLayoutParams().height = (int) (484 * ConfigHelper.ratio);

		TextView txtTopTitle = (TextView) findViewById(R.id.txt_top_title);
		txtTopTitle.setTypeface(ConfigHelper.fontSemiBold);
		txtTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) txtTopTitle.getLayoutParams()).topMargin = (int) (52 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) txtTopTitle.getLayoutParams()).leftMargin = (int) (252 * ConfigHelper.ratio);

		RelativeLayout SubTitleContainer = (RelativeLayout) findViewById(R.id.rl_sub_title_container);
		((ViewGroup.MarginLayoutParams) SubTitleContainer.getLayoutParams()).bottomMargin = (int) (140 * ConfigHelper.ratio);

		imgTakeOff = (ImageView) findViewById(R.id.img_take_off);
		imgTakeOff.getLayoutParams().width = (int) (253.0 * ConfigHelper.ratio);
		imgTakeOff.getLayoutParams().height = (int) (253.0 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgTakeOff.getLayoutParams()).leftMargin = (int) (140 * ConfigHelper.ratio);

		View vLine = findViewById(R.id.line1);
		((ViewGroup.MarginLayoutParams) vLine.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);

		txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
		txtSubTitle.setTypeface(ConfigHelper.fontSemiBold);
		txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) txtSubTitle.getLayoutParams()).leftMargin = (int) (120 * ConfigHelper.ratio);

		imgUav = (ImageView) findViewById(R.id.img_uav_side);
		imgUav.getLayoutParams().width = (int) (740 * ConfigHelper.ratio);
		imgUav.getLayoutParams().height = (int) (260 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgUav.getLayoutParams()).rightMargin = (int) (160 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120 * ConfigHelper.ratio);

		// Negative margins shift the hand left and down beyond the position its layout rules give
		// it.
		imgHand = (ImageView) findViewById(R.id.img_help_hand);
		imgHand.getLayoutParams().width = (int) (152 * ConfigHelper.ratio);
		imgHand.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgHand.getLayoutParams()).leftMargin = (int) (-52 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgHand.getLayoutParams()).bottomMargin = (int) (-60 * ConfigHelper.ratio);

		imgJoystick = (ImageView) findViewById(R.id.img_joystick);
		imgJoystick.getLayoutParams().width = (int) (72 * ConfigHelper.ratio);
		imgJoystick.getLayoutParams().height = (int) (72 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgJoystick.getLayoutParams()).leftMargin = (int) (260 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80 * ConfigHelper.ratio);

	}

	/**
	 * Starts the sequence: the joystick rises over 500 ms while, on the next pass of the message
	 * loop, the drone switches to its flying picture and climbs 360 design pixels over 1000 ms.
	 * When the climb ends the hover loop starts with a count of 10, and the landing follows 3500
	 * ms after that end. isStop is cleared first so a slide stopped by resetAnimation can run
	 * again.
	 */
	public void runAnimation()
	{
		isStop = false;

		// The start margin is read once, so each frame places the joystick at start plus a
		// fraction of the 140-pixel rise instead of adding to the last frame; with a ratio of 1
		// and a start of 80, an interpolated time of 0.5 gives 150 and the end gives 220.
		final float oringalMargin = ((ViewGroup.MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
		final float addBottomMargin = 140 * ConfigHelper.ratio;

		Animation anim = new Animation()
		{

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgJoystick.getLayoutParams();
				params.bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
				imgJoystick.setLayoutParams(params);
			}
		};

		anim.setDuration(500);
		// Because applyTransformation writes the real margin, the final position stays after the
		// animation ends, and the later steps rely on that when they read the margin.
		imgJoystick.startAnimation(anim);

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				imgUav.setImageResource(ConfigHelper.getImage("uav_side_flying"));
				
				// Read when this step runs, so the climb starts from whatever margin reset or
				// earlier steps left on the drone.
				final float oringalMargin = ((ViewGroup.MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
				final float addBottomMargin = 360 * ConfigHelper.ratio;

				Animation anim = new Animation()
				{

					@Override
					protected void applyTransformation(float interpolatedTime, Transformation transformation)
					{
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgUav.getLayoutParams();
						params.bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
						imgUav.setLayoutParams(params);
					}
				};

				anim.setDuration(1000);
				imgUav.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Bobbing and the delayed landing both start here, so the 3500 ms landing
						// delay counts from the end of the climb, not from runAnimation.
						holdUFOAnimation(10);
						handler.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								runS2LandingAnimation();
							}
						}, 3500);

					}
				});
			}
		}, 0);
	}

	/**
	 * Runs the landing half of the sequence, timed from its own call. The caption and icon fade
	 * out over 250 ms; at 250 ms they switch to the push-down instruction and fade back in. At
	 * 1500 ms the joystick drops 140 and the drone descends 360 design pixels over 2000 ms, then
	 * returns to its parked picture.
	 */
	public void runS2LandingAnimation()
	{
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 1f, 0f);
		outAnim.setDuration(250);
		outAnim.start();
		ObjectAnimator outAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 1f, 0f);
		outAnim2.setDuration(250);
		outAnim2.start();
		fadeOuts = new ObjectAnimator[] { outAnim, outAnim2 };

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				txtSubTitle.setText("The left throttle\npush down to\nbottom position");
				imgTakeOff.setImageResource(ConfigHelper.getImage("help_joystick_frame"));

				ObjectAnimator inAnim = ObjectAnimator.ofFloat(imgTakeOff, "alpha", 0f, 1f);
				inAnim.setDuration(250);
				inAnim.start();
				ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(txtSubTitle, "alpha", 0f, 1f);
				inAnim2.setDuration(250);
				inAnim2.start();
			}
		}, 250);

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				final float oringalMargin = ((ViewGroup.MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin;
				// The negative offsets undo the rises from runAnimation, so the joystick and drone
				// end on the margins they climbed from, as long as the bobbing has netted to zero.
				final float addBottomMargin = -140 * ConfigHelper.ratio;

				Animation anim = new Animation()
				{

					@Override
					protected void applyTransformation(float interpolatedTime, Transformation transformation)
					{
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgJoystick.getLayoutParams();
						params.bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
						imgJoystick.setLayoutParams(params);
					}
				};

				anim.setDuration(500);
				imgJoystick.startAnimation(anim);
			}
		}, 1500);

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				final float oringalMargin = ((ViewGroup.MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
				final float addBottomMargin = -360 * ConfigHelper.ratio;

				Animation anim = new Animation()
				{

					@Override
					protected void applyTransformation(float interpolatedTime, Transformation transformation)
					{
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgUav.getLayoutParams();
						params.bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
						imgUav.setLayoutParams(params);
					}
				};

				anim.setDuration(2000);
				imgUav.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						imgUav.setImageResource(ConfigHelper.getImage("uav_side"));

					}
				});

			}
		}, 1500);
	}

	// Bobs the drone up and down while hovering, repeating until the count runs out or the animation is stopped.
	public void holdUFOAnimation(int times)
	{
		if (isStop)
			return;

		// The count is decremented before the zero check, so holdUFOAnimation(10) gives nine bobs
		// of 500 ms each.
		times--;

		if (times == 0)
			return;
		final int nextTimes = times;
		final float oringalMargin = ((ViewGroup.MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
		// The drone moves up by 2*ratio as a float and down by the same amount truncated to an
		// int. With a ratio of 1.25 the up frames reach start plus 2 after int truncation, and the
		// down step of 2 lands back on start.
		final float addBottomMargin = 2 * ConfigHelper.ratio;

		Animation anim = new Animation()
		{

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				// Frames that still arrive after isStop is set leave the margin alone, so they
				// cannot overwrite the rest position resetAnimation writes.
				if (!isStop)
				{
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgUav.getLayoutParams();
					params.bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
					imgUav.setLayoutParams(params);
				}
			}
		};

		anim.setDuration(250);
		imgUav.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

				// Reads the margin where the up move ended, so the down move is measured from that
				// point.
				final float oringalMargin2 = ((ViewGroup.MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin;
				final float addBottomMargin2 = -(int) (2 * ConfigHelper.ratio);

				Animation anim = new Animation()
				{

					@Override
					protected void applyTransformation(float interpolatedTime, Transformation transformation)
					{
						if (!isStop)
						{
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgUav.getLayoutParams();
							params.bottomMargin = (int) (oringalMargin2 + (addBottomMargin2 * interpolatedTime));
							imgUav.setLayoutParams(params);
						}
					}
				};

				anim.setDuration(250);
				imgUav.startAnimation(anim);
			}
		});

		// The next bob is scheduled 500 ms ahead, the length of one up move and one down move,
		// separately from the listener; the isStop check and the handler clearing in
		// resetAnimation end the chain.
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				holdUFOAnimation(nextTimes);

			}
		}, 500);

	}

	/**
	 * Stops the sequence and restores the opening state: the push-up caption and icon, the parked
	 * drone picture and the rest margins from init. Order matters: the flag and the cleared
	 * animations stop frame updates, the handler is emptied afterwards, and the fade-outs are
	 * cancelled before the alphas are set back to 1.
	 */
	public void resetAnimation()
	{
		isStop = true;

		imgHand.setAlpha(1.0f);
		imgPhone.setAlpha(1.0f);
		imgJoystick.setAlpha(1.0f);

		imgHand.clearAnimation();
		imgJoystick.clearAnimation();
		txtSubTitle.clearAnimation();
		imgTakeOff.clearAnimation();
		imgUav.clearAnimation();
		// A null token removes every pending runnable and message on this view's handler. It comes
		// after clearAnimation, which ends the climb and so lets its listener post the landing.
		handler.removeCallbacksAndMessages(null);
		// fadeOuts starts as an empty array, so before any landing has run there is nothing to
		// cancel.
		for (ObjectAnimator fadeOut : fadeOuts)
			fadeOut.cancel();

		txtSubTitle.setAlpha(1);
		imgTakeOff.setAlpha(1f);

		((ViewGroup.MarginLayoutParams) imgUav.getLayoutParams()).bottomMargin = (int) (120 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) imgJoystick.getLayoutParams()).bottomMargin = (int) (80 * ConfigHelper.ratio);
		txtSubTitle.setText("The left throttle\npush up to\nhalf position");
		imgTakeOff.setImageResource(ConfigHelper.getImage("help_joystick_down_frame"));
		imgUav.setImageResource(ConfigHelper.getImage("uav_side"));
	}

	/**
	 * Posts on the same handler as the sequence, so resetAnimation also drops anything queued
	 * here.
	 */
	public void async_delay(int delay, Runnable runnable)
	{
		handler.postDelayed(runnable, delay);
	}

	/**
	 * Adds addBottomMargin pixels to the view's bottomMargin over time ms; the end position persists
	 * after the animation.
	 */
	public void animationBottom(final View v, final float addBottomMargin, int time)
	{
		// The start margin is captured once; each frame sets start plus addBottomMargin times the
		// interpolated fraction, so a negative value moves the view down.
		final float oringalMargin = ((ViewGroup . MarginLayoutParams) v.getLayoutParams()).bottomMargin;

		Animation anim = new Animation()
		{

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
				params.bottomMargin = (int) (oringalMargin + (addBottomMargin * interpolatedTime));
				v.setLayoutParams(params);
			}
		};

		anim.setDuration(time);
		v.startAnimation(anim);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Whatever height the parent offers, the view is measured with at most
		// ConfigHelper.height; the width spec is passed through unchanged.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ConfigHelper.height, MeasureSpec.AT_MOST));
	}

}
