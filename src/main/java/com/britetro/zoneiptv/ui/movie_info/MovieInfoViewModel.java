/*
 * Fetches one movie's info on the io scheduler and publishes it on the ui scheduler through a
 * LiveData that the screen observes. A play request goes straight on to the navigator, the
 * MovieInfoView.
 */
package com.britetro.zoneiptv.ui.movie_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

import response.MovieInfo;

/**
 * Loads one movie for the movie screen.
 */
public class MovieInfoViewModel extends BaseViewModel<MovieInfoView> {

    private final MutableLiveData<MovieInfo> movie = new MutableLiveData<>();

    public MovieInfoViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }

    public void loadMovie(String movieId) {
        // The subscription joins the base's composite disposable, so it ends with the view model.
        // An error is swallowed and leaves the LiveData holding its last value, or none.
        getCompositeDisposable().add(getDataManager().getMovieInfo(movieId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(movie::setValue, error -> { }));
    }

    public LiveData<MovieInfo> getMovie() {
        // Returned as LiveData, so only loadMovie can set values.
        return movie;
    }

    public void requestPlay() {
        getNavigator().playMovie();
    }
}
