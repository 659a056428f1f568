/*
 * Static holders for settings and the logged-in user, filled by JRootApp and LoginController and
 * read across the app.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.util.FilerUtils;

import java.io.File;
import java.util.Objects;

public class AppLocal {
    /**
     * Computed once at class load: a settings folder in the working directory makes the app
     * portable, which FilerUtils uses to pick its base folder.
     */
    public static final boolean IS_APP_PORTABLE = new File("procaisse-properties").isDirectory();
    public static String modeCaisse;
    public static String MODEL_CAISSE;
    public static String logo_main;
    public static String BACKGROUND_TYPE_ORDER_BORNE;
    public static boolean KITCHEN_COMPOSITE;
    public static boolean isBackupRecomended;
    public static AppUser user;

    public static String getLicenceId() {
        // A missing licence.id yields an empty string rather than null.
        return Objects.toString(AppConfig.getInstance(false, FilerUtils.getInstance().getFileProperties()).getProperty("licence.id"), "");
    }
}
