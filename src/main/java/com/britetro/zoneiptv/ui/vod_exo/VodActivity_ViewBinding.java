/*
 * Connects VodActivity's bound fields and click methods to views found under a source view. The
 * constructor fills the player view, pause button, title text and track button, and wires
 * debounced click listeners to the track selector and aspect-ratio views. unbind reverses all of
 * that and may run only once.
 */
package com.britetro.zoneiptv.ui.vod_exo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.britetro.zoneiptv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VodActivity_ViewBinding implements Unbinder {

    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    private VodActivity target;
    private View trackSelectorView;
    private View aspectRatioView;

    public VodActivity_ViewBinding(VodActivity target, View source) {
        this.target = target;
        // Each required lookup fails when the view is missing or of another type, naming the
        // quoted field in the error.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", StyledPlayerView.class);
        target.btnPause = Utils.findRequiredViewAsType(source, R.id.exo_pause, "field 'btnPause'", Button.class);
        target.movieNameTxtView = Utils.findRequiredViewAsType(source, R.id.md_movie_name, "field 'movieNameTxtView'", TextView.class);
        // One lookup serves both the field and the listener, so the view passed to
        // setSelectTracksButtonClick equals selectTracksButton.
        View view = Utils.findRequiredView(source, R.id.track_selector, "field 'selectTracksButton' and method 'setSelectTracksButtonClick'");
        target.selectTracksButton = Utils.castView(view, R.id.track_selector, "field 'selectTracksButton'", Button.class);
        this.trackSelectorView = view;
        // The debouncing listener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setSelectTracksButtonClick(p0);
            }
        });
        // Kept only so unbind can remove its listener; no activity field holds this view.
        aspectRatioView = Utils.findRequiredView(source, R.id.aspect_ratio, "method 'setVideoAspectSize'");
        aspectRatioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setVideoAspectSize();
            }
        });
    }

    @Override
    public void unbind() {
        VodActivity target = this.target;
        // A second call throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playerView = null;
        target.btnPause = null;
        target.movieNameTxtView = null;
        target.selectTracksButton = null;

        // Listeners are removed so the views no longer call into the activity.
        trackSelectorView.setOnClickListener(null);
        trackSelectorView = null;
        aspectRatioView.setOnClickListener(null);
        aspectRatioView = null;
    }
}
