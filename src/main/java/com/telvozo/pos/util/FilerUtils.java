/*
 * Locates the settings folder and appends text lines to files inside it.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class FilerUtils {
    private static final FilerUtils INSTANCE = new FilerUtils();

    public static FilerUtils getInstance() {
        return INSTANCE;
    }

    public File getFolder() {
        // Portable mode uses the working directory, otherwise the user home, each with the
        // procaisse-properties subfolder.
        return new File(AppLocal.IS_APP_PORTABLE ? new File("").getAbsolutePath() : SystemUtils.SYS_USER_HOME, "procaisse-properties");
    }

    public File getFileProperties() {
        return new File(getFolder(), "config.properties");
    }

    public void append(String fileName, String line) throws IOException {
        // Creates the folder on first write, so logging works before any settings exist.
        getFolder().mkdirs();
        // CREATE with APPEND starts a missing file and otherwise adds one line per call.
        Files.writeString(new File(getFolder(), fileName).toPath(), line + System.lineSeparator(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
