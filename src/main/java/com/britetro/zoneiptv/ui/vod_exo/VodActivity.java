package com.britetro.zoneiptv.ui.vod_exo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.utils.TrackUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import l3.MediaCodecInfo;
import l3.MediaCodecRenderer;
import l3.MediaCodecUtil;

import playback.MediaItems;
import playback.MetadataSource;
import playback.Providers;
import playback.Screens;

import r2.ExoPlayer;
import r2.MediaItem;
import r2.PlaybackException;
import r2.Player;
import r2.Tracks;

import databinding.ActivityVodBinding;

import t2.AudioAttributes;

import factory.ViewModelFactory;

import v3.DownloadRequest;

import v4.TrackSelectionParameters;

import x3.DefaultMediaSourceFactory;
import x3.MediaSource;

import x4.DataSource;

import z4.ErrorMessageProvider;
import z4.EventLogger;
import z4.Util;

import base.BaseActivity;

import viewmodel.VodViewModel;

/**
 * Plays one stream taken from the "stream_link" intent extra. If a saved position is nonzero, it
 * first asks whether to resume. The position is saved on pause, stop and destroy.
 */
public class VodActivity extends BaseActivity<ActivityVodBinding, VodViewModel> {
    DataSource.Factory mediaSourceFactory;
    protected ExoPlayer player;
    @BindView
    Button btnPause;
    @BindView
    TextView movieNameTxtView;
    ActivityVodBinding binding;
    VodViewModel viewModel;
    ViewModelFactory viewModelFactory;
    private TrackSelectionParameters trackParameters;
    private List<MediaItem> mediaItems;
    private Tracks lastTracks;
    private String entityId;
    private long resumePosition;
    private boolean trackDialogShowing;
    private static final CookieManager cookieManager = new CookieManager();
    @BindView
    StyledPlayerView playerView;
    @BindView
    Button selectTracksButton;

    static {
        // Runs once per class load, so every instance shares the same cookie manager and policy.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private void showResumeDialog(Uri uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = getLayoutInflater().inflate(R.layout.dialog_message, null);

        Button yesBtn = customLayout.findViewById(R.id.yes_button);
        Button noBtn = customLayout.findViewById(R.id.cancel_button);
        TextView dialogTitle = customLayout.findViewById(R.id.dialog_title);
        TextView dialogMessage = customLayout.findViewById(R.id.dialog_text);

        yesBtn.setText(getResources().getString(R.string.yes));
        noBtn.setText(getResources().getString(R.string.start_again));
        dialogMessage.setText(getResources().getString(R.string.continue_watching));
        dialogTitle.setText(getResources().getString(R.string.continue_text));

        builder.setView(customLayout);
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        // requireNonNull throws if the dialog has no window. The transparent background leaves
        // only the custom layout visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        yesBtn.requestFocus();
        yesBtn.setOnClickListener(v -> {
            dialog.dismiss();
            startPlayback(uri);
        });

        // "Start again" clears the resume position before starting, so playback does not seek to
        // the saved point.
        noBtn.setOnClickListener(v -> {
            dialog.dismiss();
            resetPosition();
            startPlayback(uri);
        });
    }

    private List<MediaItem> buildMediaItems(Uri uri) {
        return createMediaItems(Providers.getMetadataSource(this), uri);
    }

    private static List<MediaItem> createMediaItems(
            MetadataSource metadataSource, Uri uri) {
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem mediaItem = MediaItems.fromUri(uri);
        // Throws a NullPointerException if the built item's c field is null.
        DownloadRequest itemMetadata = metadataSource.getDownloadRequest(Objects.requireNonNull(mediaItem.c).a);
        mediaItem = applyMetadata(mediaItem, itemMetadata);
        mediaItems.add(mediaItem);
        return mediaItems;
    }

    private MediaSource.Factory createMediaSourceFactory() {
        return new DefaultMediaSourceFactory(this)
                .l(mediaSourceFactory);
    }

    private void startPlayback(Uri uri) {
        // A null uri (no "stream_link" extra) leaves no player created at all.
        if (uri != null) {
            // Releases any previous player first, so at most one player exists at a time.
            releasePlayer();
            // Resets the tracks baseline so the first tracks event is always checked for
            // unsupported formats.
            lastTracks = Tracks.EMPTY;
            mediaItems = buildMediaItems(uri);
            // Must be assigned before createMediaSourceFactory(), which reads this field.
            mediaSourceFactory = Providers.getDataSourceFactory(this);
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this).n(createMediaSourceFactory());
            applyRenderers(playerBuilder, true);
            trackParameters = new TrackSelectionParameters.Builder(/* context= */ this).B();

            player = playerBuilder.g();
            player.W(trackParameters);
            player.m(new PlayerEventListener());
            player.c(new EventLogger());
            player.O(AudioAttributes.DEFAULT, true);
            player.z(true);
            player.e0(mediaItems);
            player.f();

            if (Screens.canShowPlayer(this)) {
                playerView.setPlayer(player);
            }
            playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
            playerView.setKeepScreenOn(true);
            // Resize mode starts at 3; setVideoAspectSize cycles it from here.
            playerView.setResizeMode(3);
            player.a(1);
            playerView.H();
            updateTrackButton();
            player.w(resumePosition);
        }
    }

    private void onTrackDialogDismissed(DialogInterface di) {
        trackDialogShowing = false;
    }

    /**
     * With null metadata the item is returned unchanged.
     */
    private static MediaItem applyMetadata(MediaItem mediaItem, DownloadRequest itemMetadata) {
        if (itemMetadata == null) {
            return mediaItem;
        }
        MediaItem.Builder builder = mediaItem.c();
        builder.f(itemMetadata.a)
                .l(itemMetadata.c)
                .c(itemMetadata.g)
                .h(itemMetadata.d)
                .i(itemMetadata.e);
        MediaItem.DrmConfiguration extras = Objects.requireNonNull(mediaItem.c).c;

        // The c configuration is only rebuilt when the item already has one; otherwise the
        // metadata's f value is not applied.
        if (extras != null) {
            builder.d(extras.b().j(itemMetadata.f).i());
        }
        return builder.a();
    }

    private void releasePlayer() {
        if (player != null) {
            saveTrackParameters();
            player.release();
            player = null;
            // Clears the list so no stale items outlive the released player.
            mediaItems = Collections.emptyList();
        }
    }

    private void applyRenderers(ExoPlayer.Builder playerBuilder, boolean preferExtensionDecoders) {
        playerBuilder.o(Providers.buildRenderersFactory(this, preferExtensionDecoders));
    }

    private void updateTrackButton() {
        // Disabled whenever no player exists, for example between release and the next start.
        selectTracksButton.setEnabled(player != null && TrackUtils.hasSelectableTracks(player));
    }

    private void savePosition() {
        if (player != null) {
            // The cast keeps the low 32 bits, so a value above 2,147,483,647 wraps to a negative
            // number.
            viewModel.updatePosition(entityId, (int) player.C());
        }
    }

    private void saveTrackParameters() {
        if (player != null) {
            trackParameters = player.X();
        }
    }

    protected void resetPosition() {
        // -9223372036854775807 is Long.MIN_VALUE + 1.
        resumePosition = -9223372036854775807L;
    }

    @Override
    public VodViewModel createViewModel() {
        viewModel = ViewModelProviders.b(this, viewModelFactory).a(VodViewModel.class);
        return viewModel;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        playerView.H();
        // H() runs on every key event. The player view only gets the key if the activity did not
        // consume it.
        return super.dispatchKeyEvent(event) || playerView.u(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getBinding();
        viewModel.attach(this);

        ButterKnife.a(this);
        // The cookie handler is process-wide, so it is only replaced when a different one is
        // installed.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        Intent intent = getIntent();
        // entityId stays null when there is no stream link, and that null is then passed to
        // getPosition.
        Uri videoUrl = null;
        if (intent.getStringExtra("stream_link") != null) {
            videoUrl = Uri.parse(intent.getStringExtra("stream_link"));
            entityId = intent.getStringExtra("entity_id");
        }
        resumePosition = viewModel.getDataManager().getPosition(entityId, 5);
        if (intent.getStringExtra("stream_name") != null) {
            movieNameTxtView.setText(intent.getStringExtra("stream_name"));
        }
        binding.contentLayout.setVisibility(View.VISIBLE);
        // Exactly zero starts at once; any other stored value, including negative ones, shows the
        // resume dialog.
        if (resumePosition == 0) {
            startPlayback(videoUrl);
        } else {
            showResumeDialog(videoUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On the release-in-onStop path the player is already null here, so this save does
        // nothing.
        savePosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition();
        // At or below 23 the player is released on pause; above 23 onStop does it, so each path
        // releases once.
        if (Util.a <= 23) {
            if (playerView != null) {
                playerView.B();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.a > 23) {
            if (playerView != null) {
                playerView.C();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        savePosition();
        if (Util.a > 23) {
            if (playerView != null) {
                playerView.B();
            }
            releasePlayer();
        }
    }

    @Override
    public int getPlayerLayoutType() {
        return 1;
    }

    @OnClick
    public void setSelectTracksButtonClick(View view) {
        // The flag blocks a second dialog while one is open; onTrackDialogDismissed clears it.
        if (view == selectTracksButton && !trackDialogShowing && TrackUtils.hasSelectableTracks(player)) {
            trackDialogShowing = true;
            VodActivity t = this;
            TrackUtils.createDialog(
                            player,
                            t::onTrackDialogDismissed)
                    .i2(Y(), null);
        }
    }

    @OnClick
    public void setVideoAspectSize() {
        int aspect = playerView.getResizeMode();
        // Cycles modes 0 through 4 and wraps, e.g. 3 → 4 → 0 → 1.
        if (aspect == 4) {
            playerView.setResizeMode(0);
        } else {
            aspect = aspect + 1;
            playerView.setResizeMode(aspect);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vod;
    }

    private class PlaybackErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {

            // Used as-is when the cause is not a decoder initialization failure.
            String errorString = VodActivity.this.getString(R.string.error_generic);
            Throwable cause = e.getCause();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {

                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                MediaCodecInfo codecInfo = decoderInitializationException.d;
                // Without codec info, a query failure is reported first; otherwise the c flag
                // selects the secure or plain no-decoder message.
                if (codecInfo == null) {
                    Throwable cause1 = decoderInitializationException.getCause();
                    if (cause1 instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString =
                                VodActivity.this.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.c) {
                        errorString =
                                VodActivity.this.getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.a);
                    } else {
                        errorString =
                                VodActivity.this.getString(R.string.error_no_decoder, decoderInitializationException.a);
                    }
                } else {
                    errorString =
                            VodActivity.this.getString(
                                    R.string.error_instantiating_decoder, codecInfo.a);
                }
            }
            // The first element is always 0.
            return Pair.create(0, errorString);
        }
    }

    private class PlayerEventListener implements Player.Listener {

        @Override
        public void F(Tracks tracks) {

            updateTrackButton();

            // Identity check: the same instance skips the toasts, but the button was already
            // refreshed above.
            if (tracks == lastTracks) {
                return;
            }

            // track type 2: video
            if (tracks.c(2)) {

                if (!tracks.g(2, true)) {

                    showToast(VodActivity.this.getString(R.string.error_unsupported_video));
                }
            }

            // track type 1: audio
            if (tracks.c(1)) {

                if (!tracks.g(1, true)) {

                    showToast(VodActivity.this.getString(R.string.error_unsupported_audio));
                }
            }
            // Kept so a repeated delivery of this instance is ignored.
            lastTracks = tracks;
        }

        @Override
        public void H(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                playerView.H();
            }
            updateTrackButton();
        }

        @Override
        public void a0(PlaybackException error) {
            // Behind-live-window errors skip both the button refresh and H().
            if (error.a != PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                updateTrackButton();
                playerView.H();
            }
        }
    }

}
