/*
 * RecyclerView adapter: onCreateViewHolder inflates an item_trend card and keeps its poster and
 * name views, and onBindViewHolder fills them for each position, loading the cover through Glide.
 * setTrends replaces the list and redraws everything. The listener receives the tapped card and
 * its position, which the caller can turn back into a trend with getTrend.
 */
package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.zoneiptv.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.Trend;

/**
 * The grid of trending movies and series: poster and name, a tap reported to the listener.
 */
public class TrendsAdapter extends RecyclerView.Adapter<TrendsAdapter.TrendViewHolder> {

    public interface OnTrendClickListener {
        void onTrendClick(View view, int position);
    }

    private final Context context;
    private final OnTrendClickListener listener;
    private List<Trend> trends = new ArrayList<>();

    public TrendsAdapter(Context context, OnTrendClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTrends(List<Trend> trends) {
        this.trends = trends;
        notifyDataSetChanged();
    }

    public Trend getTrend(int position) {
        return trends.get(position);
    }

    @NonNull
    @Override
    public TrendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrendViewHolder holder, int position) {
        Trend trend = trends.get(position);
        holder.name.setText(trend.getName());
        // The logo shows until the cover loads, and in a recycled card it replaces the previous
        // trend's poster at once.
        Glide.with(context).load(trend.getCover()).placeholder(R.drawable.app_logo).into(holder.poster);
        // The position is read when the card is tapped, not when it is bound, so it follows later
        // changes to the list; it is RecyclerView.NO_POSITION if the item is gone.
        holder.itemView.setOnClickListener(view -> listener.onTrendClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return trends.size();
    }

    /**
     * Finds the two views once per card, so binding does no lookups.
     */
    static class TrendViewHolder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView name;

        TrendViewHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.iv_poster);
            name = view.findViewById(R.id.tv_name);
        }
    }
}
