/*
 * Checks how EventController delivers string messages to EventSubscriber objects. Subscribers get
 * each posted message in the order they were added, until they are removed. A page that is
 * finished and destroyed is skipped, while one that is only finishing still gets the message. The
 * controller is a singleton, so noSubscribers clears it before each test. Every subscriber writes
 * name:message into the single received list that the assertions compare.
 */
package com.elsario.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's in-process messages. */
@RunWith(RobolectricTestRunner.class)
public class EventControllerTest {

    private final List<String> received = new ArrayList<>();

    /** A page that listens to the messages and notes which page got which. */
    public static class ListeningPage extends Activity implements EventSubscriber {
        /**
         * Set by the test after setup, because Robolectric constructs the activity itself.
         */
        List<String> received;

        @Override
        public void onHandleReceiveMessage(String message) {
            // The page's title tells the two pages apart in the shared list.
            received.add(getTitle() + ":" + message);
        }
    }

    @Before
    public void noSubscribers() {
        // The singleton keeps subscribers across tests, so it is cleared before each one.
        EventController.getInstance().clearAll();
    }

    private EventSubscriber subscriber(final String name) {
        return new EventSubscriber() {
            @Override
            public void onHandleReceiveMessage(String message) {
                received.add(name + ":" + message);
            }
        };
    }

    @Test
    public void messagesReachTheSubscribersInOrderUntilTheyLeave() {
        EventSubscriber a = subscriber("a");
        EventSubscriber b = subscriber("b");
        EventController.getInstance().addSubscriber(a);
        EventController.getInstance().addSubscriber(b);
        EventController.getInstance().postMessage("refresh");
        // Removing a between the posts means only b sees closePage, which gives three entries in
        // this order.
        EventController.getInstance().removeSubscriber(a);
        EventController.getInstance().postMessage("closePage");

        assertEquals(Arrays.asList("a:refresh", "b:refresh", "b:closePage"), received);
    }

    @Test
    public void aPageThatIsFinishedAndDestroyedGetsNoMessage() {
        ActivityController<ListeningPage> finishing = Robolectric.buildActivity(ListeningPage.class).setup();
        ActivityController<ListeningPage> gone = Robolectric.buildActivity(ListeningPage.class).setup();
        finishing.get().setTitle("finishing");
        gone.get().setTitle("gone");
        finishing.get().received = received;
        gone.get().received = received;
        EventController.getInstance().addSubscriber(finishing.get());
        EventController.getInstance().addSubscriber(gone.get());

        // Both pages finish, but only gone is also destroyed, so finishing alone is expected to
        // record refresh.
        finishing.get().finish();
        gone.get().finish();
        gone.pause().stop().destroy();
        assertTrue(gone.get().isDestroyed());
        EventController.getInstance().postMessage("refresh");

        assertEquals(Arrays.asList("finishing:refresh"), received);
        finishing.close();
    }
}
