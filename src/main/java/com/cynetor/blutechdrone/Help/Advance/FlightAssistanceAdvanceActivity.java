/*
 * A landscape help screen that shows three slides in a ViewFlipper and moves between them with
 * vertical flings. Each slide's animation starts 2000 ms after that slide becomes current. The
 * delay is posted on one shared Handler, and every slide change clears the Handler before posting
 * again. The back button is handled through raw touch events: pressing it swaps its image and
 * plays a sound, and releasing it closes the screen with a fade.
 */
package com.cynetor.blutechdrone.Help.Advance;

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

public class FlightAssistanceAdvanceActivity extends Activity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector = null;
	private ViewFlipper viewFlipper = null;
	public DampingView slide1;
	public StabilityView slide2;
	public BrakePowerView slide3;
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_off_and_landing);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		ImageView bg = (ImageView) findViewById(R.id.bg);
		// Sizes are design-pixel values scaled by ConfigHelper.ratio, so a ratio of 0.5 gives a
		// 1136 by 720 background.
		bg.getLayoutParams().width = (int) (ConfigHelper.ratio * 2272);
		bg.getLayoutParams().height = (int) (ConfigHelper.ratio * 1440);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.getLayoutParams().width = (int) (ConfigHelper.ratio * 120);
		btnBack.getLayoutParams().height = (int) (ConfigHelper.ratio * 120);
		((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60f * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44f * ConfigHelper.ratio);
		// A touch listener is used instead of a click listener so that press and release can give
		// separate feedback.
		btnBack.setOnTouchListener(this);

		this.viewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
		gestureDetector = new GestureDetector(this);

		// This is the delay, in milliseconds, between automatic flips; onTouchEvent stops
		// automatic flipping on any touch that reaches the activity.
		viewFlipper.setFlipInterval(500);
		slide1 = new DampingView(this);
		slide2 = new StabilityView(this);
		slide3 = new BrakePowerView(this);

		// Add the slides to the ViewFlipper
		this.viewFlipper.addView(slide1);
		this.viewFlipper.addView(slide2);
		this.viewFlipper.addView(slide3);
        slide1.resetAnimation();
		
		// The handler is kept as a field so that later slide changes and onDestroy can cancel this
		// first delayed start.
		handler = new Handler();
		Runnable myRunnable = new Runnable() {
			public void run() {
				slide1.runAnimation();
			}
		};
		handler.postDelayed(myRunnable, 2000);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on ACTION_DOWN keeps the button receiving the rest of the gesture; only
		// ACTION_UP falls through to the closing code.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.btn_back:
				ConfigHelper.playSoundPress();
				ImageView view = (ImageView) v;
				view.setImageResource(ConfigHelper.getImage("btn_back_tap"));
				break;
			}
			return true;

		case MotionEvent.ACTION_UP:
			break;

		default:
			// Actions other than up are consumed and never reach the back handling below.
			return true;
		}
		// ACTION_UP goes to the view that took the down event, so lifting the finger anywhere
		// after pressing the button closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
			ConfigHelper.playSoundRelease();
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		viewFlipper.stopFlipping();
		viewFlipper.setAutoStart(false);
		return gestureDetector.onTouchEvent(event);
	}

	/*
	 * Return true to indicate that we have handled the event.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Get y-axis distance
		float distanceY = e2.getY() - e1.getY();

		// The thresholds are pixels along y, and horizontal movement is ignored. A fling from
		// y=500 to y=650 (150) goes back, while one to y=420 (-80) does nothing.
		if (distanceY > 120) { // Top-To-Bottom swipe

			this.goPreviousSlide();

		} else if (distanceY < -120) { // Bottom-To-Top swipe

			this.goNextSlide();
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void goNextSlide() {
		// slide3 is the last slide and the flipper does not wrap, so a next swipe there does
		// nothing.
		if (viewFlipper.getCurrentView() != slide3) {
			Animation inAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_top_in);
			Animation outAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_top_out);

			viewFlipper.setInAnimation(inAnim);
			viewFlipper.setOutAnimation(outAnim);

			this.viewFlipper.showNext();

			// The slide being left can only be slide1 or slide2 here, so slide3 needs no reset.
			slide1.resetAnimation();
			slide2.resetAnimation();

			// The null token removes every pending callback, so a quick second swipe cannot start
			// an earlier slide's animation.
			handler.removeCallbacksAndMessages(null);

			Runnable myRunnable = new Runnable() {
				public void run() {
					// The current view is checked when the callback runs, so the animation belongs
					// to whichever slide is showing after the delay.
					if (viewFlipper.getCurrentView() == slide2) {
						slide2.runAnimation();
					}
					if (viewFlipper.getCurrentView() == slide3) {
						slide3.runAnimation();
					}
				}
			};
			handler.postDelayed(myRunnable, 2000);
		}
	}

	public void goPreviousSlide() {
		if (viewFlipper.getCurrentView() != slide1) {
			Animation inAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_in);
			Animation outAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_out);

			viewFlipper.setInAnimation(inAnim);
			viewFlipper.setOutAnimation(outAnim);

			this.viewFlipper.showPrevious();
			
			// Going back, the slide being left can only be slide2 or slide3, so slide1 is not
			// reset.
			slide2.resetAnimation();
			slide3.resetAnimation();

			handler.removeCallbacksAndMessages(null);

			Runnable myRunnable = new Runnable() {
				public void run() {
					if (viewFlipper.getCurrentView() == slide1) {
						slide1.runAnimation();
					}
					if (viewFlipper.getCurrentView() == slide2) {
						slide2.runAnimation();
					}
				}
			};
			handler.postDelayed(myRunnable, 2000);
		}
	}

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super, which finishes the activity, so the fade replaces the default
		// exit transition.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending slide start and the slides' own steps, which would otherwise go on
		// after the screen is gone.
		slide1.resetAnimation();
		slide2.resetAnimation();
		slide3.resetAnimation();
		handler.removeCallbacksAndMessages(null);
	}
}
