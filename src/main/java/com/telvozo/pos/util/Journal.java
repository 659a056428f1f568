/*
 * Appends technical events to jet.txt in the settings folder, one per line.
 */
package com.telvozo.pos.util;

import java.io.IOException;

public class Journal {
    // Journal des événements techniques
    public static void writeToJET(Event event) throws IOException {
        FilerUtils.getInstance().append("jet.txt", event.toString());
    }
}
