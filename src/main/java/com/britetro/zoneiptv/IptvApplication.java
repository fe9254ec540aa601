/*
 * Builds, once per process, the objects every screen shares and hands them out. onCreate loads the
 * native library, makes the DataManager and the one ViewModelFactory around it, and builds a
 * dispatching fragment injector for the settings pages. inject is called from
 * BaseActivity.onCreate and picks, by the activity's class, the injector that writes the factory
 * into it. SettingsActivity also receives the fragment injector, which fills the settings pages.
 * Every activity and page thus builds its view model from the same factory instance.
 */
package com.britetro.zoneiptv;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.britetro.zoneiptv.ui.intro.IntroActivity;
import com.britetro.zoneiptv.ui.intro.IntroActivityInjector;
import com.britetro.zoneiptv.ui.live.LiveActivity;
import com.britetro.zoneiptv.ui.live.LiveActivityInjector;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoActivity;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoActivityInjector;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoActivity;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoActivityInjector;
import com.britetro.zoneiptv.ui.settings.SettingsActivity;
import com.britetro.zoneiptv.ui.settings.SettingsActivityInjector;
import com.britetro.zoneiptv.ui.trends.TrendsActivity;
import com.britetro.zoneiptv.ui.trends.TrendsActivityInjector;
import com.britetro.zoneiptv.ui.vod_exo.VodActivity;
import com.britetro.zoneiptv.ui.vod_exo.VodActivityInjector;
import com.britetro.zoneiptv.ui.vod_vlc.FactoryInjector;
import com.britetro.zoneiptv.ui.vod_vlc.VodVlcActivity;
import com.britetro.zoneiptv.ui.youtube.YouTubePlayerActivity;
import com.britetro.zoneiptv.ui.youtube.YouTubePlayerActivityInjector;

import base.BaseFragment;
import base.BaseFragmentInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import data.DataManager;

import factory.ViewModelFactory;

import helpers.SchedulerProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import player.PlayerSettingsFragment;

import userinfo.UserInfoFragment;

import usersettings.UserSettingsFragment;

/**
 * Builds the app's one DataManager, SchedulerProvider and ViewModelFactory, and fills each
 * activity's fields through its injector before the activity makes its view model.
 */
public class IptvApplication extends Application {

    /**
     * These fields are set in Application.onCreate, which Android runs before any activity, so
     * inject always finds them filled.
     */
    private DataManager dataManager;
    private ViewModelFactory viewModelFactory;
    private DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        // LiveActivity.setTimeZone's native library.
        System.loadLibrary("timezone");
        // The factory is given this one DataManager and a single new SchedulerProvider.
        dataManager = new DataManager(this);
        viewModelFactory = new ViewModelFactory(dataManager, new SchedulerProvider());
        // The settings pages, each injected with the view-model factory.
        AndroidInjector.Factory<BaseFragment<?, ?>> pageInjector =
                page -> fragment -> BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactory);
        // Each page class maps to a provider of the same factory. That factory ignores the page it
        // is created for and returns an injector that only sets viewModelFactory on the fragment
        // it is given.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> pages = new HashMap<>();
        for (Class<?> page : new Class<?>[] {UserInfoFragment.class, PlayerSettingsFragment.class, UserSettingsFragment.class}) {
            pages.put(page, () -> pageInjector);
        }
        // The second map, keyed by class name, is empty, so only the three classes above have a
        // factory in this injector.
        fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(pages, Collections.emptyMap());
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ViewModelFactory getViewModelFactory() {
        return viewModelFactory;
    }

    /** Called by BaseActivity before anything else. */
    public void inject(Activity activity) {
        // An activity that matches none of these classes is left as it is.
        if (activity instanceof IntroActivity) {
            IntroActivityInjector.injectViewModelFactory((IntroActivity) activity, viewModelFactory);
        } else if (activity instanceof LiveActivity) {
            LiveActivityInjector.injectViewModelFactory((LiveActivity) activity, viewModelFactory);
        } else if (activity instanceof TrendsActivity) {
            TrendsActivityInjector.injectViewModelFactory((TrendsActivity) activity, viewModelFactory);
        } else if (activity instanceof SeriesInfoActivity) {
            SeriesInfoActivityInjector.injectViewModelFactory((SeriesInfoActivity) activity, viewModelFactory);
        } else if (activity instanceof MovieInfoActivity) {
            MovieInfoActivityInjector.injectViewModelFactory((MovieInfoActivity) activity, viewModelFactory);
        } else if (activity instanceof YouTubePlayerActivity) {
            YouTubePlayerActivityInjector.setViewModelFactory((YouTubePlayerActivity) activity, viewModelFactory);
        } else if (activity instanceof SettingsActivity) {
            // Besides the factory, SettingsActivity alone also gets the fragment injector built in
            // onCreate.
            SettingsActivityInjector.injectViewModelFactory((SettingsActivity) activity, viewModelFactory);
            SettingsActivityInjector.injectFragmentInjector((SettingsActivity) activity, fragmentInjector);
        } else if (activity instanceof VodActivity) {
            VodActivityInjector.injectViewModelFactory((VodActivity) activity, viewModelFactory);
        } else if (activity instanceof VodVlcActivity) {
            FactoryInjector.injectFactory((VodVlcActivity) activity, viewModelFactory);
        }
    }
}
