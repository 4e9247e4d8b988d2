/*
 * Stands in for vivo push's IPushRequestCallback (vivo push SDK jar, not served on a public
 * registry): the outcome of a profile-id request (com.vivo.push.d.d).
 */
package com.vivo.push.restructure.request;

public interface IPushRequestCallback<T> {

    void onSuccess(T result);

    void onError(int errorCode);
}
