/*
 * Declares a listener type whose nested Stub ignores mode-change callbacks.
 */
package com.drarirel.core;

public interface IDrarirelListener {
    public class Stub
            implements IDrarirelListener {

        /**
         * Empty body, so mode changes delivered here are dropped.
         */
        public void onModeChanged(long old_mode, long new_mode, String caller) {}
    }
}
