package host.worker;

import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import host.server.LocalServer;
import worker.EnvOption;
import worker.Environ;
import worker.Event;
import worker.IsRepoStatus;
import worker.IsResourceStatus;
import worker.PointData;
import worker.ServiceWorker;
import worker.Worker;

/**
 * Stands in for the package functions of the native Go worker (worker.Worker): it makes the
 * Environ and the ServiceWorker, keeps the callbacks Java registers, and holds the event queue
 * that Engine.loopeWorkerEvent drains through eventGet.
 * <p>
 * eventGet blocks until an event is posted. The queue belongs to the current test's Application:
 * a new test (a new Application) gets a new, empty queue, as does reset(); a loop thread left
 * waiting from an earlier test stays blocked on its old queue and takes nothing from the new one.
 * Tests may post events themselves (post) and wait until the loop has handled them (awaitIdle).
 */
@Implements(Worker.class)
public class ShadowWorker {
    private static volatile Bus bus;
    /** The queue the calling thread took its last event from, until it asks for the next. */
    private static final ThreadLocal<Bus> heldFrom = new ThreadLocal<>();

    /**
     * The queue and callbacks of one test's app process.
     */
    static final class Bus {
        final Object owner;
        final LinkedBlockingQueue<Event> queue = new LinkedBlockingQueue<>();
        /** Events posted and not yet handled: handled means the loop came back for the next one. */
        int unfinished;
        volatile PointData pointData;
        volatile IsRepoStatus repoStatus;
        volatile IsResourceStatus resourceStatus;

        Bus(Object owner) {
            this.owner = owner;
        }

        synchronized void finished() {
            unfinished--;
            notifyAll();
        }
    }

    static Bus bus() {
        Object owner = RuntimeEnvironment.getApplication();
        Bus current = bus;
        if (current == null || current.owner != owner) {
            synchronized (ShadowWorker.class) {
                current = bus;
                if (current == null || current.owner != owner) {
                    current = new Bus(owner);
                    bus = current;
                }
            }
        }
        return current;
    }

    /**
     * Drops the queue and the registered callbacks; the next use starts an empty one.
     */
    @Resetter
    public static void reset() {
        synchronized (ShadowWorker.class) {
            bus = null;
        }
    }

    /**
     * Puts event on the queue that eventGet drains.
     */
    public static void post(Event event) {
        Bus b = bus();
        synchronized (b) {
            b.unfinished++;
        }
        b.queue.add(event);
    }

    /**
     * Waits until every posted event has been taken and handled (the loop asked for the next
     * one), at most timeoutMs. False when that did not happen in time, for instance because no
     * event loop runs. Handlers that post to the main looper still need it idled afterwards.
     */
    public static boolean awaitIdle(long timeoutMs) throws InterruptedException {
        Bus b = bus();
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (b) {
            while (b.unfinished > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                b.wait(left);
            }
        }
        return true;
    }

    /**
     * Blocks until an event is posted and returns it. Coming back for the next event marks the
     * previous one handled.
     */
    @Implementation
    protected static Event eventGet() {
        Bus held = heldFrom.get();
        if (held != null) {
            heldFrom.remove();
            held.finished();
        }
        Bus b = bus();
        try {
            Event event = b.queue.take();
            heldFrom.set(b);
            return event;
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Implementation
    protected static Environ newEnviron(EnvOption option) {
        Environ environ = new Environ(option);
        ShadowEnviron shadow = Shadow.extract(environ);
        shadow.option = option;
        return environ;
    }

    /**
     * Makes a worker on environ (null gives one without directories), starting the local server it
     * fronts, and loads its central configuration and "main" repository.
     */
    @Implementation
    protected static ServiceWorker newServiceWorker(Environ environ) {
        LocalServer.start();
        ServiceWorker worker = new ServiceWorker(environ);
        ShadowServiceWorker shadow = Shadow.extract(worker);
        shadow.start(worker, environ);
        return worker;
    }

    @Implementation
    protected static void registryPointData(PointData pointData) {
        bus().pointData = pointData;
    }

    @Implementation
    protected static void registryIsRepoStatus(IsRepoStatus status) {
        bus().repoStatus = status;
    }

    @Implementation
    protected static void registryIsResourceStatus(IsResourceStatus status) {
        bus().resourceStatus = status;
    }

    /**
     * Reports one request to the registered PointData: host, url, method, response size, status,
     * start and end time (ms).
     */
    static void point(String host, String url, String method, Fetch fetch) {
        PointData pointData = bus().pointData;
        if (pointData != null) {
            pointData.getPoint(host, url, method, String.valueOf(fetch.body.length), String.valueOf(fetch.code), String.valueOf(fetch.start), String.valueOf(fetch.end));
        }
    }

    static void repoLoaded(boolean ok) {
        IsRepoStatus status = bus().repoStatus;
        if (status != null) {
            status.isRepo(ok);
        }
    }

    static void resourcesIndexed(long code) {
        IsResourceStatus status = bus().resourceStatus;
        if (status != null) {
            status.isResource(code);
        }
    }
}
