/*
 * Creates three named HandlerThreads at the default priority, -1 and -2, and starts all of them in
 * the constructor, so their loopers are running once the holder exists.
 */
package app.threads;

import android.os.HandlerThread;
import android.os.Process;

public final class PriorityThreadHolder {
    public final HandlerThread handlerThread1 = new HandlerThread("PriorityHandlerThread", Process.THREAD_PRIORITY_DEFAULT);
    public final HandlerThread handlerThread2, handlerThread3;

    public PriorityThreadHolder() {
        handlerThread2 = new HandlerThread("PriorityHandlerThread-1", -1);
        handlerThread3 = new HandlerThread("PriorityHandlerThread-2", -2);

        handlerThread1.start();
        handlerThread2.start();
        handlerThread3.start();
    }


}
