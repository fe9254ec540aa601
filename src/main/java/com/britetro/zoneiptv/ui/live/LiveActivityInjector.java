/*
 * Writes LiveActivity's package-private viewModelFactory field; IptvApplication.inject calls it
 * when a LiveActivity is created.
 */
package com.britetro.zoneiptv.ui.live;

import factory.ViewModelFactory;

public final class LiveActivityInjector {

    /**
     * Must run before createViewModel, which hands this factory to ViewModelProviders.
     */
    public static void injectViewModelFactory(LiveActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}
