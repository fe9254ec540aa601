package com.britetro.zoneiptv;

import android.app.Activity;
import android.app.Application;

import com.britetro.zoneiptv.ui.live.LiveActivity;
import com.britetro.zoneiptv.ui.live.LiveActivityInjector;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoActivity;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoActivityInjector;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoActivity;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoActivityInjector;
import com.britetro.zoneiptv.ui.trends.TrendsActivity;
import com.britetro.zoneiptv.ui.trends.TrendsActivityInjector;
import com.britetro.zoneiptv.ui.vod_exo.VodActivity;
import com.britetro.zoneiptv.ui.vod_exo.VodActivityInjector;
import com.britetro.zoneiptv.ui.vod_vlc.FactoryInjector;
import com.britetro.zoneiptv.ui.vod_vlc.VodVlcActivity;
import com.britetro.zoneiptv.ui.youtube.YouTubePlayerActivity;
import com.britetro.zoneiptv.ui.youtube.YouTubePlayerActivityInjector;

import data.DataManager;

import factory.ViewModelFactory;

import helpers.SchedulerProvider;

/**
 * Builds the app's one DataManager, SchedulerProvider and ViewModelFactory, and fills each
 * activity's fields through its injector before the activity makes its view model.
 */
public class IptvApplication extends Application {

    private DataManager dataManager;
    private ViewModelFactory viewModelFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        // LiveActivity.setTimeZone's native library.
        System.loadLibrary("timezone");
        dataManager = new DataManager(this);
        viewModelFactory = new ViewModelFactory(dataManager, new SchedulerProvider());
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ViewModelFactory getViewModelFactory() {
        return viewModelFactory;
    }

    /** Called by BaseActivity before anything else. */
    public void inject(Activity activity) {
        if (activity instanceof LiveActivity) {
            LiveActivityInjector.injectViewModelFactory((LiveActivity) activity, viewModelFactory);
        } else if (activity instanceof TrendsActivity) {
            TrendsActivityInjector.injectViewModelFactory((TrendsActivity) activity, viewModelFactory);
        } else if (activity instanceof SeriesInfoActivity) {
            SeriesInfoActivityInjector.injectViewModelFactory((SeriesInfoActivity) activity, viewModelFactory);
        } else if (activity instanceof MovieInfoActivity) {
            MovieInfoActivityInjector.injectViewModelFactory((MovieInfoActivity) activity, viewModelFactory);
        } else if (activity instanceof YouTubePlayerActivity) {
            YouTubePlayerActivityInjector.setViewModelFactory((YouTubePlayerActivity) activity, viewModelFactory);
        } else if (activity instanceof VodActivity) {
            VodActivityInjector.injectViewModelFactory((VodActivity) activity, viewModelFactory);
        } else if (activity instanceof VodVlcActivity) {
            FactoryInjector.injectFactory((VodVlcActivity) activity, viewModelFactory);
        }
    }
}
