/*
 * Base of the list-view adapters. It inflates an item_live row only when the list view has none to
 * reuse, then calls the subclass's bind for the item at that position. Subclasses replace items
 * directly; it starts empty, so the count is 0 until they do.
 */
package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britetro.zoneiptv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the lists of the app share: their items, each shown in an item_live row.
 */
abstract class ItemListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> items = new ArrayList<>();

    ItemListAdapter(Context context) {
        this.context = context;
    }

    /** Shows the item in its row: a name and, where the list has them, its marks. */
    protected abstract void bind(View row, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live, parent, false);
        }
        // bind also runs for reused rows, so it must set every field the row shows.
        bind(view, items.get(position), position);
        return view;
    }
}
