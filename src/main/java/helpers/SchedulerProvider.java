/*
 * Wraps RxJava schedulers in instance methods, so view models ask one object where their work runs
 * and where results are delivered.
 */
package helpers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Where the panel's requests run (io) and where their results are handled (ui, the main thread).
 */
public class SchedulerProvider {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
