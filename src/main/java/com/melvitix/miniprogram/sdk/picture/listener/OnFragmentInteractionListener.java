/*
 * Callback with no arguments, telling a listener that a click happened.
 */
package com.melvitix.miniprogram.sdk.picture.listener;

public interface OnFragmentInteractionListener {
    void onClick();
}
