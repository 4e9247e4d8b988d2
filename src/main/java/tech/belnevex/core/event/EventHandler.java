/*
 * Contract for worker event handlers: accepts says whether an Event is for this handler, and
 * handle processes it.
 */
package tech.belnevex.core.event;

import android.app.Application;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public interface EventHandler {
    boolean accepts(Event event);

    void handle(Application application, ServiceWorker worker, Event event, Environ environ);
}
