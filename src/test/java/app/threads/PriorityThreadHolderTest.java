/*
 * Two Robolectric tests of PriorityThreadHolder. One posts work to its first handler thread and
 * checks that three threads with the expected names are alive. The other quits every public field
 * with quitSafely and waits for the new threads to end.
 */
package app.threads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Job 15: PriorityThreadHolder starts its three handler threads, and they run work. */
@RunWith(RobolectricTestRunner.class)
public class PriorityThreadHolderTest {

    @Test
    public void itsHandlerThreadsRun() throws Exception {
        PriorityThreadHolder holder = new PriorityThreadHolder();
        CountDownLatch ran = new CountDownLatch(1);
        // The latch counts down only if handlerThread1's looper is running; otherwise await fails
        // the test after 5 seconds.
        new Handler(holder.handlerThread1.getLooper()).post(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        Set<String> running = Thread.getAllStackTraces().keySet().stream().filter(Thread::isAlive)
                .map(Thread::getName).collect(Collectors.toSet());
        assertTrue(running.containsAll(Set.of("PriorityHandlerThread", "PriorityHandlerThread-1", "PriorityHandlerThread-2")));
        holder.handlerThread1.quitSafely();
    }

    @Test
    public void everyThreadItStartsCanBeQuitThroughIt() throws Exception {
        // Threads alive before construction are excluded, so threads left over from the other test
        // are not checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        PriorityThreadHolder holder = new PriorityThreadHolder();
        // Every public field, inherited ones included, is cast to HandlerThread, so a public field
        // of any other type fails with ClassCastException.
        for (Field field : PriorityThreadHolder.class.getFields()) {
            ((HandlerThread) field.get(holder)).quitSafely();
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("PriorityHandlerThread")) {
                thread.join(5000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
