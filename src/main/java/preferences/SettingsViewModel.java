/*
 * Feeds the settings fragments. It loads the account into LiveData on each call, and passes the
 * player type and start-up flag straight through to DataManager without keeping a copy of either.
 */
package preferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

import response.AccountResponse;

/**
 * The settings pages' data: the account as the panel reports it, the player type and "run on
 * start-up".
 */
public class SettingsViewModel extends BaseViewModel<Object> {

    private final MutableLiveData<AccountResponse> account = new MutableLiveData<>();

    public SettingsViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }

    /** An account the panel refuses outright gives an answer without user info. */
    public void loadAccount() {
        // The request runs on the io scheduler and its result is set on the main thread, which
        // setValue requires.
        getCompositeDisposable().add(getDataManager().getAccount()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(account::setValue, error -> account.setValue(new AccountResponse())));
    }

    public LiveData<AccountResponse> getAccount() {
        return account;
    }

    public int getPlayerType() {
        return getDataManager().getPlayerType();
    }

    public void setPlayerType(int playerType) {
        getDataManager().setPlayerType(playerType);
    }

    public boolean isRunOnStartUp() {
        return getDataManager().isRunOnStartUp();
    }

    public void setRunOnStartUp(boolean runOnStartUp) {
        getDataManager().setRunOnStartUp(runOnStartUp);
    }
}
