/*
 * Sets the view model factory that createViewModel later hands to ViewModelProviders.
 */
package com.britetro.zoneiptv.ui.vod_exo;

import factory.ViewModelFactory;

public final class VodActivityInjector {

    public static void injectViewModelFactory(VodActivity target, ViewModelFactory factory) {
        target.viewModelFactory = factory;
    }
}
