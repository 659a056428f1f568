/*
 * Holds the key/value settings read from a properties file in one shared instance. getInstance
 * builds a fresh instance on the first call or when reload is true; otherwise it returns the
 * cached one and ignores the file passed.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    private static AppConfig instance;
    private final Properties properties = new Properties();

    // reload relit le fichier ; sans fichier, aucun réglage
    public static AppConfig getInstance(boolean reload, File file) {
        if (instance == null || reload) {
            instance = new AppConfig();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    instance.properties.load(in);
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
        return instance;
    }

    public String getProperty(String key) {
        // A missing key gives null.
        return properties.getProperty(key);
    }
}
