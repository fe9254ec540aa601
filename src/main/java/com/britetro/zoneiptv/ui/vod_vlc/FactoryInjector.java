/*
 * Sets the view-model factory on a VodVlcActivity through its package-visible field.
 */
package com.britetro.zoneiptv.ui.vod_vlc;

import factory.ViewModelFactory;

public final class FactoryInjector {
    public static void injectFactory(VodVlcActivity activity, ViewModelFactory factory) {
        activity.factory = factory;
    }
}
