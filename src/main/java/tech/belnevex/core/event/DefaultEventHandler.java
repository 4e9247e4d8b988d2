package tech.belnevex.core.event;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

/**
 * Takes the commands that none of the engine's handlers is for and only logs them, so an unknown
 * worker event is recorded with its details and dropped. It is registered before ReloadHandler and
 * before the error, gray and indexing handlers, so it must leave all of their commands alone.
 */
public class DefaultEventHandler implements EventHandler {

    private static final Set<String> HANDLED_ELSEWHERE = new HashSet<>(Arrays.asList(
            "LaunchStage", "ReplaceStage", "FinishStage", "RecordEvent", "RestartApp", "Reload",
            "FatalError", "UpdateError", "GetChangeList",
            "GrayRelease", "GrayDownloadError", "GrayDownloadFinish", "newVersion", "restart", "error"));

    @Override
    public boolean accepts(Event event) {
        return !HANDLED_ELSEWHERE.contains(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker worker, Event event, Environ environ) {
        MADPLogger.w("DefaultEventHandler", "unhandled event: Command=" + event.getCommand()
                + ", ID=" + event.getID() + ", Module=" + event.getModule() + ", Path=" + event.getPath()
                + ", Name=" + event.getName());
    }
}
