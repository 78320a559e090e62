/*
 * Builds the landscape home menu. onCreate writes screen width, height, scale ratio, status bar
 * height, density and four typefaces into ConfigHelper static fields, which HorizotalTrimmer and
 * LeDeviceListAdapter read too. It then resizes every view from a design canvas 2272 pixels wide
 * to the real screen width. Four row containers share one touch listener: a press greys that row's
 * label, and a release opens another activity. The Handler created in onCreate puts all labels
 * back to white 300 ms later. fadeInScene and fadeOutScene animate the same eleven views.
 */
package com.cynetor.blutechdrone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HomeActivity extends Activity implements View.OnTouchListener{

	/**
	 * Kept as fields because onTouch, fadeInScene and fadeOutScene reach these views after
	 * onCreate has returned.
	 */
	ImageView bgUfo, name, arrow1, arrow2, logoCynetor;
	TextView btnPlay, btnOption, btnHelp, btnAbout;
	View line1, line2;
	/**
	 * Created at the end of onCreate on the main thread, so the delayed colour resets that onTouch
	 * posts run on the UI thread.
	 */
	Handler handler;
	RelativeLayout rlPlay, rlOption, rlHelp, rlAbout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);    
		
		// USER_LANDSCAPE allows either landscape direction, following the sensor and the user's
		// rotation setting.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		
		// These must be set before any size below is computed, because each one multiplies a
		// design-pixel value by ConfigHelper.ratio.
		ConfigHelper.width = getWidth();
		ConfigHelper.height = getHeight();
		ConfigHelper.ratio = getRatio();
		ConfigHelper.statusBarHeight = getStatusBarHeight();
		ConfigHelper.density = getResources().getDisplayMetrics().density;
		
		ConfigHelper.log("Config Ratio "+ConfigHelper.ratio);
		ConfigHelper.log("Config Width "+ConfigHelper.width);
		ConfigHelper.log("Config Height "+ConfigHelper.height);
		ConfigHelper.log("Config Density "+ConfigHelper.density);
		
		ImageView bg = (ImageView)findViewById(R.id.bg);
		// The full 2272×1440 design canvas is scaled by ratio; at a ratio of 1920/2272 ≈ 0.845 it
		// becomes 1920×1217 pixels, so its height follows the width rather than the screen height.
		bg.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
		bg.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);
		
		bgUfo = (ImageView)findViewById(R.id.bg_ufo);
		bgUfo.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
		bgUfo.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);
		
		name = (ImageView)findViewById(R.id.name);
		name.getLayoutParams().width = (int) (1035 * ConfigHelper.ratio);
		name.getLayoutParams().height = (int) (207 * ConfigHelper.ratio);
		
		logoCynetor = (ImageView)findViewById(R.id.img_cynetor);
		logoCynetor.getLayoutParams().width = (int) (244  * ConfigHelper.ratio);
		logoCynetor.getLayoutParams().height = (int) (63  * ConfigHelper.ratio);
		((MarginLayoutParams)logoCynetor.getLayoutParams()).bottomMargin = (int)(40 * ConfigHelper.ratio);
		((MarginLayoutParams)logoCynetor.getLayoutParams()).rightMargin = (int)(40 * ConfigHelper.ratio);
		
		((MarginLayoutParams)name.getLayoutParams()).topMargin = (int)(200 * ConfigHelper.ratio);
		((MarginLayoutParams)name.getLayoutParams()).rightMargin = (int)(100 * ConfigHelper.ratio);
		

		// Stored statically for reuse elsewhere (the device list uses fontRegular). createFromAsset
		// fails if the file is not in assets.
		ConfigHelper.fontRegular = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Regular.ttf");
		ConfigHelper.fontSemiBold = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-SemiBold.ttf");
		ConfigHelper.fontLight = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Light.ttf");
		ConfigHelper.fontExtraLight = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-ExtraLight.ttf");
		
		btnPlay = (TextView)findViewById(R.id.btn_play);
		btnOption = (TextView)findViewById(R.id.btn_option);
		btnHelp = (TextView)findViewById(R.id.btn_help);
		btnAbout = (TextView)findViewById(R.id.btn_about);
		
		btnPlay.setTypeface(ConfigHelper.fontSemiBold);
		btnOption.setTypeface(ConfigHelper.fontSemiBold);
		btnHelp.setTypeface(ConfigHelper.fontExtraLight);
		btnAbout.setTypeface(ConfigHelper.fontExtraLight);
		
		// COMPLEX_UNIT_PX gives raw pixels, so text scales with ratio the way the views do, rather
		// than with the user's font scale; for example 70 × 0.845 ≈ 59 px.
		btnPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX , 70 * ConfigHelper.ratio);
		btnOption.setTextSize(TypedValue.COMPLEX_UNIT_PX , 70  * ConfigHelper.ratio);
		btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX , 50  * ConfigHelper.ratio);
		btnAbout.setTextSize(TypedValue.COMPLEX_UNIT_PX , 50  * ConfigHelper.ratio);
		
		rlPlay = (RelativeLayout)findViewById(R.id.rl_play);
		rlOption = (RelativeLayout)findViewById(R.id.rl_option);
		rlHelp = (RelativeLayout)findViewById(R.id.rl_help);
		rlAbout = (RelativeLayout)findViewById(R.id.rl_about);
		
		// Touches are caught on the whole row containers rather than on the labels, so the hit
		// area is the full 680×180 design-pixel row.
		rlPlay.setOnTouchListener(this);
		rlOption.setOnTouchListener(this);
		rlHelp.setOnTouchListener(this);
		rlAbout.setOnTouchListener(this);
		
		// The labels are disabled; interaction goes only through the row containers' listener
		// above.
		btnPlay.setEnabled(false);
		btnOption.setEnabled(false);
		btnHelp.setEnabled(false);
		btnAbout.setEnabled(false);
		
		// Every row is 680×180 design pixels, which is 574×152 px at ratio 0.845; only the Play
		// row gets a top margin, which places the group.
		rlPlay.getLayoutParams().width = (int)(680 * ConfigHelper.ratio);
		rlPlay.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
		((MarginLayoutParams)rlPlay.getLayoutParams()).topMargin = (int)(300 * ConfigHelper.ratio);
		
		rlOption.getLayoutParams().width = (int)(680 * ConfigHelper.ratio);
		rlOption.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
		
		rlHelp.getLayoutParams().width = (int)(680 * ConfigHelper.ratio);
		rlHelp.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
		
		rlAbout.getLayoutParams().width = (int)(680 * ConfigHelper.ratio);
		rlAbout.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
		
		((MarginLayoutParams)btnPlay.getLayoutParams()).leftMargin = (int)(240 * ConfigHelper.ratio);
		btnPlay.getLayoutParams().width = (int)(300 * ConfigHelper.ratio);
		btnPlay.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
		
		((MarginLayoutParams)btnOption.getLayoutParams()).leftMargin = (int)(240 * ConfigHelper.ratio);
		btnOption.getLayoutParams().width = (int)(500 * ConfigHelper.ratio);
		btnOption.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
		
		((MarginLayoutParams)btnHelp.getLayoutParams()).leftMargin = (int)(240 * ConfigHelper.ratio);
		btnHelp.getLayoutParams().width = (int)(300 * ConfigHelper.ratio);
		btnHelp.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
		
		((MarginLayoutParams)btnAbout.getLayoutParams()).leftMargin = (int)(240 * ConfigHelper.ratio);
		btnAbout.getLayoutParams().width = (int)(300 * ConfigHelper.ratio);
		// About's label is 100 design pixels high, while the other three labels are 180.
		btnAbout.getLayoutParams().height = (int)(100 * ConfigHelper.ratio);
		
		line1 = findViewById(R.id.line1);
		line1.getLayoutParams().width = (int)(680 * ConfigHelper.ratio);
		
		line2 = findViewById(R.id.website_container);
		line2.getLayoutParams().width = (int)(680 * ConfigHelper.ratio);
		
		arrow1 = (ImageView)findViewById(R.id.arrow1);
		arrow1.getLayoutParams().width = (int)(27 * ConfigHelper.ratio);
		arrow1.getLayoutParams().height = (int)(27 * ConfigHelper.ratio);
		((MarginLayoutParams)arrow1.getLayoutParams()).bottomMargin = (int)(10 * ConfigHelper.ratio);
		
		arrow2 = (ImageView)findViewById(R.id.arrow2);
		arrow2.getLayoutParams().width = (int)(27 * ConfigHelper.ratio);
		arrow2.getLayoutParams().height = (int)(27 * ConfigHelper.ratio);
		((MarginLayoutParams)arrow2.getLayoutParams()).bottomMargin = (int)(10 * ConfigHelper.ratio);
		
		handler = new Handler();
	}
	
	/**
	 * Returned as a float so that getRatio divides without integer truncation.
	 */
	public float getWidth(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	public float getHeight(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
	 * such resource exists, and in that case the method returns 0.
	 */
	public int getStatusBarHeight() {
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
	}
	
	/**
	 * Scale from design pixels to real pixels: current width over the 2272-pixel design width; a
	 * 1920-pixel-wide display gives about 0.845.
	 */
	public float getRatio(){
		Log.d("Home", "width:" + getHeight());
		return getWidth() / 2272f;
	}
	
	@Override
	public void onAttachedToWindow() {
	}
	
	/**
	 * One platform fade_out Animation instance is shared by all eleven views, so they fade
	 * together; the plain background view bg is not included. fillAfter is not set, so each view
	 * goes back to its normal look when the animation ends.
	 */
	public void fadeOutScene(){
		Animation anim_out = AnimationUtils.loadAnimation(this,  
			    android.R.anim.fade_out);  
		anim_out.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		bgUfo.startAnimation(anim_out);
		name.startAnimation(anim_out);
		logoCynetor.startAnimation(anim_out);
		btnPlay.startAnimation(anim_out);
		btnOption.startAnimation(anim_out);
		btnHelp.startAnimation(anim_out);
		btnAbout.startAnimation(anim_out);
		line1.startAnimation(anim_out);
		line2.startAnimation(anim_out);
		arrow1.startAnimation(anim_out);
		arrow2.startAnimation(anim_out);
	}
	
	/**
	 * Animates alpha from 0 to 1 over 250 ms, starting slowly.
	 */
	public void fadeInScene(){
		// Fades the same eleven views as fadeOutScene, again leaving out the plain background.
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
		fadeIn.setInterpolator(new AccelerateInterpolator()); 
		fadeIn.setDuration(250);
		fadeIn.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		bgUfo.startAnimation(fadeIn);
		name.startAnimation(fadeIn);
		logoCynetor.startAnimation(fadeIn);
		btnPlay.startAnimation(fadeIn);
		btnOption.startAnimation(fadeIn);
		btnHelp.startAnimation(fadeIn);
		btnAbout.startAnimation(fadeIn);
		line1.startAnimation(fadeIn);
		line2.startAnimation(fadeIn);
		arrow1.startAnimation(fadeIn);
		arrow2.startAnimation(fadeIn);
	}

	/**
	 * Returns true for every event, so the row keeps the whole gesture and receives the later UP
	 * or CANCEL.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN :
				
				// The Play row gets no press or release click sound; on release it calls
				// ConfigHelper.playPlay instead.
				if (v.getId() != rlPlay.getId()) {
					ConfigHelper.playSoundPress();
				}
				
				switch (v.getId()) {
					case R.id.rl_play:
						btnPlay.setTextColor(Color.GRAY);
						break;
					case R.id.rl_option:
						btnOption.setTextColor(Color.GRAY);
						break;
					case R.id.rl_help:
						btnHelp.setTextColor(Color.GRAY);
						break;
					case R.id.rl_about:
						btnAbout.setTextColor(Color.GRAY);
						break;
	
					default:
						break;
				}
				break;
			// A cancelled gesture opens nothing; it only turns the labels white again after the
			// same 300 ms delay used on release.
			case MotionEvent.ACTION_CANCEL:
				
				Runnable r = new Runnable() {
					
					@Override
					public void run() {
						btnPlay.setTextColor(Color.WHITE);
						btnOption.setTextColor(Color.WHITE);
						btnHelp.setTextColor(Color.WHITE);
						btnAbout.setTextColor(Color.WHITE);
					}
				};
							
				handler.postDelayed(r, 300);
				
				break;
			case MotionEvent.ACTION_UP:
				
				if (v.getId() != rlPlay.getId()) {
					ConfigHelper.playSoundRelease();
				}
				
				switch (v.getId()) {
					case R.id.rl_play:
						ConfigHelper.playPlay();
						// intent is declared in the first case, but its scope is the whole switch
						// block, so the later cases only assign it.
						Intent intent = new Intent(this, ScanBluetoothActivity.class);
						startActivity(intent);
						break;
					case R.id.rl_option:
						intent = new Intent(this, SettingActivity.class);
						startActivity(intent);
						break;
					case R.id.rl_help:
						intent = new Intent(this, HelpMenuActivity.class);
						startActivity(intent);
						break;
					case R.id.rl_about:
						intent = new Intent(this, AboutActivity.class);
						startActivity(intent);
						break;
					default:
						break;
				}
				
					
				// Resets all four labels, not only the pressed one, 300 ms after the new activity
				// is started.
				Runnable run = new Runnable() {
					
					@Override
					public void run() {
						btnPlay.setTextColor(Color.WHITE);
						btnOption.setTextColor(Color.WHITE);
						btnHelp.setTextColor(Color.WHITE);
						btnAbout.setTextColor(Color.WHITE);
					}
				};
			
				handler.postDelayed(run, 300);
				break;
		}
		return true;
	}

}
