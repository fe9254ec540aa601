/*
 * The single screen callback that MovieInfoViewModel.requestPlay reaches through getNavigator.
 */
package com.britetro.zoneiptv.ui.movie_info;

/**
 * What MovieInfoViewModel asks of the movie screen.
 */
interface MovieInfoView {

    void playMovie();
}
