/*
 * Screen size lookup used to size the main frame and the home scene.
 */
package com.telvozo.pos.util;

import java.awt.Dimension;
import java.awt.Toolkit;

public class AppVarUtils {
    public static Dimension getScreenDimension() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
