/*
 * Immutable technical journal entry; the record's toString is the line written to jet.txt.
 */
package com.telvozo.pos.util;

public record Event(int code, String label, String userId, String information, long timestamp, String signature) {
}
