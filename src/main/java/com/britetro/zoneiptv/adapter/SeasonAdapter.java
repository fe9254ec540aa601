/*
 * Lists seasons by name in item_live rows; the list is given once at construction and there is no
 * setter to replace it.
 */
package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britetro.zoneiptv.R;

import java.util.List;

import response.LiveView;

/**
 * The seasons of a series, by name.
 */
public class SeasonAdapter extends ItemListAdapter<LiveView.Season> {

    public SeasonAdapter(Context context, List<LiveView.Season> seasons) {
        super(context);
        items = seasons;
    }

    @Override
    protected void bind(View row, LiveView.Season season, int position) {
        ((TextView) row.findViewById(R.id.item_name)).setText(season.getName());
    }
}
