/*
 * Shows a trailer in an embedded YouTube player. onCreate binds the player view with ButterKnife,
 * reads the "trailer_link" extra and, only when that extra is present, registers the view as a
 * lifecycle observer. It also adds a listener that loads and starts the video once the player
 * reports ready. createViewModel obtains the view model from ViewModelProviders using the injected
 * factory. onDestroy releases the player view.
 */
package com.britetro.zoneiptv.ui.youtube;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britetro.zoneiptv.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import databinding.ActivityYoutubeBinding;

import factory.ViewModelFactory;

import javax.inject.Inject;

public class YouTubePlayerActivity extends base.BaseActivity<ActivityYoutubeBinding, viewmodel.YouTubePlayerViewModel> {

    @Inject
    ViewModelFactory viewModelFactory;

    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;

    ActivityYoutubeBinding binding;
    viewmodel.YouTubePlayerViewModel viewModel;

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youtube;
    }

    @Override
    public viewmodel.YouTubePlayerViewModel createViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(viewmodel.YouTubePlayerViewModel.class);

        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();

        // Declared final so the anonymous listener below can capture it; it is assigned only
        // inside the extra check.
        final String trailerLink;

        // Must run before youTubePlayerView is used below, since the generated binding is what
        // fills that field.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without the extra, no observer or listener is attached, so nothing is loaded; onDestroy
        // still releases the view.
        if (intent != null && intent.hasExtra("trailer_link")) {
            trailerLink = intent.getStringExtra("trailer_link");

            getLifecycle().addObserver(youTubePlayerView);

            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    // getStringExtra returns null when the extra was stored with a null value, so
                    // nothing loads in that case.
                    if (trailerLink != null) {
                        // The start offset of 0.0 seconds plays the video from its beginning.
                        youTubePlayer.loadVideo(trailerLink, 0.0F);
                        youTubePlayer.play();
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        youTubePlayerView.release();
    }
}
