/*
 * Creates any requested view model by reflection, passing the two shared dependencies to its
 * constructor.
 */
package factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import data.DataManager;

import helpers.SchedulerProvider;

/**
 * Makes each view model of the app with the one DataManager and SchedulerProvider.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;

    public ViewModelFactory(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // Only a public constructor taking exactly (DataManager, SchedulerProvider) is found.
            // A missing one, an abstract class or a constructor that throws all surface as
            // IllegalArgumentException, with the cause kept.
            return modelClass.getConstructor(DataManager.class, SchedulerProvider.class)
                    .newInstance(dataManager, schedulerProvider);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown view model " + modelClass.getName(), e);
        }
    }
}
