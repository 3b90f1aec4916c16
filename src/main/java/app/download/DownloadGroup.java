/*
 * Runs a batch of file downloads, one task per name in a shared directory, and reports to a
 * callback once every task holds a path or once the first task fails. startAll launches the tasks,
 * and each task calls back into this group on the main thread. There onSucceeded rescans the paths
 * of all tasks, and onFailed raises the failure a single time through the failed flag.
 * resolvePaths and getPaths then map names back to the stored local paths.
 */
package app.download;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadGroup implements DownloadTask.DownloadListener {
    public List<DownloadTask> tasks = new ArrayList<>();
    public Callback callback;
    /**
     * Latches the first failure so onGroupFailed is raised at most once; it is only set while a
     * callback is present.
     */
    public boolean failed = false;

    /**
     * An empty name list leaves tasks empty. Each name becomes one task that shares the directory
     * and reports back to this group.
     */
    public DownloadGroup(String dirPath, List<String> names, Callback callback) {
        if (!names.isEmpty()) {
            List<DownloadTask> tasks = new ArrayList<>();
            for (String name : names) {
                tasks.add(new DownloadTask(dirPath, name, this));
            }
            this.tasks = tasks;
        }
        this.callback = callback;
    }

    public void startAll() {
        for (DownloadTask task : tasks) {
            task.start();
        }
    }

    /**
     * For each inner list of names, collects the paths of tasks whose name matches, keeping the
     * outer grouping, so [[a,b],[c]] gives [[pathA,pathB],[pathC]]. A name with no task adds
     * nothing, a name shared by two tasks adds both paths, and a task not yet finished adds its
     * null path.
     */
    public List<List<String>> resolvePaths(List<List<String>> names) {
        List<List<String>> paths = new ArrayList<>();
        for (List<String> nameSub : names) {
            List<String> pathSub = new ArrayList<>();
            for (String name : nameSub) {
                for (DownloadTask task : tasks) {
                    if (TextUtils.equals(name, task.name)) {
                        pathSub.add(task.path);
                    }
                }
            }
            paths.add(pathSub);
        }
        return paths;
    }

    /**
     * Paths come in task order, with null for tasks whose worker has not yet finished.
     */
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        for (DownloadTask task : tasks) {
            paths.add(task.path);
        }
        return paths;
    }

    @Override
    public void onSucceeded(DownloadTask task, String path) {
        if (callback == null) return;
        boolean allSucceeded = true;
        // The finishing task already has its path set by its worker, so it passes this check; any
        // other task with an empty path keeps the group waiting.
        for (DownloadTask taskSub : tasks) {
            if (TextUtils.isEmpty(taskSub.path)) {
                allSucceeded = false;
                break;
            }
        }
        if (allSucceeded) {
            callback.onAllDownloaded(DownloadGroup.this);
        }
    }

    @Override
    public void onFailed(DownloadTask task) {
        if (callback != null && !failed) {
            failed = true;
            callback.onGroupFailed(DownloadGroup.this);
        }
    }

    public interface Callback {
        void onAllDownloaded(DownloadGroup group);

        void onGroupFailed(DownloadGroup group);
    }
}
