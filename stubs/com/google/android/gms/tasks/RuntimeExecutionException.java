// Stand-in for Google Play services' RuntimeExecutionException, written for this project, not the
// maker's code: what Task.getResult() throws for a failed task.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
