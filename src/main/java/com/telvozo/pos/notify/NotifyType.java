/*
 * Notification kinds, each carrying the CSS background color that NotifyWindow applies.
 */
package com.telvozo.pos.notify;

public enum NotifyType {
    ERROR_NOTIFICATION("#d9534f");

    final String color;

    NotifyType(String color) {
        this.color = color;
    }
}
