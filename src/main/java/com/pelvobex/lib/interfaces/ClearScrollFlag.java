package com.pelvobex.lib.interfaces;

/**
 * Re-arms a paginator once the page it asked for has arrived.
 */
public interface ClearScrollFlag {
    void clearFlag();
}
