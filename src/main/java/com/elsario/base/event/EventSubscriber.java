/*
 * Callback contract: implementers receive each delivered message as a plain string.
 */
package com.elsario.base.event;

public interface EventSubscriber {

    void onHandleReceiveMessage(String message);

}
