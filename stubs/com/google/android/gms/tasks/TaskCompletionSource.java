package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' TaskCompletionSource: the side of a Task that the other stand-ins
 * complete.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }
}
