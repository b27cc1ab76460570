/*
 * Shows a test schedule in a ListView from three parallel lists that share an index. The names
 * list alone sets the row count and the item returned by getItem. getView reads the date and
 * duration at the same position as the name.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorex.thinkexam.R;

import java.util.ArrayList;

/**
 * PackageDescription's schedule: one row per test, with its name, start date and duration.
 */
public class PackageDescAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names, dates, durations;

    public PackageDescAdapter(Context context, ArrayList<String> names, ArrayList<String> dates, ArrayList<String> durations) {
        this.context = context;
        this.names = names;
        this.dates = dates;
        this.durations = durations;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the ListView offers one; all three texts are overwritten on
        // every call.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.package_desc_item, parent, false);
        ((TextView) view.findViewById(R.id.txt_testName)).setText(names.get(position));
        ((TextView) view.findViewById(R.id.txt_testDate)).setText(position < dates.size() ? dates.get(position) : "");
        ((TextView) view.findViewById(R.id.txt_testDuration)).setText(position < durations.size() ? durations.get(position) + " min" : "");
        return view;
    }
}
