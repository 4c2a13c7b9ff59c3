// Stand-in for Google Play services' TaskCompletionSource, written for this project, not the
// maker's code: the producer's side of a Task (the stand-ins complete their tasks through it).
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {

    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }
}
