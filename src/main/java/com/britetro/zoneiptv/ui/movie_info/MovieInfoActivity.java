/*
 * Shows one movie and plays it. onCreate observes the view model's movie, then asks it to load the
 * movie named by the "id" extra; each loaded movie is drawn and kept for playMovie. playMovie
 * reads the player setting from DataManager. It either starts one of the app's two player screens,
 * passing the name, link and file name as extras, or hands the link to an external app, opening
 * that app's store page when it is missing.
 */
package com.britetro.zoneiptv.ui.movie_info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.vod_exo.VodActivity;
import com.britetro.zoneiptv.ui.vod_vlc.VodVlcActivity;
import com.bumptech.glide.Glide;

import base.BaseActivity;

import databinding.ActivityMovieInfoBinding;

import factory.ViewModelFactory;

import helpers.PlayerUtils;

import response.MovieInfo;

/**
 * One movie ("id" extra): poster, title and plot, played like an episode in the player chosen in
 * settings.
 */
public class MovieInfoActivity extends BaseActivity<ActivityMovieInfoBinding, MovieInfoViewModel>
        implements MovieInfoView {

    ViewModelFactory viewModelFactory;

    private ActivityMovieInfoBinding binding;
    private MovieInfoViewModel viewModel;
    /**
     * Null until the first load arrives; playMovie does nothing before then.
     */
    private MovieInfo movie;

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_movie_info;
    }

    @Override
    public MovieInfoViewModel createViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MovieInfoViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        viewModel.setNavigator(this);
        viewModel.getMovie().observe(this, this::showMovie);
        viewModel.loadMovie(getIntent().getStringExtra("id"));
    }

    private void showMovie(MovieInfo movie) {
        // Kept so that playMovie plays what the screen shows.
        this.movie = movie;
        binding.movieName.setText(movie.getInfo().getName());
        binding.plot.setText(movie.getInfo().getPlot());
        Glide.with(this).load(movie.getInfo().getCover()).placeholder(R.drawable.app_logo).into(binding.poster);
    }

    /** As an episode plays: VLC (0) or ExoPlayer (1) in the app, else MX Player (2) or the VLC app. */
    @Override
    public void playMovie() {
        if (movie == null) {
            return;
        }
        String url = movie.getUrl();
        int playerType = viewModel.getDataManager().getPlayerType();
        if (playerType == 0 || playerType == 1) {
            Intent intent = new Intent(this, playerType == 0 ? VodVlcActivity.class : VodActivity.class);
            intent.putExtra("stream_name", movie.getInfo().getName());
            intent.putExtra("stream_link", url);
            // The link's last path segment: .../1234.mkv gives "1234.mkv"; a link without a slash
            // is passed whole, since lastIndexOf returns -1.
            intent.putExtra("entity_id", url.substring(url.lastIndexOf("/") + 1));
            startActivity(intent);
        } else {
            // Type 2 picks the first package; any value other than 0, 1 and 2 picks the second.
            String packageName = playerType == 2 ? "com.mxtech.videoplayer.ad" : "org.videolan.vlc";
            // When the app is missing, only its store page opens and the movie is not played.
            if (!PlayerUtils.isPackageInstalled(this, packageName)) {
                PlayerUtils.openStorePage(this, packageName);
            } else if (playerType == 2) {
                PlayerUtils.playInMxPlayer(this, Uri.parse(url));
            } else {
                PlayerUtils.playInVlc(this, Uri.parse(url));
            }
        }
    }
}
