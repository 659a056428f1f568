/*
 * Shared test harness: it resets the settings folder, writes settings, starts an app, waits for
 * the home screen and runs work on the JavaFX thread. start relies on the home screen controller
 * publishing its scene in RootAppController.scene; lookup then searches that scene, and query
 * reads through the shared connection.
 */
package com.telvozo;

import com.telvozo.controllers.RootAppController;
import com.telvozo.pos.forms.DataLogic;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.FilerUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;

import static org.junit.Assert.assertTrue;

public class TestApp {
    public static final File FOLDER = FilerUtils.getInstance().getFolder();

    // Chaque classe de test a sa JVM et part d'un dossier de réglages vide
    static {
        // listFiles gives null when the folder doesn't exist yet, which an empty array covers.
        for (File file : FOLDER.listFiles() == null ? new File[0] : FOLDER.listFiles()) {
            file.delete();
        }
    }

    public static void settings(String text) throws Exception {
        FOLDER.mkdirs();
        // Replaces any existing config file with exactly this text.
        Files.writeString(FilerUtils.getInstance().getFileProperties().toPath(), text);
    }

    // Ouvre l'écran d'accueil comme main et attend la fin de init
    public static void start(JRootApp app) throws Exception {
        // Clearing the scene first lets the wait below detect the new app's scene rather than a
        // previous one.
        RootAppController.scene = null;
        app.start();
        waitFor(() -> RootAppController.scene != null);
        // An empty FX task queued after init returns only once earlier FX work has run.
        onFx(() -> { });
    }

    public static Node lookup(String id) {
        return RootAppController.scene.lookup(id);
    }

    public static void onFx(Runnable action) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            action.run();
            done.complete(null);
        });
        // Waits up to 10 seconds; a task that doesn't finish makes get throw a timeout.
        done.get(10, TimeUnit.SECONDS);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 seconds, then checks once more, so a result
        // that arrives late still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static Object query(String sql, Object... values) {
        try (PreparedStatement ps = DataLogic.prepare(sql, values); ResultSet rs = ps.executeQuery()) {
            // Returns the first column of the first row, or null when no row comes back.
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
