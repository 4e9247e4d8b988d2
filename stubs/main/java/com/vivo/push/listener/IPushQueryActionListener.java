/*
 * Stands in for vivo push's IPushQueryActionListener (vivo push SDK jar, not served on a public
 * registry): the answer to a PushClient query (the reg id), or its error code.
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {

    void onSuccess(String result);

    void onFail(Integer errorCode);
}
