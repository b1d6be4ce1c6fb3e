/*
 * Binds each ZoneInfo in the list to a row with three text views: the zone name, its jobs and its
 * cars. The list given to the constructor is the adapter's data, so changes made to it appear
 * after notifyDataSetChanged.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.ZoneInfo;

import java.util.List;

/**
 * Custom list adapter for viewing the list of zones with their jobs and cars.
 */
public class ZonesListAdapter extends ArrayAdapter<ZoneInfo>{
    public ZonesListAdapter(Context context, int resource, List<ZoneInfo> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already holds the three text views, so only a new row is inflated;
        // passing false with parent lets the row take its layout params without being attached
        // twice.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_zone, parent, false);
        }

        // getItem reads from the list given to the constructor, which ZonesDialog refills from the
        // zone-info bus.
        ZoneInfo zoneInfo = getItem(position);

        TextView zone = (TextView)convertView.findViewById(R.id.zone);
        zone.setText(zoneInfo.getZone());

        TextView jobs = (TextView) convertView.findViewById(R.id.jobs);
        jobs.setText(zoneInfo.getJobs());

        TextView cars = (TextView) convertView.findViewById(R.id.cars);
        cars.setText(zoneInfo.getCars());

        return convertView;
    }
}
