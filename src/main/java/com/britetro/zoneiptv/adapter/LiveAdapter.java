/*
 * Shows the channel list in item_live rows; setChannels, setFavorite and setLocked each change the
 * data and then redraw the whole list.
 */
package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britetro.zoneiptv.R;

import java.util.List;
import java.util.Locale;

import model.ChannelItem;

/**
 * The channel list: number, name, and the favourite and lock marks of each channel.
 */
public class LiveAdapter extends ItemListAdapter<ChannelItem> {

    public LiveAdapter(Context context) {
        super(context);
    }

    public void setChannels(List<ChannelItem> channels) {
        items = channels;
        notifyDataSetChanged();
    }

    public ChannelItem getChannel(int position) {
        // Returns null for a position outside the list instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * The channel object is changed in place, so the list already holding it shows the new flag
     * after the redraw.
     */
    public void setFavorite(ChannelItem channel, int favorite) {
        channel.setFavorite(favorite);
        notifyDataSetChanged();
    }

    public void setLocked(ChannelItem channel, int locked) {
        channel.setLocked(locked);
        notifyDataSetChanged();
    }

    /**
     * Rows are numbered from 1 by position, so row 0 reads "1  News"; only a flag of exactly 1
     * shows a mark, and any other value hides it.
     */
    @Override
    protected void bind(View row, ChannelItem channel, int position) {
        ((TextView) row.findViewById(R.id.item_name)).setText(
                String.format(Locale.ENGLISH, "%d  %s", position + 1, channel.getName()));
        row.findViewById(R.id.item_favorite).setVisibility(channel.getFavorite() == 1 ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.item_lock).setVisibility(channel.getLocked() == 1 ? View.VISIBLE : View.GONE);
    }
}
