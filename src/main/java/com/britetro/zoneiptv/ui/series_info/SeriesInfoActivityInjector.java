/*
 * Assigns the view model factory into SeriesInfoActivity's package-private field, which
 * createViewModel then reads.
 */
package com.britetro.zoneiptv.ui.series_info;

import factory.ViewModelFactory;

public final class SeriesInfoActivityInjector {

    public static void injectViewModelFactory(SeriesInfoActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}
