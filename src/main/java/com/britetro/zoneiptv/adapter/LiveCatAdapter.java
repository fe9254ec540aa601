/*
 * Shows the categories in item_live rows; the lock mark follows each category's boolean flag, and
 * setLocked changes the category in place before redrawing.
 */
package com.britetro.zoneiptv.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britetro.zoneiptv.R;

import java.util.List;

import model.CategoryItem;

/**
 * The category list: name and lock mark of each category.
 */
public class LiveCatAdapter extends ItemListAdapter<CategoryItem> {

    public LiveCatAdapter(Context context) {
        super(context);
    }

    public void setCategories(List<CategoryItem> categories) {
        items = categories;
        notifyDataSetChanged();
    }

    /**
     * No range check, unlike LiveAdapter.getChannel: the position must lie within the list.
     */
    public CategoryItem getCategory(int position) {
        return items.get(position);
    }

    public void setLocked(CategoryItem category, boolean locked) {
        category.setLocked(locked);
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, CategoryItem category, int position) {
        ((TextView) row.findViewById(R.id.item_name)).setText(category.getName());
        // The mark is hidden when unlocked, so a reused row never keeps an earlier category's
        // mark.
        row.findViewById(R.id.item_lock).setVisibility(category.isLocked() ? View.VISIBLE : View.GONE);
    }
}
