/*
 * Writes IntroActivity's package-private viewModelFactory field; IptvApplication.inject calls it
 * for that activity.
 */
package com.britetro.zoneiptv.ui.intro;

import factory.ViewModelFactory;

public final class IntroActivityInjector {

    /**
     * Must run before createViewModel, which hands this factory to ViewModelProviders.
     */
    public static void injectViewModelFactory(IntroActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}
