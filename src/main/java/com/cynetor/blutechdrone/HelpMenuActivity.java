/*
 * Shows a help menu screen. onCreate sizes the background, title, back button, table container and
 * four dot images by multiplying fixed design values by ConfigHelper.ratio. It then fills a
 * ListView with five topic names through the inner MenuAdapter. Tapping a row goes to onItemClick,
 * which picks a help activity by row position, so the topic order in onCreate must match the cases
 * there. The back button is driven by onTouch, which swaps its image on press and finishes the
 * activity on release. Entry and exit both use the same fade animation pair.
 */
package com.cynetor.blutechdrone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.Help.Advance.FlightAssistanceAdvanceActivity;
import com.cynetor.blutechdrone.Help.Basic.FlightAssistanceBasicActivity;
import com.cynetor.blutechdrone.Help.GestureModeActivity;
import com.cynetor.blutechdrone.Help.TakeOffAndLandingActivity;

import java.util.ArrayList;

public class HelpMenuActivity extends Activity implements OnTouchListener, AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        // Applies the fade pair when this screen opens, matching the pair used on both exit paths
        // below.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        ImageView bg = (ImageView) findViewById(R.id.bg);
        // Every size and margin here is a design value scaled by ConfigHelper.ratio and truncated
        // by the int cast; with a ratio of 0.5 the background becomes 1136 by 720 pixels.
        bg.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
        bg.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);

        ImageView bgUfo = (ImageView) findViewById(R.id.bg_ufo);
        bgUfo.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
        bgUfo.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        TextView txtHelp = (TextView) findViewById(R.id.txt_help);
        RelativeLayout vTableContainer = (RelativeLayout) findViewById(R.id.vTableContainer);
        ImageView imgDot1 = (ImageView) findViewById(R.id.img_dot1);
        ImageView imgDot2 = (ImageView) findViewById(R.id.img_dot2);
        ImageView imgDot3 = (ImageView) findViewById(R.id.img_dot3);
        ImageView imgDot4 = (ImageView) findViewById(R.id.img_dot4);

        ListView topicList = (ListView) findViewById(R.id.device_list);

        // COMPLEX_UNIT_PX makes the text follow the same ratio as the layout sizes rather than the
        // density-based units; a ratio of 0.5 gives a 38 pixel title.
        txtHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 76 * ConfigHelper.ratio);
        txtHelp.setTypeface(ConfigHelper.fontSemiBold);

        // The MarginLayoutParams casts that follow only work if the parent layout gives these
        // views margin-capable params; otherwise they throw ClassCastException.
        btnBack.getLayoutParams().width = (int) (120 * ConfigHelper.ratio);
        btnBack.getLayoutParams().height = (int) (120 * ConfigHelper.ratio);
        ((MarginLayoutParams) btnBack.getLayoutParams()).leftMargin = (int) (60 * ConfigHelper.ratio);
        ((MarginLayoutParams) btnBack.getLayoutParams()).topMargin = (int) (44 * ConfigHelper.ratio);

        ((MarginLayoutParams) txtHelp.getLayoutParams()).topMargin = (int) (80 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtHelp.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);

        vTableContainer.getLayoutParams().width = (int) (952 * ConfigHelper.ratio);
        vTableContainer.getLayoutParams().height = (int) (740 * ConfigHelper.ratio);
        ((MarginLayoutParams) vTableContainer.getLayoutParams()).topMargin = (int) (160 * ConfigHelper.ratio);
        ((MarginLayoutParams) vTableContainer.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);

        // Each 8-unit dot gets its 20-unit margins from a different pair of edges: dot1 top and
        // left, dot2 top and right, dot3 bottom and left, dot4 bottom and right.
        imgDot1.getLayoutParams().width = (int) (8 * ConfigHelper.ratio);
        imgDot1.getLayoutParams().height = (int) (8 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot1.getLayoutParams()).topMargin = (int) (20 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot1.getLayoutParams()).leftMargin = (int) (20 * ConfigHelper.ratio);

        imgDot2.getLayoutParams().width = (int) (8 * ConfigHelper.ratio);
        imgDot2.getLayoutParams().height = (int) (8 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot2.getLayoutParams()).topMargin = (int) (20 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot2.getLayoutParams()).rightMargin = (int) (20 * ConfigHelper.ratio);

        imgDot3.getLayoutParams().width = (int) (8 * ConfigHelper.ratio);
        imgDot3.getLayoutParams().height = (int) (8 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot3.getLayoutParams()).bottomMargin = (int) (20 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot3.getLayoutParams()).leftMargin = (int) (20 * ConfigHelper.ratio);

        imgDot4.getLayoutParams().width = (int) (8 * ConfigHelper.ratio);
        imgDot4.getLayoutParams().height = (int) (8 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot4.getLayoutParams()).bottomMargin = (int) (20 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgDot4.getLayoutParams()).rightMargin = (int) (20 * ConfigHelper.ratio);

        // The order of these entries is relied on by onItemClick, which switches on row position,
        // and by getView, which hides the separator of row 4.
        ArrayList<String> topics = new ArrayList<String>();

        topics.add("TAKE OFF & LANDING");
        topics.add("GESTURE MODE");
        topics.add("THROTTLE ASSISTANCE");
        topics.add("LANDING TIME");
        topics.add("FLIGHT ASSISTANCE (ADVANCE)");

        // The adapter keeps a reference to this same list, so later changes through addTopic or
        // clear act on it.
        MenuAdapter menuAdapter = new MenuAdapter(this, R.layout.listitem_device,
                topics);
        topicList.setAdapter(menuAdapter);

        // This activity is both the row click listener and the back button touch listener.
        topicList.setOnItemClickListener(this);
        btnBack.setOnTouchListener(this);

    }

    /**
     * Inflates each topic row into a LinearLayout wrapper and reapplies the scaled sizes, font and
     * separator visibility on every getView call.
     */
    public class MenuAdapter extends ArrayAdapter<String> {
        private int resource;
        /**
         * Holds the list also passed to the superclass; getCount, getTopic and getView read it
         * directly.
         */
        private ArrayList<String> topics;

        public MenuAdapter(Context context, int resource, ArrayList<String> topics) {
            super(context, resource, topics);
            this.resource = resource;

            this.topics = topics;
        }

        /**
         * Skips a topic already present, compared with equals through a linear scan; the ListView
         * is not notified here.
         */
        public void addTopic(String topic) {
            if (!topics.contains(topic)) {
                topics.add(topic);
            }
        }

        public String getTopic(int position) {
            // A position outside 0 to size minus one throws IndexOutOfBoundsException from
            // ArrayList.get.
            return topics.get(position);
        }

        @Override
        public void clear() {
            // Empties the shared list directly instead of calling the superclass clear.
            topics.clear();
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions, 0 to 4 for the current topics.
            return position;
        }

        /**
         * Overwritten on every getView call, so it only ever holds the most recently built row.
         */
        LinearLayout itemView;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is an empty LinearLayout with the row resource inflated into it. A
            // recycled row can be cast back to LinearLayout because every row this adapter returns
            // is such a wrapper.
            if (convertView == null) {
                itemView = new LinearLayout(getContext());
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                li.inflate(resource, itemView, true);
            } else {
                itemView = (LinearLayout) convertView;
            }

            RelativeLayout container = (RelativeLayout) itemView
                    .findViewById(R.id.container);

            // Row height is 144 units, for example 72 pixels at a ratio of 0.5; sizes are set
            // again even on recycled rows.
            container.getLayoutParams().height = (int) (144 * ConfigHelper.ratio);

            String topic = topics.get(position);

            final TextView txtTopic = (TextView) itemView
                    .findViewById(R.id.device_name);

            final View line1 = itemView
                    .findViewById(R.id.line1);

            ImageView imgPlus = (ImageView) itemView
                    .findViewById(R.id.img_plus);

            ((MarginLayoutParams) txtTopic.getLayoutParams()).leftMargin = (int) (32 * ConfigHelper.ratio);

            imgPlus.getLayoutParams().width = (int) (32 * ConfigHelper.ratio);
            imgPlus.getLayoutParams().height = (int) (32 * ConfigHelper.ratio);
            ((MarginLayoutParams) imgPlus.getLayoutParams()).leftMargin = (int) (40 * ConfigHelper.ratio);

            txtTopic.setText(topic);
            txtTopic.setTypeface(ConfigHelper.fontRegular);

            txtTopic.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);

            // The last row has no separator line
            if (position == 4) {
                line1.setVisibility(View.GONE);
            } else {
                // A recycled row may come from row 4 with its line gone, so the line must be made
                // visible again here.
                line1.setVisibility(View.VISIBLE);
            }

            return itemView;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On press, plays the press sound for any view and switches the back button to its
                // tapped image.
                ConfigHelper.playSoundPress();
                switch (v.getId()) {
                    case R.id.btn_back: {
                        ImageView view = (ImageView) v;
                        view.setImageResource(ConfigHelper.getImage("btn_back_tap"));
                        break;
                    }
                    default:
                        break;
                }

                break;

            case MotionEvent.ACTION_UP:
                // On release, plays the release sound; for the back button it finishes the
                // activity with the fade pair, then continues into the cancel handling.
                ConfigHelper.playSoundRelease();
                switch (v.getId()) {
                    case R.id.btn_back: {
                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;
                    }
                    default:
                        break;
                }
                // falls through to the cancel handling
            case MotionEvent.ACTION_CANCEL:
                // Reached on both ACTION_UP and ACTION_CANCEL. The back button's normal image
                // resource is handed to an ImageViewRunnable that runs on a new thread.
                switch (v.getId()) {
                    case R.id.btn_back: {
                        ImageViewRunnable runnable = new ImageViewRunnable(v);
                        runnable.setResource(ConfigHelper.getImage("btn_back"));
                        new Thread(runnable).start();
                        break;
                    }
                    default:
                        break;
                }
        }

        // Returning true consumes the touch, so this listener keeps receiving the rest of the
        // gesture, including ACTION_UP and ACTION_CANCEL.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions follow the topic order from onCreate. Rows 2 and 3 open the same basic flight
        // assistance activity and differ only in the idx extra, 1 or 2.
        switch (position) {
            case 0: {
                Intent intent = new Intent(this, TakeOffAndLandingActivity.class);
                startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(this, GestureModeActivity.class);
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(this, FlightAssistanceBasicActivity.class);
                intent.putExtra("idx", 1);
                startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(this, FlightAssistanceBasicActivity.class);
                intent.putExtra("idx", 2);
                startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(this, FlightAssistanceAdvanceActivity.class);
                startActivity(intent);
                break;
            }
            // Any position beyond the five handled rows is ignored.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, and the fade pair then replaces the default
        // exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
