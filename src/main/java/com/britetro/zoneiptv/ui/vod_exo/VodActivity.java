/*
 * Plays one video stream named by the launching intent in an ExoPlayer, and offers to resume from
 * a stored watch position. onCreate reads the link, entity id and name, then fetches the saved
 * position. It either starts playback at once or shows the resume dialog, whose buttons call
 * startPlayback. startPlayback replaces any earlier player with a fresh one and seeks to
 * resumePosition. The lifecycle callbacks save the position and release the player, and onResume
 * rebuilds it. Two inner classes refresh the track button, report unsupported tracks and turn
 * decoder failures into messages.
 */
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
import com.britetro.zoneiptv.utils.TrackSelectionDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import helper.MediaItemFactory;
import helper.MetadataProvider;
import helper.PlayerHelper;
import helper.DeviceSupport;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import databinding.ActivityVodBinding;

import com.google.android.exoplayer2.audio.AudioAttributes;

import factory.ViewModelFactory;

import com.google.android.exoplayer2.offline.DownloadRequest;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import base.BaseActivity;

import vod.VodPlayerViewModel;

public class VodActivity extends BaseActivity<ActivityVodBinding, VodPlayerViewModel> {
    /**
     * Assigned in startPlayback just before createMediaSourceFactory reads it, so that order has
     * to be kept.
     */
    DataSource.Factory dataSourceFactory;
    /**
     * Null whenever no playback is set up; releasePlayer sets it back to null, and onResume checks
     * that to decide whether to rebuild.
     */
    protected ExoPlayer player;
    @BindView(R.id.exo_pause)
    Button btnPause;
    @BindView(R.id.md_movie_name)
    TextView movieNameTxtView;
    ActivityVodBinding binding;
    VodPlayerViewModel viewModel;
    ViewModelFactory viewModelFactory;
    private TrackSelectionParameters trackParameters;
    /**
     * Null until the first startPlayback, and an empty list after each release; onResume rebuilds
     * only when it is non-null.
     */
    private List<MediaItem> mediaItems;
    /**
     * Compared by reference in onTracksChanged so the same Tracks object does not raise the
     * unsupported-track toasts twice; it is reset to Tracks.EMPTY for each new player.
     */
    private Tracks lastTracks;
    private String entityId;
    /**
     * Milliseconds handed to seekTo at the end of startPlayback. It is loaded in onCreate, updated
     * by savePosition and set to C.TIME_UNSET by resetPosition.
     */
    private long resumePosition;
    /**
     * Blocks a second track dialog while one is open; it is set on opening and cleared by
     * onTrackDialogDismissed.
     */
    private boolean trackDialogShowing;
    /**
     * Shared by all instances: the static block sets its policy once, and onCreate installs it as
     * the process-wide default cookie handler.
     */
    private static final CookieManager cookieManager = new CookieManager();
    @BindView(R.id.player_view)
    StyledPlayerView playerView;
    @BindView(R.id.track_selector)
    Button selectTracksButton;

    static {
        // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Offers to continue from resumePosition or to start over. Both buttons dismiss the dialog
     * before starting playback, and only the start-again path clears the stored position first.
     */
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
        // The window background is made transparent so only the inflated layout's own background
        // shows; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Focus starts on the yes button, so pressing select without moving focus continues from
        // the saved position.
        yesBtn.requestFocus();
        yesBtn.setOnClickListener(v -> {
            dialog.dismiss();
            startPlayback(uri);
        });

        noBtn.setOnClickListener(v -> {
            dialog.dismiss();
            resetPosition();
            startPlayback(uri);
        });
    }

    /**
     * Takes the metadata provider from PlayerHelper for this activity and hands it to
     * createMediaItems.
     */
    private List<MediaItem> buildMediaItems(Uri uri) {
        return createMediaItems(PlayerHelper.getMetadataProvider(this), uri);
    }

    /**
     * Builds a one-element list holding the item created from the URI, with any download request
     * the provider holds for that URI laid over it.
     */
    private static List<MediaItem> createMediaItems(
            MetadataProvider metadataProvider, Uri uri) {
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem mediaItem = MediaItemFactory.create(uri);
        // Throws a NullPointerException if the built item's localConfiguration is null.
        DownloadRequest itemMetadata = metadataProvider.getRequest(Objects.requireNonNull(mediaItem.localConfiguration).uri);
        mediaItem = applyMetadata(mediaItem, itemMetadata);
        mediaItems.add(mediaItem);
        return mediaItems;
    }

    private MediaSource.Factory createMediaSourceFactory() {
        return new DefaultMediaSourceFactory(this)
                .setDataSourceFactory(dataSourceFactory);
    }

    /**
     * A null URI does nothing, so an intent without a stream link leaves the screen with no
     * player.
     */
    private void startPlayback(Uri uri) {
        if (uri != null) {
            // The earlier player is released first, so its track parameters are read back and only
            // one player holds the decoders.
            releasePlayer();
            lastTracks = Tracks.EMPTY;
            mediaItems = buildMediaItems(uri);
            dataSourceFactory = PlayerHelper.getDataSourceFactory(this);
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this).setMediaSourceFactory(createMediaSourceFactory());
            applyRenderers(playerBuilder, true);
            trackParameters = new TrackSelectionParameters.Builder(/* context= */ this).build();

            player = playerBuilder.build();
            player.setTrackSelectionParameters(trackParameters);
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger());
            // The true flag lets the player manage audio focus for these attributes.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);
            player.setMediaItems(mediaItems);
            player.prepare();

            // When the device check fails, the player is still built and prepared, but the view is
            // left without it.
            if (DeviceSupport.isSupported(this)) {
                playerView.setPlayer(player);
            }
            playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
            playerView.setKeepScreenOn(true);
            // Mode 3 is where the aspect button's cycle in setVideoAspectSize starts from.
            playerView.setResizeMode(3);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            playerView.showController();
            updateTrackButton();
            // The seek runs after prepare; a resumePosition of 0 from onCreate starts at the
            // beginning.
            player.seekTo(resumePosition);
        }
    }

    /**
     * Passed to the track dialog as its dismiss callback, so a new dialog can be opened
     * afterwards.
     */
    private void onTrackDialogDismissed(DialogInterface di) {
        trackDialogShowing = false;
    }

    /**
     * Returns the item unchanged when there is no metadata. Otherwise it copies the request's id,
     * URI, cache key, MIME type and stream keys onto a rebuilt item.
     */
    private static MediaItem applyMetadata(MediaItem mediaItem, DownloadRequest itemMetadata) {
        if (itemMetadata == null) {
            return mediaItem;
        }
        MediaItem.Builder builder = mediaItem.buildUpon();
        builder.setMediaId(itemMetadata.id)
                .setUri(itemMetadata.uri)
                .setCustomCacheKey(itemMetadata.customCacheKey)
                .setMimeType(itemMetadata.mimeType)
                .setStreamKeys(itemMetadata.streamKeys);
        MediaItem.DrmConfiguration drmConfiguration = Objects.requireNonNull(mediaItem.localConfiguration).drmConfiguration;

        // The DRM configuration is only rebuilt when the item already has one; otherwise the
        // metadata's keySetId is not applied.
        if (drmConfiguration != null) {
            builder.setDrmConfiguration(drmConfiguration.buildUpon().setKeySetId(itemMetadata.keySetId).build());
        }
        return builder.build();
    }

    /**
     * Does nothing without a player. Otherwise it keeps the current track parameters, frees the
     * player and sets mediaItems to an empty list, which stays non-null for onResume.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackParameters();
            player.release();
            player = null;
            mediaItems = Collections.emptyList();
        }
    }

    private void applyRenderers(ExoPlayer.Builder playerBuilder, boolean preferExtensionDecoders) {
        playerBuilder.setRenderersFactory(PlayerHelper.buildRenderersFactory(this, preferExtensionDecoders));
    }

    /**
     * Disabled whenever there is no player or the track dialog would have nothing to show; it is
     * refreshed on track, state and error events.
     */
    private void updateTrackButton() {
        selectTracksButton.setEnabled(player != null && TrackSelectionDialog.willHaveContent(player));
    }

    /**
     * Does nothing once the player has been released, so a call after onPause or onStop has
     * released it stores nothing.
     */
    private void savePosition() {
        if (player != null) {
            // Stored under entityId, with the millisecond position cast to int.
            viewModel.saveWatchedPosition(entityId, (int) player.getCurrentPosition());
            // A player rebuilt in onResume starts where this one was left.
            resumePosition = player.getCurrentPosition();
        }
    }

    private void saveTrackParameters() {
        if (player != null) {
            trackParameters = player.getTrackSelectionParameters();
        }
    }

    /**
     * Called by the start-again button before startPlayback, so the seek there receives
     * C.TIME_UNSET instead of the saved position.
     */
    protected void resetPosition() {
        resumePosition = C.TIME_UNSET;
    }

    @Override
    public VodPlayerViewModel createViewModel() {
        // The only assignment of viewModel; viewModelFactory must already be injected when this
        // runs.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(VodPlayerViewModel.class);
        return viewModel;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        playerView.showController();
        // showController() runs on every key event. The player view only gets the key if the activity did not
        // consume it.
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        // viewModel is used straight after super.onCreate, so createViewModel must have assigned
        // it by then.
        viewModel.setNavigator(this);

        ButterKnife.bind(this);
        // Replaced only when the process-wide handler is not already this shared manager, so
        // repeated launches keep it.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        Intent intent = getIntent();
        // entityId stays null when there is no stream link, and that null is then passed to
        // getWatchedPosition.
        Uri videoUrl = null;
        if (intent.getStringExtra("stream_link") != null) {
            videoUrl = Uri.parse(intent.getStringExtra("stream_link"));
            entityId = intent.getStringExtra("entity_id");
        }
        resumePosition = viewModel.getDataManager().getWatchedPosition(entityId, 5);
        if (intent.getStringExtra("stream_name") != null) {
            movieNameTxtView.setText(intent.getStringExtra("stream_name"));
        }
        binding.contentLayout.setVisibility(View.VISIBLE);
        // A stored position of 0 plays at once; any other value, for example 120000, opens the
        // resume dialog instead.
        if (resumePosition == 0) {
            startPlayback(videoUrl);
        } else {
            showResumeDialog(videoUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On either SDK branch, onPause or onStop has already released the player, in which case
        // this saves nothing.
        savePosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition();
        // Up to API 23 the player is released on pause; above that, onStop does it, so playback
        // can stay visible while paused in multi-window mode.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the player that onPause or onStop released. mediaItems is null until the first
        // startPlayback, so a resume dialog still open is left to start it.
        if (player == null && mediaItems != null) {
            // The link is read again from the intent, and startPlayback seeks to the position that
            // savePosition stored.
            startPlayback(Uri.parse(getIntent().getStringExtra("stream_link")));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the onPause in onStop for API levels above 23.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        savePosition();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @OnClick
    public void setSelectTracksButtonClick(View view) {
        // Opens the track dialog only for the bound button, when no dialog is showing and the
        // player has tracks to offer.
        if (view == selectTracksButton && !trackDialogShowing && TrackSelectionDialog.willHaveContent(player)) {
            trackDialogShowing = true;
            TrackSelectionDialog.createForPlayer(
                            player,
                            this::onTrackDialogDismissed)
                    .show(getSupportFragmentManager(), null);
        }
    }

    @OnClick
    public void setVideoAspectSize() {
        // Steps through resize modes 0 to 4 and wraps around, so 3 becomes 4 and 4 goes back to 0.
        int aspect = playerView.getResizeMode();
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

    /**
     * Starts from the generic message and refines it only when the cause is a decoder
     * initialization failure; every other error keeps the generic text.
     */
    private class PlaybackErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {

            String errorString = VodActivity.this.getString(R.string.error_generic);
            Throwable cause = e.getCause();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {

                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                MediaCodecInfo codecInfo = decoderInitializationException.codecInfo;
                // Without codec info, a query failure is reported first; otherwise the
                // secureDecoderRequired flag selects the secure or plain no-decoder message.
                if (codecInfo == null) {
                    Throwable cause1 = decoderInitializationException.getCause();
                    if (cause1 instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString =
                                VodActivity.this.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                VodActivity.this.getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString =
                                VodActivity.this.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    // With codec info present, the message names the codec that failed to
                    // instantiate.
                    errorString =
                            VodActivity.this.getString(
                                    R.string.error_instantiating_decoder, codecInfo.name);
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * Keeps the track button in step with the player and reacts to the end of playback and to
     * errors.
     */
    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onTracksChanged(Tracks tracks) {

            updateTrackButton();

            // The same object as last time, so its toasts were already shown.
            if (tracks == lastTracks) {
                return;
            }

            if (tracks.containsType(C.TRACK_TYPE_VIDEO)) {

                // Passing true counts tracks that exceed the reported capabilities as supported,
                // so the toast appears only when no video track is supported even then.
                if (!tracks.isTypeSupported(C.TRACK_TYPE_VIDEO, true)) {

                    showToast(VodActivity.this.getString(R.string.error_unsupported_video));
                }
            }

            if (tracks.containsType(C.TRACK_TYPE_AUDIO)) {

                if (!tracks.isTypeSupported(C.TRACK_TYPE_AUDIO, true)) {

                    showToast(VodActivity.this.getString(R.string.error_unsupported_audio));
                }
            }
            lastTracks = tracks;
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // At the end of playback the controller is shown so its controls stay visible.
            if (playbackState == Player.STATE_ENDED) {
                playerView.showController();
            }
            updateTrackButton();
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Behind-live-window errors skip both the button refresh and showController().
            if (error.errorCode != PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                updateTrackButton();
                playerView.showController();
            } else {
                // Fallen behind the live window: playback goes on from the live edge.
                player.seekToDefaultPosition();
                player.prepare();
            }
        }
    }

}
