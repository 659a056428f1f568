/*
 * Boots the till: the constructor loads settings into AppLocal and opens the embedded H2 database,
 * then start builds a Swing frame that hosts a JavaFX panel and loads the home screen into it.
 * Construction must come before start, because the data logic objects work through
 * DataLogic.connection. The home screen controller receives this app and its scene. tryToClose
 * closes the connection, disposes the frame and exits JavaFX.
 */
package com.telvozo.pos.forms;

import com.telvozo.controllers.RootAppController;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class JRootApp {
    private final JFrame frame = new JFrame("Caisse");
    private JFXPanel fxPanel;
    private final DataLogicItems m_dlItems = new DataLogicItems();
    private final DataLogicSales m_dlSales = new DataLogicSales();

    // Charge les réglages dans AppLocal et ouvre la base
    public JRootApp() throws SQLException {
        // reload=true rereads the file, so each new app sees settings written since the last one,
        // as the tests rely on.
        AppConfig config = AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties());
        AppLocal.modeCaisse = config.getProperty("mode.caisse");
        AppLocal.MODEL_CAISSE = config.getProperty("model.caisse");
        AppLocal.logo_main = config.getProperty("logo.main");
        AppLocal.BACKGROUND_TYPE_ORDER_BORNE = config.getProperty("background.borne");
        // parseBoolean turns a missing value, or any value other than "true", into false.
        AppLocal.KITCHEN_COMPOSITE = Boolean.parseBoolean(config.getProperty("kitchen.composite"));
        // The database file sits in the settings folder, and H2 runs the INIT script on each
        // connection, so the schema script must cope with tables that already exist.
        DataLogic.connection = DriverManager.getConnection("jdbc:h2:" + new File(FilerUtils.getInstance().getFolder(), "caisse").getAbsolutePath()
                + ";INIT=RUNSCRIPT FROM 'classpath:sql/schema.sql'");
    }

    public static void main(String[] args) throws SQLException {
        new JRootApp().start();
    }

    public void start() {
        // Swing components are created on the event dispatch thread; building the JFXPanel also
        // starts the JavaFX toolkit, so the nested runLater is queued after that.
        SwingUtilities.invokeLater(() -> {
            fxPanel = new JFXPanel();
            frame.add(fxPanel);
            frame.setSize(AppVarUtils.getScreenDimension());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
            Platform.runLater(() -> {
                try {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/rootApp.fxml"));
                    // The scene is sized to the full screen, matching the frame.
                    Scene scene = new Scene(loader.load(), AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    scene.getStylesheets().add("/styles/styles.css");
                    fxPanel.setScene(scene);
                    ((RootAppController) loader.getController()).init(this, scene);
                } catch (IOException ex) {
                    // An FXML load failure is logged and leaves the panel without a scene.
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            });
        });
    }

    public JFXPanel getFxPanel() {
        return fxPanel;
    }

    public DataLogicItems getM_dlItems() {
        return m_dlItems;
    }

    public DataLogicSales getM_dlSales() {
        return m_dlSales;
    }

    public void tryToClose() {
        try {
            DataLogic.connection.close();
        } catch (SQLException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // The connection is closed first, and a close failure is only logged, so the frame is
        // still disposed on the Swing thread and JavaFX is still stopped.
        SwingUtilities.invokeLater(frame::dispose);
        Platform.exit();
    }
}
