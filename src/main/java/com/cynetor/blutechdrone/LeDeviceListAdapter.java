/*
 * ArrayAdapter for Bluetooth devices, backed directly by the caller's ArrayList. addDevice, clear,
 * getCount and getView all work on that same list, so changes the caller makes to it show up here.
 */
package com.cynetor.blutechdrone;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LeDeviceListAdapter extends ArrayAdapter<BluetoothDevice> {
    private ArrayList<BluetoothDevice> mLeDevices;
	private int resource;
	
    LinearLayout itemView;
    
    public LeDeviceListAdapter(Context context, int resource,ArrayList<BluetoothDevice> devices) {
		super(context, resource, devices);
		this.resource = resource;
		mLeDevices = devices;
	}
    
    public void addDevice(BluetoothDevice device) {
        // Duplicates are found with equals, so adding a device already in the list does nothing.
        if(!mLeDevices.contains(device)) {
            mLeDevices.add(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public void clear() {
        mLeDevices.clear();
    }
	
	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public long getItemId(int i) {
		// The row id is simply its position.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is a LinearLayout wrapping the inflated resource; a recycled convertView is
		// cast back to LinearLayout. The itemView field holds whichever row was built last.
		if (convertView == null) {
			
			itemView = new LinearLayout(getContext());
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(resource, itemView, true);
		} else {
			
			itemView = (LinearLayout) convertView;
		}
		
		RelativeLayout containerOutside = (RelativeLayout) itemView.findViewById(R.id.container);
		// Row height is 144 design pixels, about 121 px at ratio 0.845.
		containerOutside.getLayoutParams().height = (int)(144 * ConfigHelper.ratio);
		
		// set the data to display
		BluetoothDevice device = mLeDevices.get(position);
        final String deviceName = device.getName();
        
        TextView txtDeviceName = (TextView)itemView.findViewById(R.id.device_name);
        
        ImageView imgPlus = (ImageView)itemView.findViewById(R.id.img_plus);
        
        
        ((ViewGroup.MarginLayoutParams)txtDeviceName.getLayoutParams()).leftMargin = (int)(32 * ConfigHelper.ratio);
        imgPlus.getLayoutParams().width = (int)(32 * ConfigHelper.ratio);
        imgPlus.getLayoutParams().height = (int)(32 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)imgPlus.getLayoutParams()).leftMargin= (int)(40 * ConfigHelper.ratio);
        
        // A null or empty name falls back to the fixed label "Unknown Device".
        if (deviceName != null && deviceName.length() > 0){
        	txtDeviceName.setText(deviceName);
        }
        else
        {
        	txtDeviceName.setText("Unknown Device");
        }
        
        // Uses fontRegular, which is null until HomeActivity has loaded it.
        txtDeviceName.setTypeface(ConfigHelper.fontRegular);
        txtDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
        
		return itemView;
	}

}
