package com.elsario.base.event;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of subscribers that receive string messages in registration order.
 */
public class EventController {

    private static EventController instance;

    /**
     * Lazily creates the single instance. The class lock keeps two threads from both building one.
     */
    public static EventController getInstance() {
        synchronized (EventController.class) {
            if (instance == null) {
                instance = new EventController();
            }
        }
        return instance;
    }

    private List<EventSubscriber> subscriberPool = new ArrayList<>();

    private EventController() {
    }

    /**
     * Null subscribers are ignored. Adding the same subscriber twice makes it receive each message
     * twice, since the list allows duplicates.
     */
    public void addSubscriber(EventSubscriber subscriber) {
        if (null == subscriberPool || null == subscriber) return;
        subscriberPool.add(subscriber);
    }

    /**
     * Removes only the first matching entry.
     */
    public void removeSubscriber(EventSubscriber subscriber) {
        if (null == subscriberPool || null == subscriber) return;
        subscriberPool.remove(subscriber);
    }

    /**
     * 对订阅者分发消息--跳过已结束且已销毁的Activity
     * @param message 消息
     */
    public void postMessage(String message) {
        if (null == subscriberPool) return;
        // Iterates the live list, so a subscriber that adds or removes subscribers inside its
        // handler changes the list during iteration.
        for (EventSubscriber subscriber : subscriberPool) {
            if (null == subscriber) continue;
            //添加特殊过滤 --> 同时处于结束和销毁状态的Activity不分发通知
            if (subscriber instanceof Activity) {
                Activity activity = (Activity) subscriber;
                // An Activity is skipped only when it is both finishing and destroyed. Either
                // state alone still receives the message.
                if (!activity.isFinishing() || !activity.isDestroyed())
                    subscriber.onHandleReceiveMessage(message);
            } else {
                subscriber.onHandleReceiveMessage(message);
            }
        }
    }

    public void clearAll() {
        if (null == subscriberPool) return;
        subscriberPool.clear();
    }
}
