/*
 * Shows a two-page help screen in a ViewFlipper, with images sized from design pixels times
 * ConfigHelper.ratio. The "idx" intent extra picks the mode. With 0, vertical flings move between
 * the pages. Any other value fixes one page and sets isLooping. Each time a page is shown, that
 * page is reset and the shared handler, after clearing earlier posts, starts its animation 2000 ms
 * later. Pressing the back button plays a sound and swaps its image, and releasing it plays a
 * sound and closes the screen with a fade.
 */
package com.cynetor.blutechdrone.Help.Basic;

import android.annotation.SuppressLint;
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

public class FlightAssistanceBasicActivity extends Activity implements
	View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Gets only the touches that reach onTouchEvent; this activity is its listener, so flings
	 * arrive in onFling.
	 */
	private GestureDetector gestureDetector = null;
	public ThrottleAssistanceView slide1;
	public LandingTimeView slide2;
	/**
	 * True when opened on a single page: onFling then never changes page, and goNextSlide restarts
	 * the current page instead of advancing.
	 */
	public boolean isLooping;
	/**
	 * Each branch of onCreate creates it, so the later removeCallbacksAndMessages calls have a
	 * handler to use.
	 */
	public Handler handler;
	private ViewFlipper viewFlipper = null;

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_off_and_landing);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		ImageView bg = (ImageView) findViewById(R.id.bg);
		// Design sizes are scaled per device; for example, a ratio of 0.5 gives a 1136 x 720
		// background.
		bg.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
		bg.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.getLayoutParams().width = (int) (120 * ConfigHelper.ratio);
		btnBack.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44 * ConfigHelper.ratio);
		btnBack.setOnTouchListener(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

		gestureDetector = new GestureDetector(this);

		slide1 = new ThrottleAssistanceView(this);
		slide2 = new LandingTimeView(this);

		viewFlipper.addView(slide1);
		viewFlipper.addView(slide2);

		// idx 0 allows swiping between slides; any other value shows a single slide (2 = landing time)
		int idx = this.getIntent().getIntExtra("idx", 0);
		if (idx == 0) {
			isLooping = false;
			viewFlipper.setFlipInterval(500);
			// The page is reset before the delayed start, so it shows its first state during the
			// 2000 ms fade-in.
			slide1.resetAnimation();

			handler = new Handler();
			Runnable myRunnable = new Runnable() {
				public void run() {
					slide1.runAnimation();
				}
			};

			handler.postDelayed(myRunnable, 2000);
		} else {
			isLooping = true;
			if (idx == 2) {
				// Moves from slide1 to slide2 without a transition, because in and out animations
				// are set only in goNextSlide and goPreviousSlide.
				viewFlipper.showNext();
				slide2.resetAnimation();

				handler = new Handler();
				Runnable myRunnable = new Runnable() {
					public void run() {
						slide2.runAnimation();
					}
				};

				handler.postDelayed(myRunnable, 2000);
			} else {
				slide1.resetAnimation();

				handler = new Handler();
				Runnable myRunnable = new Runnable() {
					public void run() {
						slide1.runAnimation();
					}
				};

				handler.postDelayed(myRunnable, 2000);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// getAction is not masked, so second-pointer actions fall to the default branch and are
		// ignored.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			switch (v.getId()) {
			case R.id.btn_back: {
				ConfigHelper.playSoundPress();
				ImageView iv = (ImageView) v;
				// The pressed image is not restored on UP because the screen closes then.
				iv.setImageResource(ConfigHelper.getImage("btn_back_tap"));
			}
				break;
			}
			return true;
		}

		case MotionEvent.ACTION_UP: {
			break;
		}

		default: {
			return true;
		}
		}

		// Only UP reaches this point; DOWN, MOVE, CANCEL and other actions return early above.
		// The back button's release sound plays and the screen closes here.
		switch (v.getId()) {
		case R.id.btn_back: {
			ConfigHelper.playSoundRelease();
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes stops automatic flipping before gesture detection.
		viewFlipper.stopFlipping();
		viewFlipper.setAutoStart(false);
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A positive difference means the finger moved down. For example, a start at y=300 and an
		// end at y=500 give 200, which is over 120, so it goes to the previous page. Velocity is
		// not used.
		if (e2.getY() - e1.getY() > 120) {
			if (!isLooping)
				this.goPreviousSlide();
		} else if (e2.getY() - e1.getY() < -120) {
			if (!isLooping)
				this.goNextSlide();
		}
		return true;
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

		// Advances only from slide1 in swipe mode; on slide2 this block does nothing.
		if (viewFlipper.getCurrentView() == slide1 && !isLooping) {

			Animation inAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_top_in);
			Animation outAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_top_out);

			viewFlipper.setInAnimation(inAnim);
			viewFlipper.setOutAnimation(outAnim);

			viewFlipper.showNext();
			slide2.resetAnimation();

			// Drops slide1's pending start so its animation cannot begin after the page has
			// changed.
			handler.removeCallbacksAndMessages(null);
			Runnable myRunnable = new Runnable() {
				public void run() {
					slide2.runAnimation();
				}
			};

			handler.postDelayed(myRunnable, 2000);
		}

		// In looping mode the page does not change; the shown page is reset and restarted after
		// the same 2000 ms delay.
		if (isLooping && (viewFlipper.getCurrentView() == slide1)) {
			slide1.resetAnimation();
			handler.removeCallbacksAndMessages(null);
			Runnable myRunnable = new Runnable() {
				public void run() {
					slide1.runAnimation();
				}
			};

			handler.postDelayed(myRunnable, 2000);
		}

		if (isLooping && (viewFlipper.getCurrentView() == slide2)) {
			slide2.resetAnimation();
			handler.removeCallbacksAndMessages(null);
			Runnable myRunnable = new Runnable() {
				public void run() {
					slide2.runAnimation();
				}
			};

			handler.postDelayed(myRunnable, 2000);
		}
	}

	public void goPreviousSlide() {

		// Mirrors goNextSlide: it goes back only from slide2 in swipe mode and uses the bottom
		// push animations.
		if (viewFlipper.getCurrentView() == slide2 && !isLooping) {
			Animation inAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_in);
			Animation outAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_out);

			viewFlipper.setInAnimation(inAnim);
			viewFlipper.setOutAnimation(outAnim);

			viewFlipper.showPrevious();

			slide1.resetAnimation();
			handler.removeCallbacksAndMessages(null);
			Runnable myRunnable = new Runnable() {
				public void run() {
					slide1.runAnimation();
				}
			};
			handler.postDelayed(myRunnable, 2000);
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		// Gives the system back key the same fade-out as the on-screen back button.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending slide start and the slides' own steps, which would otherwise go on,
		// and call goNextSlide, after the screen is gone.
		slide1.resetAnimation();
		slide2.resetAnimation();
		handler.removeCallbacksAndMessages(null);
	}
}
