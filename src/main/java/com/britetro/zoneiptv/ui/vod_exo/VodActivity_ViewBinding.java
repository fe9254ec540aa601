package com.britetro.zoneiptv.ui.vod_exo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.britetro.zoneiptv.R;

import d1.DebouncingOnClickListener;
import d1.Utils;

/**
 * Binds VodActivity's views by id and routes two clicks to its handlers.
 */
public class VodActivity_ViewBinding implements Unbinder {

    private VodActivity target;
    private View trackSelectorView;
    private View aspectRatioView;

    public VodActivity_ViewBinding(VodActivity target, View source) {
        this.target = target;
        target.playerView = Utils.c(source, R.id.player_view, "field 'playerView'", StyledPlayerView.class);
        target.btnPause = Utils.c(source, R.id.exo_pause, "field 'btnPause'", Button.class);
        target.movieNameTxtView = Utils.c(source, R.id.md_movie_name, "field 'movieNameTxtView'", TextView.class);
        // track_selector serves as both the selectTracksButton field and a click source.
        View view = Utils.b(source, R.id.track_selector, "field 'selectTracksButton' and method 'setSelectTracksButtonClick'");
        target.selectTracksButton = Utils.a(view, R.id.track_selector, "field 'selectTracksButton'", Button.class);
        this.trackSelectorView = view;
        // Passes the clicked view on; the handler acts only when it is selectTracksButton.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setSelectTracksButtonClick(p0);
            }
        });
        // aspect_ratio gets only a click handler and no field.
        aspectRatioView = Utils.b(source, R.id.aspect_ratio, "method 'setVideoAspectSize'");
        aspectRatioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setVideoAspectSize();
            }
        });
    }
}
