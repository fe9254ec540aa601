/*
 * Stores playback positions through DataManager, always under VOD_TYPE, so movie and episode
 * positions share one type and are told apart only by entity id.
 */
package vod;

import android.app.Activity;

import base.BaseViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

/**
 * View model of both VOD players: it keeps the watched position of what they play.
 */
public class VodPlayerViewModel extends BaseViewModel<Activity> {

    /** The type that watched positions of movies and episodes are kept under. */
    public static final int VOD_TYPE = 5;

    public VodPlayerViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }

    public void saveWatchedPosition(String entityId, int position) {
        // The position is passed on unchanged; its unit is whatever the calling player reports.
        getDataManager().saveWatchedPosition(entityId, VOD_TYPE, position);
    }
}
