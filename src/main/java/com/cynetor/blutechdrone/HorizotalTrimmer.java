/*
 * Custom horizontal trim control: it inflates its own layout, scales a trimmer image and a marker
 * bar from design pixels using ConfigHelper.ratio, and reports presses to a TrimmerListener. A
 * press right of the image's midpoint reports +1, a press left of it reports -1. Release or cancel
 * reports the same value to the end callback. setTrimmerValue moves the bar by setting its left
 * margin, which is applied through the Handler.
 */
package com.cynetor.blutechdrone;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HorizotalTrimmer extends RelativeLayout implements View.OnTouchListener{

	LayoutInflater mInflater;
	ImageView trimmer, bar;
	
	float startX;
	int currentValue;
	boolean mIsPress = false;
	int valueCalculate;
	Handler handler;
	TrimmerListener listener;
	
	public HorizotalTrimmer(Context context) {
		super(context);
		
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	public HorizotalTrimmer(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	public void init(){
		handler = new Handler();
		
		mInflater.inflate(R.layout.layout_trimmer_h, this, true);
		
		RelativeLayout r = (RelativeLayout)findViewById(R.id.trimmer_container);
		trimmer = (ImageView)findViewById(R.id.img_trimmer);
		bar = (ImageView)findViewById(R.id.img_bar);
		
		trimmer.getLayoutParams().width = (int)(591 * ConfigHelper.ratio);
		trimmer.getLayoutParams().height = (int)(84 * ConfigHelper.ratio);
		
		bar.getLayoutParams().width = (int)(12 * ConfigHelper.ratio);
		bar.getLayoutParams().height = (int)(72 * ConfigHelper.ratio);
		
		r.getLayoutParams().width = (int)(720 * ConfigHelper.ratio);
		r.getLayoutParams().height = (int)(200 * ConfigHelper.ratio);
		
		// The starting position is 30, so the bar is placed as soon as the view is built.
		setTrimmerValue(30);
		
		trimmer.setOnTouchListener(this);
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Consuming every event here keeps touches that reach the container, but not the trimmer
	 * image, from passing to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ConfigHelper.log("on Touched in trimmer");
		return	true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float posX = event.getX();
		float posY = event.getY();
		
		ConfigHelper.log("position X "+posX);
		ConfigHelper.log("position Y "+posY);
		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				trimmer.setImageResource(ConfigHelper.getImage("trimmer_h_tap"));
				startX = posX;
				
				// Touching the right half steps up, the left half steps down
				switch (v.getId()) {
				case R.id.img_trimmer:
					// Uses the scaled layout width, not the measured width. At ratio 1 the width
					// is 591 and the midpoint is 295 (integer division), so a touch at x=300 gives
					// +1. A touch exactly on the midpoint matches neither test and keeps the
					// previous valueCalculate, which starts at 0.
					if (startX > trimmer.getLayoutParams().width / 2) {
						valueCalculate = 1;
					} 
					if (startX < trimmer.getLayoutParams().width / 2) {
						valueCalculate = -1;
					}
					break;
				default:
					break;
				}

				if (listener != null){
					listener.didStartDragVerticalValue(valueCalculate,this);
				}
				
				mIsPress = true;
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				trimmer.setImageResource(ConfigHelper.getImage("trimmer_h"));
				
				if (listener != null){
					listener.didEndDragVerticalValue(valueCalculate,this);
				}
				
				mIsPress = false;
				break;
		}
		return true;
	}
	
	public void setTrimmerValue(int value){
		ConfigHelper.log("setTrimmerValue "+value);
		currentValue = value;
		
		// Each unit is 600/90 ≈ 6.67 design pixels past a 90-pixel offset. Value 30 gives 90 + 200
		// = 290 design pixels, which is 290 px at ratio 1 or 245 px at ratio 0.845.
		float ratio = (600f / 90) * ConfigHelper.ratio;
		final int marginLeft = (int)((90 * ConfigHelper.ratio) + (value * ratio));
		ConfigHelper.log("marginLeft "+marginLeft);
		
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				((MarginLayoutParams)bar.getLayoutParams()).leftMargin = (marginLeft);
				bar.requestLayout();
			}
		};
		
		handler.postDelayed(r, 100);
	}
	
	public void setTrimmerListener(TrimmerListener listener){
		this.listener = listener;
	}
}
