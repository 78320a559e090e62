/*
 * Shows an about screen whose views are sized in code from fixed design-unit numbers scaled by
 * ConfigHelper.ratio, then routes touches on four views through one listener. onCreate sizes the
 * backgrounds, buttons, texts and margins and attaches the listener. onTouch plays the shared
 * press and release sounds and highlights the touched view while it is held. On release it either
 * finishes the activity with a fade or opens a web page with an ACTION_VIEW intent. A pressed look
 * is undone on release at once, 150 ms later through mHandler, or through an ImageViewRunnable
 * started on a new thread.
 */
package com.cynetor.blutechdrone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnTouchListener{

    /**
     * Built when the activity is constructed on the main thread, so runnables posted to it run
     * there too; onTouch uses it to clear the img_yt and img_fb tints 150 ms after release.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, since before the layout is set those lookups
        // find nothing.
        setContentView(R.layout.activity_about);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        // Fade pair used on entry; the same pair is used when leaving through the on-screen back
        // button or the system back key.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        ImageView bg = (ImageView) findViewById(R.id.bg);
        // Every size here is a number in a 2272 by 1440 design space multiplied by
        // ConfigHelper.ratio and truncated by the int cast. For example, with ratio 0.5 the
        // background becomes 1136 by 720 px and the 120-unit back button 60 px. The ratio must be
        // set before this activity is created, because its default of 0 would size every view to
        // 0.
        bg.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
        bg.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);
        ImageView bgUfo = (ImageView) findViewById(R.id.bg_ufo);
        bgUfo.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
        bgUfo.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        ImageView logoCynetor = (ImageView) findViewById(R.id.img_cynetor);
        ImageButton imgYT = (ImageButton) findViewById(R.id.img_yt);
        ImageButton imgFB = (ImageButton) findViewById(R.id.img_fb);
        ImageView imgArrow = (ImageView) findViewById(R.id.img_arrow);
        View vWebsiteContainer = findViewById(R.id.website_container);
        // Editing the layout params in place works here without setLayoutParams or requestLayout
        // only because no layout pass has run yet; changing them after the screen is shown would
        // need one of those.
        btnBack.getLayoutParams().width = (int) (120 * ConfigHelper.ratio);
        btnBack.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
        logoCynetor.getLayoutParams().width = (int) (308 * ConfigHelper.ratio);
        logoCynetor.getLayoutParams().height = (int) (80 * ConfigHelper.ratio);
        imgYT.getLayoutParams().width = (int) (376 * ConfigHelper.ratio);
        imgYT.getLayoutParams().height = (int) (128 * ConfigHelper.ratio);
        // Copies the already scaled img_yt size so both buttons stay identical, with no second
        // rounding step.
        imgFB.getLayoutParams().width = imgYT.getLayoutParams().width;
        imgFB.getLayoutParams().height = imgYT.getLayoutParams().height;
        imgArrow.getLayoutParams().width = (int) (36 * ConfigHelper.ratio);
        imgArrow.getLayoutParams().height = (int) (52 * ConfigHelper.ratio);
        vWebsiteContainer.getLayoutParams().width = (int) (1120 * ConfigHelper.ratio);
        vWebsiteContainer.getLayoutParams().height = (int) (128 * ConfigHelper.ratio);

		TextView txtAbout = (TextView) findViewById(R.id.txt_about);
        // The view with id txt_battery serves as the description text and is sized as a 1000 by
        // 480 unit block below.
        TextView txtDesc = (TextView) findViewById(R.id.txt_battery);
        TextView txtWebsite = (TextView) findViewById(R.id.txt_website);
        TextView txtFB = (TextView) findViewById(R.id.txt_fb);
        TextView txtYT = (TextView) findViewById(R.id.txt_yt);
        TextView txtAppName = (TextView) findViewById(R.id.txt_appname);
        TextView txtCopyright = (TextView) findViewById(R.id.txt_copyright);
        
        txtAbout.setTypeface(ConfigHelper.fontRegular);
        txtDesc.setTypeface(ConfigHelper.fontLight);
        txtWebsite.setTypeface(ConfigHelper.fontRegular);
        txtFB.setTypeface(ConfigHelper.fontRegular);
        txtYT.setTypeface(ConfigHelper.fontRegular);
        txtAppName.setTypeface(ConfigHelper.fontRegular);
        txtCopyright.setTypeface(ConfigHelper.fontRegular);
        
        // Sizes are in raw pixels (COMPLEX_UNIT_PX) so text scales with ratio like the layout, not
        // with sp font scaling; for example, ratio 0.5 makes the 72-unit heading 36 px.
        txtAbout.setTextSize(TypedValue.COMPLEX_UNIT_PX, 72 * ConfigHelper.ratio);
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
        txtWebsite.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * ConfigHelper.ratio);
        txtFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56 * ConfigHelper.ratio);
        txtYT.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56 * ConfigHelper.ratio);
        txtAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * ConfigHelper.ratio);
        txtCopyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * ConfigHelper.ratio);
        txtDesc.getLayoutParams().width = (int) (1000 * ConfigHelper.ratio);
        txtDesc.getLayoutParams().height = (int) (480 * ConfigHelper.ratio);



        ((MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44 * ConfigHelper.ratio);
        ((MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtAbout.getLayoutParams()).topMargin = (int) (200 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtAbout.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);
        ((MarginLayoutParams) logoCynetor.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);
        ((MarginLayoutParams) logoCynetor.getLayoutParams()).topMargin = (int) (0 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtDesc.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtDesc.getLayoutParams()).topMargin = (int) (56 * ConfigHelper.ratio);
        ((MarginLayoutParams) vWebsiteContainer.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
        ((MarginLayoutParams) vWebsiteContainer.getLayoutParams()).bottomMargin = (int) (40 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtAppName.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtWebsite.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrow.getLayoutParams()).rightMargin = (int) (40 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgFB.getLayoutParams()).rightMargin = (int) (60 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgYT.getLayoutParams()).rightMargin = (int) (60 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtFB.getLayoutParams()).rightMargin = (int) (32  * ConfigHelper.ratio);
        ((MarginLayoutParams) txtYT.getLayoutParams()).rightMargin = (int) (32  * ConfigHelper.ratio);
        ((MarginLayoutParams) txtAppName.getLayoutParams()).bottomMargin = (int) (20 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtCopyright.getLayoutParams()).bottomMargin = (int) (20 * ConfigHelper.ratio);


        // Only these four views get the listener, so onTouch's id switches only ever see these
        // ids; the logo and text views do not react to touch.
        vWebsiteContainer.setOnTouchListener(this);
        btnBack.setOnTouchListener(this);
        imgYT.setOnTouchListener(this);
        imgFB.setOnTouchListener(this);
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Actions other than down, up and cancel, such as moves, match no case and change nothing,
		// but are still consumed by the return below.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // The press sound plays for any of the four views, before the id-specific highlight.
            ConfigHelper.playSoundPress();
			switch (v.getId()) {
                case R.id.btn_back:{
                    final ImageView view = (ImageView) v;
                    // Swaps to the drawable named btn_back_tap, resolved by name at runtime; up or
                    // cancel later sets btn_back again.
                    view.setImageResource(ConfigHelper.getImage("btn_back_tap"));
                    break;
                }
                case R.id.website_container :{
                    // Translucent white while held. Release restores the row's border.
                    v.setBackgroundColor(0x32FFFFFF);
                    v.invalidate();
                    break;
                }
				case R.id.img_yt :
                case R.id.img_fb :{
                    final ImageButton view = (ImageButton) v;
                    // Darkens the drawable itself; the tint stays until the delayed
                    // clearColorFilter posted on release.
                    view.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
                    view.invalidate();
                    break;
                }
			}
			break;
		case MotionEvent.ACTION_UP:
            ConfigHelper.playSoundRelease();
			switch (v.getId()) {
                case R.id.btn_back:{
                    finish();
                    // Called right after finish so the fade applies to this exit instead of the
                    // default transition.
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    break;
                }
                case R.id.website_container :{
                    String url = "http://www.toymaker.example";
                    // Hands the URI to whichever installed activity handles ACTION_VIEW for it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    // The row's highlight is cleared once the browser is launched.
                    v.setBackgroundResource(R.drawable.button_border);
                    v.invalidate();
                    break;
                }
                case R.id.img_yt :{

                    final ImageView view = (ImageView) v;
                    // The tint is cleared 150 ms later on the main thread, so even a quick tap
                    // shows the darkened state briefly while the page opens at once.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                        }
                    }, 150);
                    String url = "https://www.youtube.com/ToyMakerOfficial";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    break;
                }
				case R.id.img_fb :{

                    final ImageView view = (ImageView) v;
                    // Same delayed tint clearing as img_yt, before the page intent starts.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                        }
                    }, 150);
					String url = "https://www.facebook.com/ToyMakerPage";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
                    break;
                }
			}
			// falls through: release and cancel both restore the back button
		case MotionEvent.ACTION_CANCEL:
			// Up falls through to here, so all four ids reach this switch on release, but only
			// btn_back acts: an ImageViewRunnable set to btn_back is started on a new thread,
			// after finish() in the up case.
			switch (v.getId()) {
				case R.id.btn_back:{
					ImageViewRunnable restoreImage = new ImageViewRunnable(v);
					restoreImage.setResource(ConfigHelper.getImage("btn_back"));
					new Thread(restoreImage).start();
					break;
				}
			}
			break;
		}
		// Returning true claims the gesture, which is what lets this listener receive the up or
		// cancel of a touch it saw go down; returning false from down would stop the rest of that
		// gesture reaching it.
		return true;
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade pair as the on-screen back button, so both ways out look alike.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
