/*
 * Declares the (DataManager, SchedulerProvider) constructor that the reflective ViewModelFactory
 * looks for, and adds nothing else to BaseViewModel.
 */
package viewmodel;

import base.BaseViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

/**
 * View model of the trailer player, which needs nothing from the app's data.
 */
public class YouTubePlayerViewModel extends BaseViewModel<Object> {

    public YouTubePlayerViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }
}
