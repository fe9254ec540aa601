/*
 * Its methods are called from LiveViewModel's click handlers and, for reloadCurrentCategory, after
 * the categories load.
 */
package com.britetro.zoneiptv.ui.live;

/**
 * What LiveViewModel asks of the live screen. LiveActivity implements it.
 */
interface LiveView {

    void reloadCurrentCategory();

    void toggleAspectRatio();

    void openSearch();

    void onRefresh();

    void showTrackSelectionDialog();
}
