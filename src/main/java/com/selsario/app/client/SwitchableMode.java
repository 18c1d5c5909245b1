/*
 * Lets a component switch between display modes coded as integers.
 */
package com.selsario.app.client;

public interface SwitchableMode {
    void switchMode(int mode);
}
