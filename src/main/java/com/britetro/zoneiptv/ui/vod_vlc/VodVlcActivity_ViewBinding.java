/*
 * Connects the views of VodVlcActivity's layout to its fields and click methods, in the form
 * ButterKnife.bind uses. The constructor looks up each required view by id in source and assigns
 * it to the matching field. For the five clickable views it sets a debouncing listener that calls
 * the activity's handler. It keeps those five views so unbind can remove their listeners, and it
 * clears the target so a second unbind fails.
 */
package com.britetro.zoneiptv.ui.vod_vlc;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britetro.zoneiptv.R;

import org.videolan.libvlc.util.VLCVideoLayout;

public class VodVlcActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how unbind detects a repeated call.
     */
    private VodVlcActivity target;

    /**
     * Held only so unbind can detach the click listener.
     */
    private View viewPause;

    private View viewPlay;

    private View viewFfwd;

    private View viewRew;

    private View viewAspectRatio;

    public VodVlcActivity_ViewBinding(final VodVlcActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not in source or the view has another type;
        // the quoted text names the member in that error.
        target.controlLayout = Utils.findRequiredViewAsType(source, R.id.control_bar, "field 'controlLayout'", ConstraintLayout.class);
        View view;
        // Pause and play are both a field and a click target, so each view is looked up once, cast
        // for the field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.exo_pause, "field 'btnPause' and method 'onPauseClick'");
        target.btnPause = Utils.castView(view, R.id.exo_pause, "field 'btnPause'", Button.class);
        viewPause = view;
        // ButterKnife's debouncing listener drops clicks that follow too closely, so a quick
        // double tap calls onPauseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPauseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_play, "field 'btnPlay' and method 'onPlayClick'");
        target.btnPlay = Utils.castView(view, R.id.exo_play, "field 'btnPlay'", Button.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayClick();
            }
        });
        target.movieNameTxtView = Utils.findRequiredViewAsType(source, R.id.md_movie_name, "field 'movieNameTxtView'", TextView.class);
        target.seekPlayerProgress = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekPlayerProgress'", SeekBar.class);
        target.txtDuration = Utils.findRequiredViewAsType(source, R.id.exo_duration, "field 'txtDuration'", TextView.class);
        target.txtPosition = Utils.findRequiredViewAsType(source, R.id.exo_position, "field 'txtPosition'", TextView.class);
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", VLCVideoLayout.class);
        target.mRootView = Utils.findRequiredView(source, R.id.player_root, "field 'mRootView'");
        // Fast-forward, rewind and aspect ratio have no field, only a click handler.
        view = Utils.findRequiredView(source, R.id.exo_ffwd, "method 'onffwdClicked'");
        viewFfwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onffwdClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_rew, "method 'onRewClicked'");
        viewRew = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.aspect_ratio, "method 'setVideoAspectSize'");
        viewAspectRatio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setVideoAspectSize();
            }
        });
    }

    @Override
    public void unbind() {
        VodVlcActivity target = this.target;
        // A second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields go back to null, so activity code that runs after unbind sees no views.
        target.controlLayout = null;
        target.btnPause = null;
        target.btnPlay = null;
        target.movieNameTxtView = null;
        target.seekPlayerProgress = null;
        target.txtDuration = null;
        target.txtPosition = null;
        target.mVideoLayout = null;
        target.mRootView = null;

        // The listeners are removed so the views stop holding the activity.
        viewPause.setOnClickListener(null);
        viewPause = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewFfwd.setOnClickListener(null);
        viewFfwd = null;
        viewRew.setOnClickListener(null);
        viewRew = null;
        viewAspectRatio.setOnClickListener(null);
        viewAspectRatio = null;
    }
}
