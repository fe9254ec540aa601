/*
 * Holds what every screen's view model shares: the data source, the schedulers its RxJava chains
 * switch between, and one disposable container that subclasses add each subscription to. The
 * navigator is null until the screen calls setNavigator.
 */
package base;

import androidx.lifecycle.ViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * View model of a screen: the app's DataManager and schedulers, the subscriptions it clears when it
 * ends, and the navigator (the screen) it hands user actions to.
 */
public abstract class BaseViewModel<N> extends ViewModel {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    /**
     * Disposed in onCleared; in RxJava anything added after that is disposed at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private N navigator;
    private boolean isLoading;

    public BaseViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    protected void onCleared() {
        // Cancels pending requests so no callback reaches a screen that is gone.
        compositeDisposable.dispose();
        super.onCleared();
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public N getNavigator() {
        return navigator;
    }

    public void setNavigator(N navigator) {
        this.navigator = navigator;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
