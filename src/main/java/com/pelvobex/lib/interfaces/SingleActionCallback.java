/*
 * Callback with one argument-free action, run when its event fires.
 */
package com.pelvobex.lib.interfaces;

public interface SingleActionCallback {
    void onAction();
}
