/*
 * Assigns the view model factory into TrendsActivity's package-private field, which
 * createViewModel then reads.
 */
package com.britetro.zoneiptv.ui.trends;

import factory.ViewModelFactory;

public final class TrendsActivityInjector {

    public static void injectViewModelFactory(TrendsActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}
