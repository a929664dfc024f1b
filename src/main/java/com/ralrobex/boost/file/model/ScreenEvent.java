/*
 * Screen-state event names: screen on, screen off, and a constant named event.
 */
package com.ralrobex.boost.file.model;

public enum  ScreenEvent {
    ACTION_SCREEN_ON,event,ACTION_SCREEN_OFF
}
