/*
 * Fills rows of ItemListAdapter's shared layout with episode titles; setEpisodes swaps the list
 * reference without calling notifyDataSetChanged.
 */
package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britetro.zoneiptv.R;

import java.util.List;

import model.Episode;

/**
 * The episodes of a season; started ones are shown as selected.
 */
public class EpisodeAdapter extends ItemListAdapter<Episode> {

    public EpisodeAdapter(Context context) {
        super(context);
    }

    public void setEpisodes(List<Episode> episodes) {
        items = episodes;
    }

    @Override
    protected void bind(View row, Episode episode, int position) {
        ((TextView) row.findViewById(R.id.item_name)).setText(episode.getTitle());
        row.setSelected(episode.isSelected());
        // Both branches set the background because rows are reused: a row last used for a started
        // episode must be reset to transparent.
        row.setBackgroundResource(episode.isSelected() ? R.color.started : android.R.color.transparent);
    }
}
