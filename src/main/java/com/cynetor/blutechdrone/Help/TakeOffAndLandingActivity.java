/*
 * Hosts the two take-off and landing help slides in a ViewFlipper and switches between them with
 * vertical flings. Each switch resets the incoming slide and starts its animation 2000 ms later
 * through the activity's handler, first removing any start that is still pending. onCreate resets
 * and schedules the first slide the same way. The back button plays press and release sounds and
 * closes the screen with a fade, and onDestroy stops both slides and the pending start.
 */
package com.cynetor.blutechdrone.Help;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.cynetor.blutechdrone.ConfigHelper;
import com.cynetor.blutechdrone.R;

public class TakeOffAndLandingActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener
{
	/**
	 * Holds only the delayed slide starts; goNextSlide, goPreviousSlide and onDestroy empty it
	 * with a null token.
	 */
	public Handler handler;
	private GestureDetector gestureDetector = null;
	private ViewFlipper viewFlipper = null;
	public AutoTakeOffAndLandingView slide1;
	public ManualTakeOffAndLandingView slide2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_off_and_landing);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		ImageView bg = (ImageView) findViewById(R.id.bg);
		// The background is sized from design pixels, so a ratio of 0.5 gives 1136 by 720.
		bg.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
		bg.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);

		// Back Button
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.getLayoutParams().width = (int) (120 * ConfigHelper.ratio);
		btnBack.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44 * ConfigHelper.ratio);
		btnBack.setOnTouchListener(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		// The activity itself is the gesture listener, so flings detected here arrive in onFling.
		gestureDetector = new GestureDetector(this);

		viewFlipper.setFlipInterval(500);

		slide1 = new AutoTakeOffAndLandingView(this);
		slide2 = new ManualTakeOffAndLandingView(this);

		viewFlipper.addView(slide1);
		viewFlipper.addView(slide2);

		// The first slide is reset before its first run, as each later switch does for its
		// incoming slide.
		slide1.resetAnimation();

		handler = new Handler();
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				slide1.runAnimation();
			}
		};

		handler.postDelayed(myRunnable, 2000);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// DOWN only shows the pressed back button and UP alone reaches the back-button handling
		// below; any other action is consumed with no effect.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				switch (v.getId())
				{
					case R.id.btn_back:
						ConfigHelper.playSoundPress();
						ImageView view = (ImageView) v;
						// Only the image is swapped to its tapped look here; on UP the screen
						// closes without restoring it.
						view.setImageResource(ConfigHelper.getImage("btn_back_tap"));
						break;
					default:
						break;
				}
				return true;
			case MotionEvent.ACTION_UP:
				break;
			default:
				return true;
		}
		switch (v.getId())
		{
			case R.id.btn_back:
				ConfigHelper.playSoundRelease();
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch that reaches the activity stops automatic flipping, so slides change only by
		// fling.
		viewFlipper.stopFlipping();
		viewFlipper.setAutoStart(false);
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Only vertical distance counts. A downward move of more than 120 pixels goes back and an
		// upward one goes forward; a fling from y 800 to 600 gives -200 and shows the next slide.
		// Smaller or horizontal flings change nothing but are still reported as handled.
		if (e2.getY() - e1.getY() > 120)
		{
			goPreviousSlide();

		} else if (e2.getY() - e1.getY() < -120)
		{
			goNextSlide();
		}
		return true;
	}

	public void goNextSlide()
	{
		// Acts only while the first slide is showing, so an upward fling on the last slide is
		// ignored.
		if (viewFlipper.getCurrentView() == slide1)
		{
			Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
			Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
			viewFlipper.setInAnimation(inAnim);
			viewFlipper.setOutAnimation(outAnim);
			viewFlipper.showNext();

			// The pending start is removed before the new one is posted, so a start queued for the
			// other slide cannot fire after the switch.
			slide2.resetAnimation();

			handler.removeCallbacksAndMessages(null);
			Runnable myRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					slide2.runAnimation();
				}
			};

			handler.postDelayed(myRunnable, 2000);
		}
	}

	public void goPreviousSlide()
	{
		if (viewFlipper.getCurrentView() == slide2)
		{
			Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
			Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
			viewFlipper.setInAnimation(inAnim);
			viewFlipper.setOutAnimation(outAnim);
			viewFlipper.showPrevious();

			// Mirrors goNextSlide: only the second slide can go back, and the first slide is reset
			// and restarted after 2000 ms.
			slide1.resetAnimation();

			handler.removeCallbacksAndMessages(null);
			Runnable myRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					slide1.runAnimation();
				}
			};

			handler.postDelayed(myRunnable, 2000);
		}
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the pending slide start and the slides' own steps, which would otherwise go on
		// after the screen is gone.
		slide1.resetAnimation();
		slide2.resetAnimation();
		handler.removeCallbacksAndMessages(null);
	}

}
