/*
 * Appends timestamped log entries, with their stack traces, to log.txt, and reads a remote-support
 * ID from the output of an external command.
 */
package com.telvozo.pos.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LogToFile {
    public static void log(String level, String message, Throwable throwable) {
        StringWriter trace = new StringWriter();
        // A null throwable logs just the message line.
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(trace));
        }
        try {
            FilerUtils.getInstance().append("log.txt", new Date() + " " + level + " " + message + System.lineSeparator() + trace);
        } catch (IOException ex) {
            // If the log file can't be written, the failure goes to standard error instead of
            // propagating.
            ex.printStackTrace();
        }
    }

    public static String getTeamViewerId() {
        try {
            Process process = new ProcessBuilder("teamviewer", "info").redirectErrorStream(true).start();
            try (BufferedReader reader = process.inputReader()) {
                // Takes the trimmed text after the first colon on the first line that contains the
                // ID label; error output is merged into the same stream.
                return reader.lines().filter(line -> line.contains("TeamViewer ID:"))
                        .map(line -> line.substring(line.indexOf(':') + 1).trim()).findFirst().orElse(null);
            }
        } catch (IOException ex) {
            // A command that can't be started gives null.
            return null;
        }
    }
}
