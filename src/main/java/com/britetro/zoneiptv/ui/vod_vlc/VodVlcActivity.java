/*
 * Plays one video-on-demand stream with LibVLC full screen, with a control bar, a seek bar and
 * remote-key handling. onCreate binds the views, then initPlayer reads the stream link, name and
 * id from the intent, builds the player, and either plays at once or first offers to resume from
 * the saved position. playMedia installs the event listeners, attaches the video layout and seeks
 * to startPosition. Player events keep the seek bar and time labels current, and one shared
 * Handler delays seeks and hides the control bar. Back, pause and stop save the position, which
 * onResume seeks back to after reattaching the views.
 */
package com.britetro.zoneiptv.ui.vod_vlc;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britetro.zoneiptv.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import databinding.ActivityVlcVodBinding;

import factory.ViewModelFactory;

import base.BaseActivity;

import vod.VodPlayerViewModel;

public class VodVlcActivity extends BaseActivity<ActivityVlcVodBinding, VodPlayerViewModel> {
    private static final String className = VodVlcActivity.class.getName();
    /**
     * One cookie store for the whole process; onCreate installs it as the JVM-wide default
     * whenever a different handler is in place.
     */
    private final static CookieManager cookieManager = new CookieManager();
    /**
     * The bound view fields are filled by ButterKnife.bind in onCreate through
     * VodVlcActivity_ViewBinding, so they are null before that and again after unbind.
     */
    @BindView(R.id.md_movie_name)
    TextView movieNameTxtView;
    /**
     * Set by FactoryInjector; createViewModel passes it to ViewModelProviders, so it must be set
     * before that call.
     */
    @Inject
    ViewModelFactory factory;
    VodPlayerViewModel viewModel;
    ActivityVlcVodBinding binding;
    @BindView(R.id.video_layout)
    VLCVideoLayout mVideoLayout;
    @BindView(R.id.player_root)
    View mRootView;
    @BindView(R.id.control_bar)
    ConstraintLayout controlLayout;
    @BindView(R.id.seekbar)
    SeekBar seekPlayerProgress;
    @BindView(R.id.exo_duration)
    TextView txtDuration;
    @BindView(R.id.exo_position)
    TextView txtPosition;
    @BindView(R.id.exo_pause)
    Button btnPause;
    @BindView(R.id.exo_play)
    Button btnPlay;
    /**
     * Created in initPlayer and passed to attachViews each time the video views are attached or
     * reattached.
     */
    public DisplayManager displayManager;
    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * The buffering and error listener from playMedia; the delegating listener calls it on every
     * event, and onResume treats non-null as a sign that playback was started.
     */
    private MediaPlayer.EventListener playbackListener;
    private IVLCVout vlcVout;
    /**
     * Created while the activity is constructed on the main thread, so the posted seek and hide
     * runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Both runnables are kept so the pending one can be cancelled before a new one is posted.
     */
    private Runnable hideControlsRunnable;
    private Runnable seekRunnable;
    /**
     * Key for the saved watch position; it is read from the intent only when a stream link is
     * present.
     */
    private String entityId;
    /**
     * Start position in milliseconds; zero means play from the beginning without asking.
     */
    private long startPosition;

    static {
        // Keeps only cookies whose domain matches the server that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vlc_vod;
    }

    /**
     * Nothing plays until a button is clicked: yes keeps startPosition, so playMedia seeks to it;
     * the other button zeroes it first. Either way the dialog closes before playback starts.
     */
    private void showResumeDialog(Uri uri) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View myView = getLayoutInflater().inflate(R.layout.dialog_message, null);
        Button dialogYes = myView.findViewById(R.id.yes_button);
        Button dialogNo = myView.findViewById(R.id.cancel_button);
        TextView dialog_title = myView.findViewById(R.id.dialog_title);
        TextView dialog_text = myView.findViewById(R.id.dialog_text);

        dialogYes.setText(getResources().getString(R.string.yes));
        dialogNo.setText(getResources().getString(R.string.start_again));
        dialog_text.setText(getResources().getString(R.string.continue_watching));
        dialog_title.setText(getResources().getString(R.string.continue_text));

        builder.setView(myView);
        final AlertDialog dialogC = builder.create();
        // Clears the default dialog window background so only the inflated layout is drawn.
        dialogC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogC.show();
        // Focus starts on yes, so a remote's select key resumes.
        dialogYes.requestFocus();

        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogC.dismiss();
                playMedia(uri);
            }
        });
        dialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogC.dismiss();
                resetStartPosition();
                playMedia(uri);
            }
        });


    }

    /**
     * Hides the navigation and status bars; called on create and each time the control bar hides.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Needs the views bound and viewModel set, because it writes the title and reads from the data
     * manager.
     */
    private void initPlayer() {
        Intent intent = getIntent();
        Uri uri = null;
        if (intent.getStringExtra("stream_link") != null) {
            uri = Uri.parse(intent.getStringExtra("stream_link"));
            entityId = intent.getStringExtra("entity_id");
        }
        if (intent.getStringExtra("stream_name") != null) {
            movieNameTxtView.setText(intent.getStringExtra("stream_name"));

        }
        // Read before choosing how to start: a saved position of 0 plays at once, and any other
        // value shows the resume dialog.
        startPosition = viewModel.getDataManager().getWatchedPosition(entityId, 5);
        ArrayList<String> options = new ArrayList<>();
        options.add("-vvv");
        displayManager = new DisplayManager(this, null, false, false, false);

        libVlc = new LibVLC(this, options);
        // The data manager's user agent is given to LibVLC as both of its user-agent values.
        libVlc.setUserAgent(viewModel.getDataManager().getUserAgent(), viewModel.getDataManager().getUserAgent());
        mediaPlayer = new MediaPlayer(libVlc);
        // Stored so onPause and onResume can detach the views and check whether they are attached.
        vlcVout = mediaPlayer.getVLCVout();
        if (startPosition == 0) {
            playMedia(uri);
        } else showResumeDialog(uri);

    }

    /**
     * Must run after playMedia has set playbackListener, because the new listener calls it on
     * every event.
     */
    private void setupListeners() {
        // MediaPlayer holds one event listener, so this one replaces the buffering and error
        // listener that playMedia set just before, and hands each event on to it first.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                playbackListener.onEvent(event);
                // Only seekable events update the bar and the labels.
                if (event.getSeekable()) {
                    long time = mediaPlayer.getTime();
                    long totalDuration = mediaPlayer.getLength();
                    // Splits milliseconds into h.m.s. For example, 3725000 ms gives 1 hour, 62 -
                    // 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as 01.02.05.
                    String formattedDuration = String.format(Locale.US, "%02d.%02d.%02d",
                            TimeUnit.MILLISECONDS.toHours(totalDuration),
                            TimeUnit.MILLISECONDS.toMinutes(totalDuration) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalDuration)),
                            TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration)));
                    String formattedTime = String.format(Locale.US, "%02d.%02d.%02d",
                            TimeUnit.MILLISECONDS.toHours(time),
                            TimeUnit.MILLISECONDS.toMinutes(time) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                            TimeUnit.MILLISECONDS.toSeconds(time) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
                    // Seek bar units are milliseconds, the same units seekTo passes to setTime.
                    seekPlayerProgress.setMax((int) totalDuration);
                    seekPlayerProgress.setProgress((int) time);
                    txtDuration.setText(formattedDuration);
                    txtPosition.setText(formattedTime);
                }
            }
        });
        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls in the event listener also reach
                // this callback, but with fromUser false.
                if (fromUser) {
                    // Each change cancels the pending seek and schedules a new one 1000 ms later,
                    // so only the last position counts. For example, moving to 30000 and then to
                    // 45000 within a second gives a single setTime(45000).
                    handler.removeCallbacks(seekRunnable);
                    seekRunnable = () -> seekTo(progress);
                    handler.postDelayed(seekRunnable, 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            private void seekTo(int progress) {
                mediaPlayer.setTime(progress);
            }
        });
        // Starting bar values come from whatever the player reports at this moment; the event
        // listener replaces them as events arrive.
        int duration = (int) mediaPlayer.getLength();
        int position = (int) mediaPlayer.getTime();
        seekPlayerProgress.setMax(duration);
        seekPlayerProgress.setProgress(position);
    }

    /**
     * Any tap on the root view shows the controls and restarts their hide timer.
     */
    private void setupRootClick() {
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
            }
        });
    }

    /**
     * Called from initPlayer or from one of the resume dialog's buttons, after the player exists.
     */
    private void playMedia(Uri uri) {

        mediaPlayer.setEventListener(playbackListener = new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Playing:
                        break;
                    case MediaPlayer.Event.Buffering:
                        // While buffering, the player is held paused and the loading view is
                        // shown; at 100 percent the loading view goes and playback resumes. For
                        // example, Buffering 40 pauses and shows loading, and Buffering 100 plays.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        if (event.getBuffering() >= 100) {
                            hideLoading();
                            mediaPlayer.play();
                        } else {
                            showLoading();
                        }
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        // On error the player stops and the message is shown; nothing retries.
                        mediaPlayer.stop();
                        hideLoading();
                        Toast.makeText(VodVlcActivity.this, "Play error！", Toast.LENGTH_LONG).show();
                        break;

                }
            }
        });

        // Order matters: the media is set and started first, then setupListeners wraps
        // playbackListener, and the seek to startPosition comes last, after the views are
        // attached.
        Media media = new Media(libVlc, uri);
        mediaPlayer.setMedia(media);
        mediaPlayer.play();
        registerPreDrawListener();
        btnPause.requestFocus();
        showControls();
        setupListeners();
        setupRootClick();
        attachVideoViews();
        // This is zero after the start-again choice, so the seek goes to the beginning.
        mediaPlayer.setTime(startPosition);
    }

    private void hideControls() {
        controlLayout.setVisibility(View.GONE);
        hideSystemUi();
    }

    /**
     * Adds a listener that removes itself on the first pre-draw, so each call sizes the video
     * once, from the layout's measured size. Returning true lets that draw go ahead; playMedia and
     * attachVideoViews each add one.
     */
    private void registerPreDrawListener() {
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mVideoLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                new Runnable() {
                    @Override
                    public void run() {
                        setVideoSize(mVideoLayout.getWidth(), mVideoLayout.getHeight());
                    }
                }.run();
                return true;
            }
        };
        mVideoLayout.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    /**
     * Example: a 1920 by 1080 layout sets the window to 1920x1080 and the aspect ratio to
     * "1920:1080"; scale 0 makes LibVLC fit the video to the window.
     */
    private void setVideoSize(int displayWidth, int displayHeight) {
        mediaPlayer.getVLCVout().setWindowSize(displayWidth, displayHeight);
        mediaPlayer.setScale(0);
        mediaPlayer.setAspectRatio(String.valueOf(displayWidth) + ":" + String.valueOf(displayHeight));
    }

    private void setVideoScaleType(MediaPlayer.ScaleType type) {
        mediaPlayer.setVideoScale(type);
    }

    @OnClick
    public void setVideoAspectSize() {

        int currentSet = mediaPlayer.getVideoScale().ordinal();
        // Steps to the next scale type, and the modulo wraps the last ordinal back to 0.
        int nextSet = (currentSet + 1) % MediaPlayer.SURFACE_SCALES_COUNT;
        setVideoScaleType(MediaPlayer.ScaleType.values()[nextSet]);
    }

    /**
     * Only a hidden bar is shown and given focus, on play if it is visible, otherwise on pause.
     * The 8000 ms hide timer restarts on every call, so each tap or key press postpones the hide.
     */
    private void showControls() {
        if (controlLayout.getVisibility() == View.GONE) {
            controlLayout.setVisibility(View.VISIBLE);
            if (btnPlay.getVisibility() == View.VISIBLE)
                btnPlay.requestFocus();
            else btnPause.requestFocus();
        }
        handler.removeCallbacks(hideControlsRunnable);
        hideControlsRunnable = () -> hideControls();
        handler.postDelayed(hideControlsRunnable, 8000);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void attachVideoViews() {
        // Also used by onResume to reattach after onPause or onStop detached the views; it turns
        // on keep-screen-on and resizes the video on the next draw.
        mediaPlayer.attachViews(mVideoLayout, displayManager, true, false);
        mRootView.setKeepScreenOn(true);
        registerPreDrawListener();
    }

    // Function to toggle the play/pause state
    private void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            onPauseClick();
        } else {
            onPlayClick();
        }
    }

    private void saveProgress() {
        // The position is stored as int milliseconds.
        // A stopped player has no position (-1), and then nothing is saved.
        if (mediaPlayer != null && mediaPlayer.getTime() >= 0) viewModel.saveWatchedPosition(entityId, (int) mediaPlayer.getTime());
    }

    /**
     * Only one of pause and play is visible at a time; swapping them and moving focus keeps remote
     * focus on a visible button.
     */
    @OnClick
    public void onPauseClick() {
        mediaPlayer.pause();
        btnPause.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
        btnPlay.requestFocus();
    }

    @OnClick
    public void onPlayClick() {
        mediaPlayer.play();
        btnPlay.setVisibility(View.GONE);
        btnPause.setVisibility(View.VISIBLE);
        btnPause.requestFocus();
    }

    @OnClick
    public void onRewClicked() {
        // Only media longer than 10000 ms can be rewound; for shorter lengths the key does
        // nothing.
        if (mediaPlayer.getLength() > 10000) { //Seek back 10 sec.
            mediaPlayer.setTime(mediaPlayer.getTime() - 10000);
        }
    }

    @OnClick
    public void onffwdClicked() {
        // Skipped when the jump would reach the end: at 95000 of 100000 ms nothing happens.
        if (mediaPlayer.getTime() + 10000 < mediaPlayer.getLength()) //Seek forward 10 sec.
            mediaPlayer.setTime(mediaPlayer.getTime() + 10000);
    }

    protected void resetStartPosition() {
        // Starts again from the beginning
        startPosition = 0;
    }

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public VodPlayerViewModel createViewModel() {
        viewModel = ViewModelProviders.of(this, factory).get(VodPlayerViewModel.class);
        return viewModel;
    }

    // Handle remote control and media keys
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down shows the controls, even for keys handed on to the superclass; key-up
        // events go straight to it.
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            showControls();
            // The handled keys return true, so the superclass does not also act on them.
            if (android.view.KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                onBackPressed();
                return true;

            } else if (android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == event.getKeyCode()) {
                onffwdClicked();
                return true;

            } else if (android.view.KeyEvent.KEYCODE_MEDIA_REWIND == event.getKeyCode()) {
                onRewClicked();
                return true;
            } else if (android.view.KeyEvent.KEYCODE_MEDIA_PAUSE == event.getKeyCode()) {
                onPauseClick();
                return true;
            } else if (android.view.KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode()) {
                onPlayClick();
                return true;
            } else if (android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode()) {
                togglePlayPause();
                return true;
            }
        }
        return super.dispatchKeyEvent(event); // Call superclass method for other keys
    }

    @Override
    public void onBackPressed() {
        if (mediaPlayer != null) {
            // Saved while the player still has the position, before the stop clears it.
            saveProgress();
            mediaPlayer.stop();
            mediaPlayer.getVLCVout().detachViews();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes first, because the binding and viewModel used on the next lines are expected to be
        // ready once it returns.
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        viewModel.setNavigator(this);
        // Views must be bound before initPlayer, which writes the title and hands the video layout
        // to the player.
        ButterKnife.bind(this);
        // Replaces the default only when it is a different handler, so repeated creates reuse the
        // one store.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager)
            CookieHandler.setDefault(cookieManager);
        initPlayer();
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveProgress();
        // A pending seek or hide of the bar must not run on the released player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            // The player is released before the LibVLC instance it was created from.
            mediaPlayer.release();
            libVlc.release();
        }
        this.finish();
    }

    @Override
    protected void onPause() {
        // Saves first; only a playing player is paused and detached, and a paused one keeps its
        // views.
        super.onPause();
        saveProgress();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            vlcVout.detachViews();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaPlayer.play();
        // Back from onPause or onStop, which detached the views of the media that playMedia
        // started; onStop's stop also sent it back to its start.
        if (playbackListener != null && !vlcVout.areViewsAttached()) {
            attachVideoViews();
            // Seeks to the position that onPause or onStop saved, under the same key and argument
            // initPlayer uses.
            mediaPlayer.setTime(viewModel.getDataManager().getWatchedPosition(entityId, 5));
        }
    }

    @Override
    protected void onStop() {
        // Saves before stopping, like onBackPressed, and always detaches the views, so onResume
        // will reattach them.
        super.onStop();
        saveProgress();
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
    }


}
