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
import java.util.Locale;

import model.ChannelItem;

/**
 * The channel list: number, name, and the favourite and lock marks of each channel.
 */
public class LiveAdapter extends BaseAdapter {

    private final Context context;
    private List<ChannelItem> channels = new ArrayList<>();

    public LiveAdapter(Context context) {
        this.context = context;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public ChannelItem getChannel(int position) {
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    public void setFavorite(ChannelItem channel, int favorite) {
        channel.setFavorite(favorite);
        notifyDataSetChanged();
    }

    public void setLocked(ChannelItem channel, int locked) {
        channel.setLocked(locked);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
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
        ChannelItem channel = channels.get(position);
        ((TextView) view.findViewById(R.id.item_name)).setText(
                String.format(Locale.ENGLISH, "%d  %s", position + 1, channel.getName()));
        view.findViewById(R.id.item_favorite).setVisibility(channel.getFavorite() == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.item_lock).setVisibility(channel.getLocked() == 1 ? View.VISIBLE : View.GONE);
        return view;
    }
}
