/*
 * Puts the given view model factory into the MovieInfoActivity's viewModelFactory field by writing
 * the field directly.
 */
package com.britetro.zoneiptv.ui.movie_info;

import factory.ViewModelFactory;

public final class MovieInfoActivityInjector {

    /**
     * Must run before createViewModel, which hands this factory to ViewModelProviders.
     */
    public static void injectViewModelFactory(MovieInfoActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}
