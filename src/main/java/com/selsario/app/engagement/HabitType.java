/*
 * Three habit kinds; the list screen passes ENGAGEMENT to its editor and template picker.
 */
package com.selsario.app.engagement;

public enum HabitType {
    ENGAGEMENT, GROUP, TEMPLATE,
}
