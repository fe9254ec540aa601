/*
 * Loads the trending list on the io scheduler and publishes it on the main thread through
 * LiveData, raising the loading flag while the request runs.
 */
package trending;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import data.DataManager;

import helpers.SchedulerProvider;

import java.util.List;

import model.Trend;

/**
 * The panel's trending movies and series.
 */
public class TrendsViewModel extends BaseViewModel<Object> {

    private final MutableLiveData<List<Trend>> trendsLiveData = new MutableLiveData<>();

    public TrendsViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }

    public void loadTrends() {
        // Set before subscribing and cleared on success and on error alike.
        setIsLoading(true);
        getCompositeDisposable().add(getDataManager().getTrends()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(trends -> {
                    setIsLoading(false);
                    trendsLiveData.setValue(trends);
                }, error -> setIsLoading(false)));
    }

    public LiveData<List<Trend>> getTrendsLiveData() {
        return trendsLiveData;
    }
}
