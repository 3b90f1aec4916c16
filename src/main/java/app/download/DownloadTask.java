/*
 * Downloads one named file into a directory on a background worker and reports the result to a
 * listener. start hands the task to a fresh worker, which fetches the file off the main thread. In
 * onPostExecute the worker stores the path on the task, then calls onSucceeded when the path is
 * non-empty and onFailed otherwise.
 */
package app.download;

import app.cache.AdFileCache;
import app.util.Logger;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

public class DownloadTask {
    public String dirPath;
    public String name;
    /**
     * Null until a worker finishes; stays empty when the download failed.
     */
    public String path;
    public DownloadListener listener;

    public DownloadTask(String dirPath, String name, DownloadListener listener) {
        this.dirPath = dirPath;
        this.name = name;
        this.listener = listener;
    }

    public void start() {
        DownloadWorker worker = new DownloadWorker(this);
        // The pool executor lets several tasks download at once instead of queuing behind each
        // other on the default serial executor.
        worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void onError() {
    }

    private static class DownloadWorker extends AsyncTask<Void, Void, Void> {

        public DownloadTask task;
        public String downloadedPath;

        public DownloadWorker(DownloadTask task) {
            this.task = task;
        }

        @Override
        public Void doInBackground(Void... voids) {
            String path = null;
            try {
                path = AdFileCache.downloadFile(task.dirPath, task.name);
            } catch (IOException e) {
                Logger.error("download file failed!", e);
            }
            if (path == null) {
                task.onError();
            } else {
                // Handed to the task in onPostExecute, on the main thread, so that the group sees
                // all its tasks done only once, at the last one.
                downloadedPath = path;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Assigned even when null, so a failed download clears any earlier path before the
            // listener runs.
            task.path = downloadedPath;
            if (task.listener != null) {
                if (!TextUtils.isEmpty(task.path)) {
                    task.listener.onSucceeded(task, task.path);
                } else {
                    task.listener.onFailed(task);
                }
            }
        }
    }

    interface DownloadListener {
        void onSucceeded(DownloadTask task, String path);

        void onFailed(DownloadTask task);
    }
}
