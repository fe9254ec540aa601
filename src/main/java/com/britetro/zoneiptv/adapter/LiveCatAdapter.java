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

import model.CategoryItem;

/**
 * The category list: name and lock mark of each category.
 */
public class LiveCatAdapter extends BaseAdapter {

    private final Context context;
    private List<CategoryItem> categories = new ArrayList<>();

    public LiveCatAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<CategoryItem> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public CategoryItem getCategory(int position) {
        return categories.get(position);
    }

    public void setLocked(CategoryItem category, boolean locked) {
        category.setLocked(locked);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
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
        CategoryItem category = categories.get(position);
        ((TextView) view.findViewById(R.id.item_name)).setText(category.getName());
        view.findViewById(R.id.item_favorite).setVisibility(View.GONE);
        view.findViewById(R.id.item_lock).setVisibility(category.isLocked() ? View.VISIBLE : View.GONE);
        return view;
    }
}
