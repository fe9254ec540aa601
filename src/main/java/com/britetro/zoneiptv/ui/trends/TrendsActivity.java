/*
 * Shows trending titles in a grid and opens the matching detail screen on a tap. onCreate starts
 * the load, then builds the adapter, grid layout and live data observer, and each delivered list
 * replaces the adapter's contents. A tap reads the trend at that position, chooses the movie or
 * series detail activity by its type and passes the trend's id as the "id" extra with a shared
 * poster transition.
 */
package com.britetro.zoneiptv.ui.trends;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.adapter.TrendsAdapter;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoActivity;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoActivity;
import com.britetro.zoneiptv.utils.GridLayoutManager;

import java.util.List;

import base.BaseActivity;

import databinding.ActivityTrendsBinding;

import factory.ViewModelFactory;

import helpers.ScreenUtils;

import model.Trend;

import trending.TrendsViewModel;

public class TrendsActivity extends BaseActivity<ActivityTrendsBinding, TrendsViewModel> implements TrendsAdapter.OnTrendClickListener {

    ViewModelFactory viewModelFactory;

    ActivityTrendsBinding binding;
    TrendsViewModel viewModel;
    private TrendsAdapter trendsAdapter;

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trends;
    }

    @Override
    public TrendsViewModel createViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(TrendsViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        viewModel.setNavigator(this);
        // The load only starts here; results reach the screen through the observer that
        // setupRecyclerView attaches.
        viewModel.loadTrends();
        setupRecyclerView();
    }

    private void observeTrends() {
        viewModel.getTrendsLiveData().observe(this, this::showTrends);
    }

    private void setupRecyclerView() {
        trendsAdapter = new TrendsAdapter(this, this);
        // The column count comes from ScreenUtils, so the grid width depends on the screen.
        int columnCount = ScreenUtils.getColumnCount(TrendsActivity.this);
        binding.trendsRecyclerView.setAdapter(trendsAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(TrendsActivity.this, columnCount, GridLayoutManager.VERTICAL, false);
        binding.trendsRecyclerView.setLayoutManager(gridLayoutManager);
        binding.trendsRecyclerView.setHasFixedSize(true);
        // The observer is attached only after trendsAdapter exists, so showTrends always has an
        // adapter to fill.
        observeTrends();
    }

    @Override
    public void onTrendClick(View view, int position) {
        Intent intent;
        Trend trend = trendsAdapter.getTrend(position);
        // Only the type "movie" opens the movie screen; any other type goes to the series screen.
        if (trend.getType().equals("movie")) {

            intent = new Intent(TrendsActivity.this, MovieInfoActivity.class);
        } else {
            intent = new Intent(TrendsActivity.this, SeriesInfoActivity.class);

        }
        // SeriesInfoActivity reads this "id" extra in onCreate and loads nothing without it.
        intent.putExtra("id", trend.getId());
        // The poster inside the tapped item is the shared element, matched to the target screen by
        // the transition name string.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, view.findViewById(R.id.iv_poster), getString(R.string.transition_poster));
        startActivity(intent, options.toBundle());
    }

    private void showTrends(List<Trend> trends) {
        trendsAdapter.setTrends(trends);
    }

}
