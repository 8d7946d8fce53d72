package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for Play services' Task (not served here): the result of work done on a worker thread
 * or at once; listeners run on the main thread once it is done, also when added later.
 */
public class Task<T> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    /** Runs the work on a worker thread. */
    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        new Thread(() -> task.finish(work)).start();
        return task;
    }

    /** Runs the work on the calling thread. */
    public static <T> Task<T> now(Callable<T> work) {
        Task<T> task = new Task<>();
        task.finish(work);
        return task;
    }

    private void finish(Callable<T> work) {
        Exception error = null;
        try {
            work.call();
        } catch (Exception e) {
            error = e;
        }
        List<OnCompleteListener<T>> waiting;
        synchronized (this) {
            exception = error;
            complete = true;
            waiting = new ArrayList<>(listeners);
        }
        for (OnCompleteListener<T> listener : waiting) {
            post(listener);
        }
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // The activity is ignored here; Play services removes such a listener when the activity
        // stops.
        return addOnCompleteListener(listener);
    }

    private void post(OnCompleteListener<T> listener) {
        mainHandler.post(() -> listener.onComplete(this));
    }
}
