package com.britetro.zoneiptv.ui.youtube;

import factory.ViewModelFactory;

public final class YouTubePlayerActivityInjector {

  /**
   * Writes the field directly; this must happen before createViewModel, which passes the factory on.
   */
  public static void setViewModelFactory(YouTubePlayerActivity activity,
      ViewModelFactory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
