/*
 * Checks that the YouTube trailer activity loads the video id from its trailer_link extra into the
 * player's WebView and starts it once the page reports that it is ready. The test finds the
 * WebView inside the player view and plays the page's side by calling the JavaScript bridge
 * directly. It then runs the main looper one task at a time and records the WebView's last loaded
 * URL after each task, because later loads overwrite earlier ones.
 */
package com.britetro.zoneiptv.ui.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.britetro.zoneiptv.R;

import java.util.ArrayList;
import java.util.List;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerActivityTest {

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTrailerLoadsWhenThePlayerIsReady() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity.class)
                .putExtra("trailer_link", "M7lc1UVf-VE");
        YouTubePlayerActivity activity = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        WebView player = webView(activity.findViewById(R.id.youtube_player_view));
        // The host's part: the player page reports that it is ready.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        List<String> loaded = new ArrayList<>();
        // Stepping task by task matters here, because idle() would leave only the final URL and
        // the loadVideo call would be lost behind playVideo.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            loaded.add(shadowOf(player).getLastLoadedUrl());
        }
        // The video is loaded from 0.0 seconds, and the last script run must be the play call.
        assertTrue(loaded.toString(), loaded.contains("javascript:loadVideo('M7lc1UVf-VE',0.0)"));
        assertEquals("javascript:playVideo()", loaded.get(loaded.size() - 1));
    }
}
