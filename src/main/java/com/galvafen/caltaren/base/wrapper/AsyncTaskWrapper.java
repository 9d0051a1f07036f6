package com.galvafen.caltaren.base.wrapper;

import android.os.AsyncTask;

/**
 * Runs IDBAsync.execute off the main thread and hands its result to executeFinish on the main
 * thread.
 */
public class AsyncTaskWrapper<T> extends AsyncTask<Void, Void, T> {

    private final IDBAsync<T> async;

    public AsyncTaskWrapper(IDBAsync<T> async) {
        this.async = async;
    }

    @Override
    protected T doInBackground(Void... voids) {
        return async.execute();
    }

    @Override
    protected void onPostExecute(T t) {
        async.executeFinish(t);
    }

    public interface IDBAsync<T> {
        T execute();

        void executeFinish(T result);
    }
}
