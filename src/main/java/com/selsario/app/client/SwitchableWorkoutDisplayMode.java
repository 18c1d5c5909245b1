/*
 * Names two mode values for switchMode: all workouts or today's.
 */
package com.selsario.app.client;

public interface SwitchableWorkoutDisplayMode extends SwitchableMode {
    final static int MODE_ALL = 1;
    final static int MODE_TODAYS = 2;
}
