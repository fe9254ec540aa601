/*
 * Static setters that fill SettingsActivity's two package-private injection fields; the fragment
 * injector set here is the one supportFragmentInjector returns to child fragments.
 */
package com.britetro.zoneiptv.ui.settings;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import factory.ViewModelFactory;

public final class SettingsActivityInjector {

    public static void injectViewModelFactory(SettingsActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }

    public static void injectFragmentInjector(SettingsActivity target, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        target.fragmentInjector = fragmentInjector;
    }
}
