/*
 * Shows one series, picked by the "id" intent extra, with its seasons, episodes, trailer button
 * and favorite label. onCreate asks the view model to load the series and observes its live data,
 * and bindSeriesInfo rebuilds both lists each time a series arrives. Picking a season refills the
 * episode list through showEpisodes, and picking an episode starts playback in an in-app player
 * activity or an external app, chosen by the stored player type. The view model calls back into
 * toggleFavorite and playTrailer, and playTrailer relies on bindSeriesInfo having stored the
 * series first.
 */
package com.britetro.zoneiptv.ui.series_info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.adapter.EpisodeAdapter;
import com.britetro.zoneiptv.adapter.SeasonAdapter;
import com.britetro.zoneiptv.ui.vod_exo.VodActivity;
import com.britetro.zoneiptv.ui.vod_vlc.VodVlcActivity;
import com.britetro.zoneiptv.ui.youtube.YouTubePlayerActivity;

import java.util.List;

import base.BaseActivity;

import databinding.ActivitySeriesInfoBinding;

import factory.ViewModelFactory;

import helpers.PlayerUtils;

import model.Episode;

import response.LiveView;

public class SeriesInfoActivity extends BaseActivity<ActivitySeriesInfoBinding, SeriesInfoViewModel>
        implements SeriesInfoView {

    /**
     * Package-private so SeriesInfoActivityInjector can assign it; createViewModel passes it to
     * ViewModelProviders.
     */
    ViewModelFactory viewModelFactory;

    ActivitySeriesInfoBinding binding;
    SeriesInfoViewModel viewModel;
    private SeasonAdapter seasonAdapter;
    private EpisodeAdapter episodeAdapter;
    /**
     * Last series delivered by the live data; it stays null until the first delivery, and
     * playTrailer reads it.
     */
    private LiveView currentSeriesInfo;
    /**
     * Copied from the intent extra and used by the favorite toggle; it stays null when the extra
     * is missing.
     */
    private String seriesId;
    private int selectedEpisodeIndex = 0;

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_series_info;
    }

    @Override
    public SeriesInfoViewModel createViewModel() {
        // Keeps the instance in the field so onCreate and the click handlers can use it directly.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesInfoViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        // Lets requestToggleFavorite and requestTrailer in the view model reach this activity.
        viewModel.setNavigator(this);
        String id = getIntent().getStringExtra("id");
        // Without an id nothing is loaded, no observer is attached and the favorite label keeps
        // its layout text.
        if (id == null) {
            return;
        }
        seriesId = id;
        viewModel.loadSeriesInfo(id);
        viewModel.getSeriesLiveData().observe(this, this::bindSeriesInfo);
        // The label names the next action: "remove" while the series is a favorite, "add"
        // otherwise.
        binding.favoriteText.setText(isFavorite(id) ? getResources().getString(R.string.remove_fav) : getResources().getString(R.string.add_fav));
    }

    private boolean isFavorite(String seriesId) {
        return viewModel.getDataManager().isFavorite(seriesId);
    }

    private void showEpisodes(List<Episode> episodes) {
        // Reset so a season with no watched episodes starts at its first row.
        selectedEpisodeIndex = 0;
        int index = 0;
        for (Episode episode : episodes) {
            // The entity id is the text after the last slash, so ".../77.mkv" gives "77.mkv"; a
            // url with no slash gives the whole url.
            int lastIndexOf = episode.url.lastIndexOf("/");
            String entityId = episode.url.substring(lastIndexOf + 1);
            if (viewModel.getDataManager().getWatchedPosition(entityId, 5) != 0) {
                episode.setSelected(true);
                // When several episodes have a stored position the last one wins: with positions
                // for rows 1 and 3 the list opens at row 3.
                selectedEpisodeIndex = index;
            }
            index++;
        }
        episodeAdapter.setEpisodes(episodes);
        episodeAdapter.notifyDataSetChanged();
        // Focus is cleared and requested again, also from touch, so the episode list holds focus
        // when the selection below is applied.
        binding.episodesList.clearFocus();
        binding.episodesList.requestFocus();
        binding.episodesList.requestFocusFromTouch();
        binding.episodesList.setSelection(selectedEpisodeIndex);
        binding.episodesList.smoothScrollToPosition(selectedEpisodeIndex);
    }

    private void bindSeriesInfo(LiveView seriesInfo) {
        currentSeriesInfo = seriesInfo;

        // The button is only ever made visible here, so it stays hidden until a series with a
        // non-empty trailer is bound.
        if (!seriesInfo.getInfo().getTrailer().isEmpty()) {
            binding.trailerButton.setVisibility(View.VISIBLE);
        }
        // New adapters are built on every delivery, replacing the lists from any earlier series.
        episodeAdapter = new EpisodeAdapter(this);
        seasonAdapter = new SeasonAdapter(this, seriesInfo.getSeasons());
        binding.episodesList.setAdapter(episodeAdapter);
        binding.seasonsList.setAdapter(seasonAdapter);
        binding.seasonsList.setOnItemClickListener((parent, view, position, id) -> {
            // The listener captures this delivery's series, so the season position indexes the
            // same list the season adapter shows.
            showEpisodes(seriesInfo.getSeasons().get(position).getEpisodes());
        });
        // The first season is shown by default; a series with no seasons leaves the episode list
        // empty.
        if (seriesInfo.getSeasons().size() > 0) {
            showEpisodes(seriesInfo.getSeasons().get(0).getEpisodes());
        }
        binding.episodesList.setOnItemClickListener((parent, view, position, id) -> {
            Episode episode = (Episode) episodeAdapter.getItem(position);
            int lastIndexOf = episode.url.lastIndexOf("/");
            String entityId = episode.url.substring(lastIndexOf + 1);
            int playerType = viewModel.getDataManager().getPlayerType();
            Intent intent;
            // Type 0 opens VodVlcActivity, 1 opens VodActivity, 2 hands the url to the external MX
            // Player package and any other value to the external VLC package.
            if (playerType == 0) {
                intent = new Intent(SeriesInfoActivity.this, VodVlcActivity.class);
            } else if (playerType == 1) {
                intent = new Intent(SeriesInfoActivity.this, VodActivity.class);
            } else if (playerType == 2) {
                // If the external player is not installed its store page is opened instead, and
                // the return skips the extras below.
                if (PlayerUtils.isPackageInstalled(SeriesInfoActivity.this, "com.mxtech.videoplayer.ad")) {
                    Uri uri = Uri.parse(episode.url);
                    PlayerUtils.playInMxPlayer(SeriesInfoActivity.this, uri);
                } else {
                    PlayerUtils.openStorePage(SeriesInfoActivity.this, "com.mxtech.videoplayer.ad");
                }
                return;
            } else {
                if (PlayerUtils.isPackageInstalled(SeriesInfoActivity.this, "org.videolan.vlc")) {
                    Uri uri = Uri.parse(episode.url);
                    PlayerUtils.playInVlc(SeriesInfoActivity.this, uri);
                } else {
                    PlayerUtils.openStorePage(SeriesInfoActivity.this, "org.videolan.vlc");
                }
                return;
            }
            // Only the in-app player activities get title, link and entity id; the entity id
            // matches the one showEpisodes uses for watched positions.
            intent.putExtra("stream_name", episode.getTitle());
            intent.putExtra("stream_link", episode.url);
            intent.putExtra("entity_id", entityId);
            startActivity(intent);
        });
    }

    @Override
    public void toggleFavorite() {
        updateFavoriteLabel(seriesId);
    }

    /**
     * Reads the stored state and writes the opposite: a favorite gets setFavorite(0) and the label
     * "add", a non-favorite gets setFavorite(1) and the label "remove".
     */
    private void updateFavoriteLabel(String seriesId) {
        if (isFavorite(seriesId)) {
            viewModel.setFavorite(0, seriesId);
            binding.favoriteText.setText(getResources().getString(R.string.add_fav));
        } else {
            viewModel.setFavorite(1, seriesId);
            binding.favoriteText.setText(getResources().getString(R.string.remove_fav));
        }
    }

    @Override
    public void playTrailer() {
        Intent intent = new Intent(SeriesInfoActivity.this, YouTubePlayerActivity.class);
        // The trailer button is made visible only in bindSeriesInfo, after currentSeriesInfo has
        // been set.
        intent.putExtra("trailer_link", currentSeriesInfo.getInfo().getTrailer());
        startActivity(intent);
    }
}
