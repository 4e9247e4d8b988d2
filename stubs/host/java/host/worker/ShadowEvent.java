package host.worker;

import java.util.function.LongConsumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import worker.Context;
import worker.Event;

/**
 * Stands in for the Go event behind worker.Event: the fields the worker fills in (unset strings
 * read as "", as in Go), the stage's Context for LaunchStage/ReplaceStage, and the answer to an
 * UpdateError (updateChoice: Worker.UpdateRetry retries, Worker.UpdateContinue goes on).
 */
@Implements(Event.class)
public class ShadowEvent {
    private volatile String command = "";
    private volatile String id = "";
    private volatile String name = "";
    private volatile String module = "";
    private volatile String path = "";
    private volatile String eventID = "";
    private volatile String eventData = "";
    private volatile String tag = "";
    private volatile boolean isStageDelete;
    private volatile Context context;
    private volatile LongConsumer choice;

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Sets the Context that contextGet returns.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets what updateChoice does with the user's answer.
     */
    void onChoice(LongConsumer choice) {
        this.choice = choice;
    }

    @Implementation
    protected String getCommand() {
        return command;
    }

    @Implementation
    protected void setCommand(String v) {
        command = text(v);
    }

    @Implementation
    protected String getID() {
        return id;
    }

    @Implementation
    protected void setID(String v) {
        id = text(v);
    }

    @Implementation
    protected String getName() {
        return name;
    }

    @Implementation
    protected void setName(String v) {
        name = text(v);
    }

    @Implementation
    protected String getModule() {
        return module;
    }

    @Implementation
    protected void setModule(String v) {
        module = text(v);
    }

    @Implementation
    protected String getPath() {
        return path;
    }

    @Implementation
    protected void setPath(String v) {
        path = text(v);
    }

    @Implementation
    protected String getEventID() {
        return eventID;
    }

    @Implementation
    protected void setEventID(String v) {
        eventID = text(v);
    }

    @Implementation
    protected String getEventData() {
        return eventData;
    }

    @Implementation
    protected void setEventData(String v) {
        eventData = text(v);
    }

    @Implementation
    protected String getTag() {
        return tag;
    }

    @Implementation
    protected void setTag(String v) {
        tag = text(v);
    }

    @Implementation
    protected boolean getIsStageDelete() {
        return isStageDelete;
    }

    @Implementation
    protected void setIsStageDelete(boolean v) {
        isStageDelete = v;
    }

    @Implementation
    protected Context contextGet() {
        return context;
    }

    @Implementation
    protected void updateChoice(long flags) {
        LongConsumer answer = choice;
        if (answer != null) {
            answer.accept(flags);
        }
    }
}
