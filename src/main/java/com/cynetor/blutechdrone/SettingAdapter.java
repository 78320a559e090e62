/*
 * Backs a settings ListView with rows in three layouts: a title with an on/off button pair, a
 * title with one slider, and a title with up to three buttons and three sliders. Callers append
 * rows, and the index each row gets when it is added decides its layout. getView then binds
 * controls by fixed row position and gives each one an integer tag. onTouch and onValueChange
 * dispatch on those tags, write the setting through ConfigHelper, often send a local broadcast,
 * and invalidate the list so getView redraws every row from the new values. All pixel sizes are
 * design values multiplied by ConfigHelper.ratio.
 */
package com.cynetor.blutechdrone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.blutechdrone.Help.Advance.FlightAssistanceAdvanceActivity;
import com.cynetor.blutechdrone.Help.Basic.FlightAssistanceBasicActivity;
import com.cynetor.blutechdrone.Help.GestureModeActivity;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Acts both as the list's adapter and as the listener for every button, help icon and slider it
 * inflates. This lets one tag-based dispatch handle all controls.
 */
public class SettingAdapter extends BaseAdapter implements
        View.OnTouchListener, ScrollBarView.ScrollBarListener{

    /**
     * Row titles in insertion order. A title's index here is its row position, and the index sets
     * below refer to these positions.
     */
    private ArrayList<String> mData = new ArrayList<String>();
    private LayoutInflater mInflater;
    Context mContext;

    /**
     * Raw TreeSets of boxed Integer row indices. getItemViewType's contains(position) autoboxes
     * the int, so lookups match the values added by addScrollItem and addAdvanceItem.
     */
    private TreeSet mScrollSet = new TreeSet();
    private TreeSet mAdvanceSet = new TreeSet();

    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1. The ListView recycler uses them
     * to pick which convertView may be reused for a row.
     */
    private static final int TYPE_STANDARD = 0;
    private static final int TYPE_SCROLL = 1;
    private static final int TYPE_ADVANCE = 2;


    /**
     * Captured from the parent on every getView call. The touch handlers and
     * scrollMyListViewToBottom use it, and they can only fire on views that getView has already
     * produced.
     */
    ListView mListview;


    /**
     * Equals 3, one above the highest type id. It must be kept one past the last TYPE_ constant if
     * a type is added.
     */
    private static final int TYPE_MAX_COUNT = TYPE_ADVANCE + 1;

    /**
     * Only keeps the context and obtains the inflater. Rows are added afterwards through the add
     * methods.
     */
    public SettingAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    /**
     * An item added here is in neither index set, so getItemViewType falls through to
     * TYPE_STANDARD.
     */
    public void addItem(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * The new index is recorded after the add, as mData.size() - 1. For example, a fourth add gets
     * index 3. Each add adds a different index, so no position can end up in both sets.
     */
    public void addScrollItem(final String item) {
        mData.add(item);
        mScrollSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Same index bookkeeping as addScrollItem, but for the advance layout.
     */
    public void addAdvanceItem(final String item) {
        mData.add(item);
        mAdvanceSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Checks the scroll set first, then the advance set, and defaults to standard. Since each
     * index is added to at most one set, the order of checks never changes the result.
     */
    @Override
    public int getItemViewType(int position) {
        return mScrollSet.contains(position) ? TYPE_SCROLL : mAdvanceSet.contains(position) ? TYPE_ADVANCE :TYPE_STANDARD;
    }

    /**
     * The fixed count of 3 must be at least the number of distinct values getItemViewType can
     * return, or the recycler cannot keep separate pools.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the title string. getView uses it for the row heading.
     */
    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    /**
     * Uses the position as the id. This works while rows are only appended, as they are through
     * the add methods.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so a recycled convertView can be rebound without findViewById.
     * Which fields are filled depends on the row type: for example, btnOn and btnOff only in
     * standard rows, scrollbar only in scroll rows, and btn1 to btn3 and scrollbar1 to scrollbar3
     * only in advance rows. The rest stay null.
     */
    public static class ViewHolder{
        public RelativeLayout container;
        public TextView txtTitle;
        public View imgWhiteLine;
        public Button btnOn, btnOff;
        public Button btn1, btn2,btn3;
        public ScrollBarView scrollbar,scrollbar1,scrollbar2,scrollbar3;
        public TextView txtSubtitle1, txtSubtitle2,txtSubtitle3;
        public ImageView imgArrow, imgQuestion;
    }

    /**
     * Inflates and styles a row only when no convertView is supplied, then rebinds it for the
     * given position on every call. Because the recycler only returns a convertView of the same
     * type, the holder's fields match the layout. Position-specific state such as heights,
     * visibility and colours must therefore be reset on each bind, since a recycled view may carry
     * another row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mListview = (ListView)parent;
        final int type = getItemViewType(position);
        // Prints each bind's position, the reused view (or null) and its type to standard output.
        System.out.println("getView " + position + " " + convertView + " type = " + type);

        ViewHolder vh;

        // One-time setup for a freshly inflated view. Sizes and margins are scaled once here and
        // kept when the view is reused.
        if (convertView == null) {

            vh = new ViewHolder();
            switch (type) {
                case TYPE_STANDARD:
                    // Inflating with a null parent attaches nothing to the list. The ListView
                    // attaches the returned view itself.
                    convertView = mInflater.inflate(R.layout.listitem_standard, null);
                    vh.container = (RelativeLayout)convertView.findViewById(R.id.vItemContainer);
                    vh.imgWhiteLine = convertView.findViewById(R.id.whiteline);
                    vh.txtTitle = (TextView)convertView.findViewById(R.id.txt_title);
                    vh.imgArrow = (ImageView)convertView.findViewById(R.id.img_arrow);
                    ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).height = (int)(156 * ConfigHelper.ratio);

                    vh.btnOn = (Button)convertView.findViewById(R.id.btn_on);
                    // In the standard layout, the off button is looked up by the btn2 id.
                    vh.btnOff = (Button)convertView.findViewById(R.id.btn2);

                    ((ViewGroup.MarginLayoutParams)vh.btnOn.getLayoutParams()).width = (int)(200 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btnOn.getLayoutParams()).height = (int)(100 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btnOff.getLayoutParams()).width = (int)(200 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btnOff.getLayoutParams()).height = (int)(100 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btnOff.getLayoutParams()).rightMargin = (int)(140 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btnOn.getLayoutParams()).rightMargin = (int)(40 * ConfigHelper.ratio);
                    vh.btnOn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
                    vh.btnOff.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
                    vh.btnOn.setTypeface(ConfigHelper.fontRegular);
                    vh.btnOff.setTypeface(ConfigHelper.fontRegular);

                    // Touch handling rather than click handling lets onTouch play a sound on press
                    // and act on release.
                    vh.btnOn.setOnTouchListener(this);
                    vh.btnOff.setOnTouchListener(this);



                    break;
                case TYPE_SCROLL:
                    // Scroll rows add a help icon and a single slider. The slider reports changes
                    // to onValueChange.
                    convertView = mInflater.inflate(R.layout.listitem_scrollbar, null);
                    vh.container = (RelativeLayout)convertView.findViewById(R.id.vItemContainer);
                    vh.imgWhiteLine= convertView.findViewById(R.id.whiteline);
                    vh.txtTitle = (TextView)convertView.findViewById(R.id.txt_title);
                    vh.imgArrow = (ImageView)convertView.findViewById(R.id.img_arrow);
                    vh.imgQuestion = (ImageView)convertView.findViewById(R.id.img_question);

                    ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).height = (int)(156 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.imgQuestion.getLayoutParams()).width = (int)(84 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.imgQuestion.getLayoutParams()).height = (int)(84 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.imgQuestion.getLayoutParams()).leftMargin = (int)(20 * ConfigHelper.ratio);
                    vh.scrollbar = (ScrollBarView)convertView.findViewById(R.id.scroll_bar);
                    // The listener is set once at inflation. Which setting the slider writes is
                    // decided later by the tag that getView assigns per position.
                    vh.scrollbar.setScrollBarListener(this);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar.getLayoutParams()).width = (int)(1440 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar.getLayoutParams()).height = (int)(140 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar.getLayoutParams()).rightMargin = (int)(80 *ConfigHelper.ratio);

                    vh.imgQuestion.setOnTouchListener(this);

                    break;

                case TYPE_ADVANCE:
                    // Advance rows carry three buttons and three labelled sliders. Per-position
                    // code later hides or shows the sliders and resizes the container.
                    convertView = mInflater.inflate(R.layout.listitem_advance, null);
                    vh.container = (RelativeLayout)convertView.findViewById(R.id.vItemContainer);
                    vh.imgWhiteLine = convertView.findViewById(R.id.whiteline);
                    vh.txtTitle = (TextView)convertView.findViewById(R.id.txt_title);
                    vh.imgArrow = (ImageView)convertView.findViewById(R.id.img_arrow);

                    // Logs the current control value each time an advance row is inflated.
                    ConfigHelper.log("ADVANCE Update Control " + ConfigHelper.control());

                    vh.btn1 = (Button)convertView.findViewById(R.id.btn1);
                    vh.btn2 = (Button)convertView.findViewById(R.id.btn2);
                    vh.btn3 = (Button)convertView.findViewById(R.id.btn3);
                    vh.txtSubtitle1 = (TextView)convertView.findViewById(R.id.txt_subtitle1);
                    vh.scrollbar1 = (ScrollBarView)convertView.findViewById(R.id.scrollbar1);
                    vh.txtSubtitle2 = (TextView)convertView.findViewById(R.id.txt_subtitle2);
                    vh.scrollbar2 = (ScrollBarView)convertView.findViewById(R.id.scrollbar2);
                    vh.txtSubtitle3 = (TextView)convertView.findViewById(R.id.txt_subtitle3);
                    vh.scrollbar3 = (ScrollBarView)convertView.findViewById(R.id.scrollbar3);

                    vh.imgQuestion = (ImageView)convertView.findViewById(R.id.img_question);

                    vh.scrollbar1.setScrollBarListener(this);
                    vh.scrollbar2.setScrollBarListener(this);
                    vh.scrollbar3.setScrollBarListener(this);
                    vh.btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
                    vh.btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
                    vh.btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
                    vh.btn1.setTypeface(ConfigHelper.fontRegular);
                    vh.btn2.setTypeface(ConfigHelper.fontRegular);
                    vh.btn3.setTypeface(ConfigHelper.fontRegular);


                    ((ViewGroup.MarginLayoutParams)vh.imgQuestion.getLayoutParams()).width = (int)(84 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.imgQuestion.getLayoutParams()).height = (int)(84 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.imgQuestion.getLayoutParams()).leftMargin = (int)(20 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.txtTitle.getLayoutParams()).topMargin = (int)(28 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn1.getLayoutParams()).topMargin = (int)(28 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn2.getLayoutParams()).topMargin = (int)(28 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn3.getLayoutParams()).topMargin = (int)(28 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn1.getLayoutParams()).width = (int)(320 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn1.getLayoutParams()).height = (int)(100 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn2.getLayoutParams()).width = (int)(320 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn2.getLayoutParams()).height = (int)(100 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn3.getLayoutParams()).width = (int)(200 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn3.getLayoutParams()).height = (int)(100 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn3.getLayoutParams()).rightMargin = (int)(140 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn2.getLayoutParams()).rightMargin = (int)(40 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.btn1.getLayoutParams()).rightMargin = (int)(40 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.txtSubtitle1.getLayoutParams()).topMargin = (int)(68 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.txtSubtitle2.getLayoutParams()).topMargin = (int)(68 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.txtSubtitle3.getLayoutParams()).topMargin = (int)(68 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar1.getLayoutParams()).topMargin = (int)(40 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar1.getLayoutParams()).rightMargin = (int)(80 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar1.getLayoutParams()).width = (int)(1440 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar1.getLayoutParams()).height = (int)(140 * ConfigHelper.ratio);

                    ((ViewGroup.MarginLayoutParams)vh.scrollbar2.getLayoutParams()).topMargin = (int)(40 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar2.getLayoutParams()).rightMargin = (int)(80 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar2.getLayoutParams()).width = (int)(1440 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar2.getLayoutParams()).height = (int)(140 * ConfigHelper.ratio);


                    ((ViewGroup.MarginLayoutParams)vh.scrollbar3.getLayoutParams()).topMargin = (int)(40 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar3.getLayoutParams()).rightMargin = (int)(80 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar3.getLayoutParams()).width = (int)(1440 * ConfigHelper.ratio);
                    ((ViewGroup.MarginLayoutParams)vh.scrollbar3.getLayoutParams()).height = (int)(140 * ConfigHelper.ratio);

                    vh.txtSubtitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56 * ConfigHelper.ratio);
                    vh.txtSubtitle1.setTypeface(ConfigHelper.fontRegular);
                    vh.txtSubtitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56 * ConfigHelper.ratio);
                    vh.txtSubtitle2.setTypeface(ConfigHelper.fontRegular);
                    vh.txtSubtitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56 * ConfigHelper.ratio);
                    vh.txtSubtitle3.setTypeface(ConfigHelper.fontRegular);

                    vh.btn1.setOnTouchListener(this);
                    vh.btn2.setOnTouchListener(this);
                    vh.btn3.setOnTouchListener(this);

                    vh.imgQuestion.setOnTouchListener(this);


                    break;

            }

            // Styling shared by all three types, since every layout fills txtTitle, container and
            // imgArrow. It runs after the switch so no case has to repeat it.
            vh.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * ConfigHelper.ratio);
            vh.txtTitle.setTypeface(ConfigHelper.fontRegular);
            ((ViewGroup.MarginLayoutParams)vh.txtTitle.getLayoutParams()).leftMargin = (int)(60 * ConfigHelper.ratio);

            ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).leftMargin = (int)(60 * ConfigHelper.ratio);
            ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).rightMargin = (int)(60 * ConfigHelper.ratio);
            ((ViewGroup.MarginLayoutParams)vh.imgArrow.getLayoutParams()).width = (int)(24 * ConfigHelper.ratio);
            ((ViewGroup.MarginLayoutParams)vh.imgArrow.getLayoutParams()).height = (int)(24 * ConfigHelper.ratio);
            ((ViewGroup.MarginLayoutParams)vh.imgArrow.getLayoutParams()).leftMargin = (int)(4 * ConfigHelper.ratio);
            ((ViewGroup.MarginLayoutParams)vh.imgArrow.getLayoutParams()).bottomMargin = (int)(4 * ConfigHelper.ratio);

            // The holder goes on the row view, while integer tags go on the individual controls.
            // The two never share a view.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The title is rebound on every call because a recycled view may still show another row's
        // text.
        vh.txtTitle.setText(getItem(position));

        // Row 0 must be a standard row, since only that layout fills btnOn and btnOff. Tags 3 and
        // 4 route its presses in onTouch. The button matching the current sound() value is
        // coloured by toBlue and the other by toBlack.
        if(position == 0){
            vh.btnOn.setTag(3);
            vh.btnOff.setTag(4);
            if(ConfigHelper.sound()){
                toBlue(vh.btnOn);
                toBlack(vh.btnOff);
            } else {
                toBlack(vh.btnOn);
                toBlue(vh.btnOff);
            }
        }

        // Row 1 uses the same on/off pattern for vibration(), with tags 5 and 6.
        if(position == 1){
            vh.btnOn.setTag(5);
            vh.btnOff.setTag(6);

            if(ConfigHelper.vibration()){
                toBlue(vh.btnOn);
                toBlack(vh.btnOff);
            } else {
                toBlack(vh.btnOn);
                toBlue(vh.btnOff);
            }
        }

        // Row 2 must be an advance row. It uses only two buttons (tags 1 and 2) and at most one
        // slider, and tags its help icon 13.
        if(position == 2){
            // Button labels are set by position because the advance layout is shared with row 5,
            // which relabels them.
            vh.btn1.setText("Gesture");
            vh.btn2.setText("Joystick");

            vh.txtSubtitle1.setText("Sensitivity");
            // Tags are reassigned on each bind because a recycled advance view may carry row 5's
            // tags 10 to 12.
            vh.btn1.setTag(1);
            vh.btn2.setTag(2);

            ((ViewGroup.MarginLayoutParams)vh.btn3.getLayoutParams()).width =0 ;

            ((ViewGroup.MarginLayoutParams)vh.btn2.getLayoutParams()).rightMargin = 0;

            // When control() returns 1, the row grows to 320 units to show the sensitivity slider
            // and help icon. For any other value it shrinks back to 156 units and hides them, and
            // the colours swap to match.
            if(ConfigHelper.control() == 1){
                ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).height = (int)(320 * ConfigHelper.ratio);
                vh.scrollbar1.setVisibility(View.VISIBLE);
                vh.imgQuestion.setVisibility(View.VISIBLE);
                // Tag 50 makes onValueChange write sensitivity. updatePos moves the slider to the
                // stored value.
                vh.scrollbar1.setTag(50);
                vh.scrollbar1.updatePos(ConfigHelper.sensitivity());
                toBlue(vh.btn1);
                toBlack(vh.btn2);
            } else {
                ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).height = (int)(156 * ConfigHelper.ratio);
                vh.scrollbar1.setVisibility(View.INVISIBLE);
                vh.imgQuestion.setVisibility(View.INVISIBLE);
                toBlack(vh.btn1);
                toBlue(vh.btn2);
            }





            // Row 2 never uses the second and third sliders, so they are hidden regardless of
            // mode. This also covers views recycled from row 5 in mode 2.
            vh.scrollbar2.setVisibility(View.INVISIBLE);
            vh.scrollbar3.setVisibility(View.INVISIBLE);

            vh.imgQuestion.setTag(13);
        }

        // Rows 3 and 4 must be scroll rows, since only that layout fills scrollbar. Slider tags 51
        // and 52 select throttle and landing time in onValueChange, and help tags 14 and 15 select
        // the help screen.
        if(position == 3){
            vh.scrollbar.setTag(51);
            vh.scrollbar.updatePos(ConfigHelper.throttle());
            vh.imgQuestion.setTag(14);
        }

        if(position == 4){
            vh.scrollbar.setTag(52);
            vh.scrollbar.updatePos(ConfigHelper.landingTime());
            vh.imgQuestion.setTag(15);
        }

        // Row 5 is the three-way mode row. Every label, tag, width and margin that row 2 may have
        // changed is set again here before the mode is applied.
        if(position == 5){
            vh.btn1.setText("Basic");
            vh.btn2.setText("Advance");
            vh.btn3.setText("Off");

            vh.txtSubtitle1.setText("Damping");
            vh.txtSubtitle2.setText("Stability");
            vh.txtSubtitle3.setText("Brake Power");

            // Tags 10, 11 and 12 map in onTouch to flightMode 1, 2 and 0 respectively, not in
            // button order.
            vh.btn1.setTag(10);
            vh.btn2.setTag(11);
            vh.btn3.setTag(12);

            // Slider tags 53 to 55 route to onValueChange. Tag 53 writes a different setting
            // depending on the current flightMode.
            vh.scrollbar1.setTag(53);
            vh.scrollbar2.setTag(54);
            vh.scrollbar3.setTag(55);

            vh.imgQuestion.setTag(16);

            ((ViewGroup.MarginLayoutParams)vh.btn3.getLayoutParams()).width = (int)(200 * ConfigHelper.ratio);

            ((ViewGroup.MarginLayoutParams)vh.btn2.getLayoutParams()).rightMargin = (int)(40 * ConfigHelper.ratio);

            // flightMode 0 collapses the row to 156 units, hides all sliders and the help icon,
            // and highlights btn3.
            if(ConfigHelper.flightMode() == 0){
                ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).height = (int)(156 * ConfigHelper.ratio);
                vh.scrollbar1.setVisibility(View.INVISIBLE);
                vh.scrollbar2.setVisibility(View.INVISIBLE);
                vh.scrollbar3.setVisibility(View.INVISIBLE);
                vh.imgQuestion.setVisibility(View.INVISIBLE);

                toBlack(vh.btn1);
                toBlack(vh.btn2);
                toBlue(vh.btn3);

            } else if(ConfigHelper.flightMode() == 1){
                ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).height = (int)(320 * ConfigHelper.ratio);
                vh.scrollbar1.setVisibility(View.VISIBLE);
                vh.scrollbar2.setVisibility(View.INVISIBLE);
                vh.scrollbar3.setVisibility(View.INVISIBLE);
                vh.imgQuestion.setVisibility(View.INVISIBLE);

                vh.scrollbar1.updatePos(ConfigHelper.flightBasic());

                toBlue(vh.btn1);
                toBlack(vh.btn2);
                toBlack(vh.btn3);
                vh.txtSubtitle1.setText("");

            } else if(ConfigHelper.flightMode() == 2){
                ((ViewGroup.MarginLayoutParams)vh.container.getLayoutParams()).height = (int)(640 * ConfigHelper.ratio);
                vh.scrollbar1.setVisibility(View.VISIBLE);
                vh.scrollbar2.setVisibility(View.VISIBLE);
                vh.scrollbar3.setVisibility(View.VISIBLE);
                vh.imgQuestion.setVisibility(View.VISIBLE);

                vh.scrollbar1.updatePos(ConfigHelper.damping());
                vh.scrollbar2.updatePos(ConfigHelper.stability());
                vh.scrollbar3.updatePos(ConfigHelper.brakePower());

                toBlack(vh.btn1);
                toBlue(vh.btn2);
                toBlack(vh.btn3);
                vh.txtSubtitle1.setText("Damping");
            }
        }
        return convertView;
    }
    /**
     * Paints the button with a solid background colour parsed from the hex string on each call.
     */
    public void toBlue(Button btn){
        btn.setBackgroundColor(Color.parseColor("#ff2376a1"));
    }
    /**
     * Replaces the background with the button_border drawable. On Lollipop and later it loads it
     * through ContextCompat; on older releases it uses the Resources getter. Either way it undoes
     * a solid colour set by toBlue.
     */
    public void toBlack(Button btn){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            btn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_border));
        } else {
            btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_border));
        }

    }
    /**
     * Dispatches on the integer tag that getView put on the touched view, so every control that
     * can be touched must carry one. It always returns true, which consumes the event so the view
     * sees the full down/up sequence and no default click handling runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN on the sound-on button loads the clips if sound was off since the
                // start and plays ConfigHelper.pressPlayer, while the listed mode and help controls play
                // the press sound. The sound-off and vibration buttons stay silent on press.
                if((int)v.getTag() == 3) {
                    ConfigHelper.initSound();
                    ConfigHelper.pressPlayer.start();
                }
                if(((int)v.getTag() == 1)||
                        ((int)v.getTag() == 2)||
                        ((int)v.getTag() == 11)||
                        ((int)v.getTag() == 10)||
                        ((int)v.getTag() == 12)||
                        ((int)v.getTag() == 13)||
                        ((int)v.getTag() == 14)||
                        ((int)v.getTag() == 15)||
                        ((int)v.getTag() == 16)) {
                    ConfigHelper.playSoundPress();
                }

                break;
            // Moves are ignored, so a press acts on release wherever the finger ends up.
            case MotionEvent.ACTION_MOVE:
                break;
            // Mode buttons act on release. Each one plays the release sound, stores the new value,
            // redraws the list and broadcasts so other screens can react. Any view carrying the
            // tag triggers its action.
            case MotionEvent.ACTION_UP:
                if((int)v.getTag() == 1){
                    ConfigHelper.playSoundRelease();
                    ConfigHelper.control(1);
                    // invalidateViews makes every visible row call getView again, which recolours
                    // the buttons and shows or hides the sensitivity slider.
                    mListview.invalidateViews();
                    Intent intent = new Intent("update_setting_notification");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if((int)v.getTag() == 2){
                    ConfigHelper.playSoundRelease();
                    ConfigHelper.control(2);
                    mListview.invalidateViews();
                    Intent intent = new Intent("update_setting_notification");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if((int)v.getTag() == 11){
                    ConfigHelper.playSoundRelease();
                    ConfigHelper.flightMode(2);
                    mListview.invalidateViews();
                    // The flight mode row changes height with the mode, so the list is scrolled to
                    // the last row to keep the resized row in view.
                    scrollMyListViewToBottom();
                    Intent intent = new Intent("update_flight_mode_notification");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if((int)v.getTag() == 10){
                    ConfigHelper.playSoundRelease();
                    ConfigHelper.flightMode(1);
                    mListview.invalidateViews();
                    scrollMyListViewToBottom();
                    Intent intent = new Intent("update_flight_mode_notification");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if((int)v.getTag() == 12){
                    ConfigHelper.playSoundRelease();
                    ConfigHelper.flightMode(0);
                    mListview.invalidateViews();
                    scrollMyListViewToBottom();
                    Intent intent = new Intent("update_flight_mode_notification");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

                // releasePlayer is started before sound is switched on, and invalidateViews then
                // recolours the on/off pair.
                if((int)v.getTag() == 3) {
                    ConfigHelper.releasePlayer.start();
                    ConfigHelper.sound(true);
                    mListview.invalidateViews();
                } else if((int)v.getTag() == 4) {
                    ConfigHelper.sound(false);
                    mListview.invalidateViews();
                }

                // Turning vibration on first calls playVibrator and then stores true. Both
                // vibration buttons broadcast update_setting_notification, the same action used by
                // the control buttons.
                if((int)v.getTag() == 5) {
                    ConfigHelper.playVibrator();
                    ConfigHelper.vibration(true);
                    mListview.invalidateViews();
                    Intent intent = new Intent("update_setting_notification");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if((int)v.getTag() == 6) {
                    ConfigHelper.vibration(false);
                    mListview.invalidateViews();
                    Intent intent = new Intent("update_setting_notification");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

                // Help icons open explanation screens on release, after the press sound played on
                // ACTION_DOWN.
                if((int)v.getTag() == 13){
                    ConfigHelper.playSoundRelease();
                    Intent intent = new Intent(mContext, GestureModeActivity.class);
                    mContext.startActivity(intent);
                }

                // Rows 3 and 4 share one help activity. The idx extra, 1 or 2, tells it which
                // entry to show.
                if((int)v.getTag() == 14){
                    ConfigHelper.playSoundRelease();
                    Intent intent = new Intent(mContext, FlightAssistanceBasicActivity.class);
                    intent.putExtra("idx", 1);
                    mContext.startActivity(intent);
                }

                if((int)v.getTag() == 15){
                    ConfigHelper.playSoundRelease();
                    Intent intent = new Intent(mContext, FlightAssistanceBasicActivity.class);
                    intent.putExtra("idx", 2);
                    mContext.startActivity(intent);
                }

                // Tag 16 always plays the release sound but only opens the advance help in
                // flightMode 2, the only mode in which row 5 shows its help icon.
                if((int)v.getTag() == 16){
                    ConfigHelper.playSoundRelease();
                    if(ConfigHelper.flightMode() == 2){
                        Intent intent = new Intent(mContext, FlightAssistanceAdvanceActivity.class);
                        mContext.startActivity(intent);
                    }
                }



                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Posting defers the selection until the list has processed the pending invalidation, so the
     * scroll uses the new row heights. setSelection on the last index, mData.size() - 1, brings
     * the bottom row into view.
     */
    private void scrollMyListViewToBottom() {
        mListview.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                mListview.setSelection(mData.size() - 1);
            }
        });
    }

    /**
     * Called by any slider whose listener is this adapter. The slider's tag, assigned per position
     * in getView, picks which ConfigHelper setter receives the value and which local broadcast
     * action is sent. Each setting has its own action, so receivers can listen for just one.
     */
    @Override
    public void onValueChange(int value, ScrollBarView v) {
        if((int)v.getTag() == 50) {
            ConfigHelper.sensitivity(value);
            Intent intent = new Intent("update_sensitivity_notification");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        if((int)v.getTag() == 51) {
            ConfigHelper.throttle(value);
            Intent intent = new Intent("update_throttle_notification");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        if((int)v.getTag() == 52) {
            ConfigHelper.landingTime(value);
            Intent intent = new Intent("update_landing_notification");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        // The first slider of row 5 is shared. In flightMode 1 it writes flightBasic; in any other
        // mode it writes damping. This matches getView loading flightBasic in mode 1 and damping
        // in mode 2.
        if((int)v.getTag() == 53) {
            if(ConfigHelper.flightMode() == 1){
                ConfigHelper.flightBasic(value);
                Intent intent = new Intent("update_flight_basic_notification");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else {
                ConfigHelper.damping(value);
                Intent intent = new Intent("update_damping_notification");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

        }
        // Tags 54 and 55 exist only on row 5's second and third sliders, which getView shows only
        // in flightMode 2.
        if((int)v.getTag() == 54) {
            ConfigHelper.stability(value);
            Intent intent = new Intent("update_stability_notification");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        if((int)v.getTag() == 55) {
            ConfigHelper.brakePower(value);
            Intent intent = new Intent("update_brake_notification");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }


}
