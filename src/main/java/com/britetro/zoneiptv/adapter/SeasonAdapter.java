package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetro.zoneiptv.R;

import java.util.List;

import response.LiveView;

/**
 * The seasons of a series, by name.
 */
public class SeasonAdapter extends BaseAdapter {

    private final Context context;
    private final List<LiveView.Season> seasons;

    public SeasonAdapter(Context context, List<LiveView.Season> seasons) {
        this.context = context;
        this.seasons = seasons;
    }

    @Override
    public int getCount() {
        return seasons.size();
    }

    @Override
    public Object getItem(int position) {
        return seasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_name)).setText(seasons.get(position).getName());
        return view;
    }
}
