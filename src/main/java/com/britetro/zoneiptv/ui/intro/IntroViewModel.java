/*
 * Drives the start screen through its IntroView navigator. login validates the fields, checks the
 * account through DataManager off the main thread and reports back on the main thread. The open
 * methods pick or pass on the screen to start. The subscription goes into the shared disposable,
 * so a check still running when the view model ends is dropped.
 */
package com.britetro.zoneiptv.ui.intro;

import com.britetro.zoneiptv.R;

import base.BaseViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

/**
 * The start: the account checked against the panel and stored when accepted, then the entries.
 */
public class IntroViewModel extends BaseViewModel<IntroView> {

    /** LiveActivity's "id" for ExoPlayer; any other id is its VLC path. */
    static final String EXO_PLAYER = "EXOPlayer";
    static final String VLC_PLAYER = "VLC";

    public IntroViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }

    /** An empty field or an account the panel refuses is said and nothing is stored. */
    public void login(String server, String username, String password) {
        if (server.isEmpty() || username.isEmpty() || password.isEmpty()) {
            getNavigator().showMessage(R.string.fill_all_fields);
            return;
        }
        // The checking message stays until the answer replaces it or the entries are shown.
        setIsLoading(true);
        getNavigator().showMessage(R.string.checking_account);
        getCompositeDisposable().add(getDataManager().checkAccount(server, username, password)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(account -> {
                    setIsLoading(false);
                    if (account.isAccepted()) {
                        getDataManager().saveAccount(server, username, password);
                        getNavigator().showEntries();
                    } else {
                        getNavigator().showMessage(R.string.account_refused);
                    }
                }, error -> {
                    // A failed request reads to the user the same as a refusal.
                    setIsLoading(false);
                    getNavigator().showMessage(R.string.account_refused);
                }));
    }

    /** ExoPlayer when it is the player setting, the VLC path otherwise. */
    public void openLive() {
        // Only setting 1 means ExoPlayer; 0, 2 or any other value sends "VLC".
        getNavigator().openLive(getDataManager().getPlayerType() == 1 ? EXO_PLAYER : VLC_PLAYER);
    }

    public void openTrends() {
        getNavigator().openTrends();
    }

    public void openSettings() {
        getNavigator().openSettings();
    }
}
