package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetro.zoneiptv.R;

import java.util.ArrayList;
import java.util.List;

import model.Episode;

/**
 * The episodes of a season; started ones are shown as selected.
 */
public class EpisodeAdapter extends BaseAdapter {

    private final Context context;
    private List<Episode> episodes = new ArrayList<>();

    public EpisodeAdapter(Context context) {
        this.context = context;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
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
        Episode episode = episodes.get(position);
        ((TextView) view.findViewById(R.id.item_name)).setText(episode.getTitle());
        view.setSelected(episode.isSelected());
        view.setBackgroundResource(episode.isSelected() ? R.color.started : android.R.color.transparent);
        return view;
    }
}
