/*
 * Swaps an ImageView's drawable after a 100 ms pause. run sleeps on whatever thread executes it,
 * then posts the change to mHandler, which is bound to the thread that constructed this object.
 * setResource must be called before run.
 */
package com.cynetor.blutechdrone;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class ImageViewRunnable implements Runnable {
	Handler mHandler = new Handler();
	private View imgBtn;
	private int resource;

	public ImageViewRunnable(View imgBtn) {
		this.imgBtn = imgBtn;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public void run() {
		try {
			Thread.sleep(100);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					((ImageView) imgBtn).setImageResource(resource);
					((ImageView) imgBtn).invalidate();
				}
			});
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
