/*
 * Stands in for vivo push's IPushActionListener (vivo push SDK jar, not served on a public
 * registry): the outcome of a PushClient action, state 0 for success.
 */
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
