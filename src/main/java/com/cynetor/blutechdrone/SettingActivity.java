/*
 * Settings screen, shown in a user-chosen landscape orientation. onCreate scales the background,
 * back button and title by ConfigHelper.ratio and fills a ListView from a SettingAdapter with six
 * entries. Leaving, through either the back button or the system back key, sends a local broadcast
 * with the action orientation_notification and then finishes with the fade animations. The back
 * button's image swaps to a tapped version on press and is restored on release or cancel.
 */
package com.cynetor.blutechdrone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class SettingActivity extends Activity implements View.OnTouchListener {

    ListView settingListView;
    SettingAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        // Fade animations for entering; the same pair is applied again when leaving.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        ImageView bg= (ImageView) findViewById(R.id.bg);
        bg.getLayoutParams().width = (int) (2272  * ConfigHelper.ratio);
        bg.getLayoutParams().height = (int) (1440* ConfigHelper.ratio);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.getLayoutParams().width = (int) (120  * ConfigHelper.ratio);
        btnBack.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
        // Touches on the back button go to onTouch below, which consumes all of them.
        btnBack.setOnTouchListener(this);


        TextView txtSetting = (TextView) findViewById(R.id.txt_setting);
        txtSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80 * ConfigHelper.ratio);
        txtSetting.setTypeface(ConfigHelper.fontSemiBold);

        settingListView = (ListView) findViewById(R.id.setting_listview);
        settingAdapter = new SettingAdapter(this);
        // Entries are passed in this order through three different add methods.
        settingAdapter.addItem("Sound");
        settingAdapter.addItem("Vibration");
        settingAdapter.addAdvanceItem("Control");
        settingAdapter.addScrollItem("Throttle Assistance");
        settingAdapter.addScrollItem("Landing Time");
        settingAdapter.addAdvanceItem("Flight Assistance");
        settingListView.setAdapter(settingAdapter);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ConfigHelper.playSoundPress();
                switch (v.getId()) {
                    case R.id.btn_back:
                        ImageView view = (ImageView)v;
                        view.setImageResource(ConfigHelper.getImage("btn_back_tap"));
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                ConfigHelper.playSoundRelease();
                switch (v.getId()) {
                    case R.id.btn_back:
                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app's process get it; onBackPressed sends the same broadcast.
                        Intent intent = new Intent("orientation_notification");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;
                }
                // falls through
            case MotionEvent.ACTION_CANCEL:
                // Also reached after ACTION_UP, so each release or cancel hands the view and the
                // normal image to an ImageViewRunnable started on a new thread.
                switch (v.getId()) {
                    case R.id.btn_back:
                        ImageViewRunnable restoreImage = new ImageViewRunnable(v);
                        restoreImage.setResource(ConfigHelper.getImage("btn_back"));
                        new Thread(restoreImage).start();
                        break;
                }
                break;
        }
        // Returning true consumes every event, so the button's own click handling does not run.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sent before super.onBackPressed, so the system back key notifies receivers the same way
        // the back button does.
        Intent intent = new Intent("orientation_notification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
