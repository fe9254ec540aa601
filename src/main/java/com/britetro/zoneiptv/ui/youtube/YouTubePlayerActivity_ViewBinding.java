/*
 * Generated ButterKnife binding that sets the activity's player view field from the given source
 * view by id, and clears the field again on unbind.
 */
package com.britetro.zoneiptv.ui.youtube;

import android.view.View;

import butterknife.Unbinder;

import com.britetro.zoneiptv.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import butterknife.internal.Utils;

public class YouTubePlayerActivity_ViewBinding implements Unbinder {
  private YouTubePlayerActivity target;

  public YouTubePlayerActivity_ViewBinding(YouTubePlayerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has that id or if it is not a YouTubePlayerView.
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    YouTubePlayerActivity target = this.target;
    // Clearing target first makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.youTubePlayerView = null;
  }
}
