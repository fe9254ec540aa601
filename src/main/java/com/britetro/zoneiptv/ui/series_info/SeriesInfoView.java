/*
 * Callbacks the series view model forwards to its navigator, the series activity.
 */
package com.britetro.zoneiptv.ui.series_info;

interface SeriesInfoView {

    void toggleFavorite();

    void playTrailer();
}
