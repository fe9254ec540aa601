/*
 * Loads one series and hands it to the screen through live data, and forwards button requests to
 * the navigator. loadSeriesInfo builds the request url from "series_info" and the id, fetches on
 * the io scheduler and receives the result on the ui scheduler. A non-null result goes into the
 * observable field and the live data; errors only clear the loading flag. requestToggleFavorite
 * and requestTrailer call the navigator, so setNavigator must have run first.
 */
package com.britetro.zoneiptv.ui.series_info;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

import response.LiveView;

public class SeriesInfoViewModel extends BaseViewModel<SeriesInfoView> {

    private final ObservableField<LiveView> seriesObservable = new ObservableField<>();
    private final MutableLiveData<LiveView> seriesLiveData = new MutableLiveData<>();

    public SeriesInfoViewModel(DataManager dataManager,
                               SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }


    /**
     * A null result publishes nothing, so observers keep whatever series they had.
     */
    private void onSeriesLoaded(LiveView seriesInfo) throws Exception {
        if (seriesInfo != null) {
            seriesObservable.set(seriesInfo);
            publishSeriesInfo(seriesInfo);
        }
        setIsLoading(false);
    }


    private void onSeriesError(Throwable throwable) throws Exception {
        setIsLoading(false);
    }

    public ObservableField<LiveView> getSeriesObservable() {
        return seriesObservable;
    }

    public LiveData<LiveView> getSeriesLiveData() {
        return seriesLiveData;
    }

    public void loadSeriesInfo(String seriesId) {
        setIsLoading(true);
        // The subscription is kept in the base class's composite disposable rather than returned.
        getCompositeDisposable().add(getDataManager().getSeriesInfo(getDataManager().buildUrl("series_info", seriesId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onSeriesLoaded, this::onSeriesError));
        setIsLoading(false);
    }

    public void requestToggleFavorite() {
        getNavigator().toggleFavorite();
    }

    public void requestTrailer() {
        getNavigator().playTrailer();
    }

    /**
     * The activity passes 1 to mark the stream as a favorite and 0 to unmark it.
     */
    public void setFavorite(int isFavorite, String streamId) {
        getDataManager().updateFavorite(isFavorite, streamId);
    }

    public void publishSeriesInfo(LiveView seriesInfo) {
        // setValue must run on the main thread; onSeriesLoaded reaches it through the ui
        // scheduler.
        seriesLiveData.setValue(seriesInfo);
    }
}
