package com.britetro.zoneiptv.ui.settings;

import androidx.fragment.app.Fragment;

import d9.c_2;

import factory.ViewModelFactory;

/**
 * Both setters must run before the activity reads the fields, starting with the factory in
 * createViewModel.
 */
public final class SettingsActivityInjector {

    public static void injectViewModelFactory(SettingsActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }

    public static void injectFragmentInjector(SettingsActivity target, c_2<Fragment> fragmentInjector) {
        target.fragmentInjector = fragmentInjector;
    }
}
