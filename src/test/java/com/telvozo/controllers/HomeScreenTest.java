/*
 * Checks the home screen against a settings file, and checks that exit is refused while the card
 * terminal awaits a response. The settings are written once, before a single app start that both
 * tests share.
 */
package com.telvozo.controllers;

import com.telvozo.TestApp;
import com.telvozo.pos.forms.JRootApp;

import fr.protactile.procaisse.tpeCB.TPEFacade;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeScreenTest {
    private static JRootApp app;

    @BeforeClass
    public static void start() throws Exception {
        // Places a logo image under the user home, where logo.main is expected to be resolved.
        File logos = new File(System.getProperty("user.home"), "images/logos");
        logos.mkdirs();
        Files.write(new File(logos, "societe.png").toPath(), HomeScreenTest.class.getResourceAsStream("/com/telvozo/images/btn_off.png").readAllBytes());
        // Terminal mode with colors, logo, licence and the terminal enabled; the assertions below
        // read each setting back.
        TestApp.settings("mode.caisse=Borne\ncolor.borne=-16776961\nbg.color.items=-16777216\nlogo.main=societe.png\nlicence.id=L-42\ntpe.activated=true");
        app = new JRootApp();
        TestApp.start(app);
    }

    @Test
    public void homeScreenFollowsSettings() {
        // In this mode the button grid is expected to hold the manager button alone.
        assertEquals(List.of(TestApp.lookup("#btn_manager")), ((GridPane) TestApp.lookup("#pane_buttons")).getChildren());
        // color.borne is expected to appear as a six-digit hex background at the end of the
        // button's style.
        assertTrue(TestApp.lookup("#btn_manager").getStyle().endsWith("-fx-background-color: #0000ff"));
        assertEquals("-fx-background-color: #000000", TestApp.lookup("#pane_norme").getStyle());
        assertTrue(((ImageView) TestApp.lookup("#logo")).getImage().getUrl().endsWith("/images/logos/societe.png"));
        assertEquals("N° Licence : L-42", ((Label) TestApp.lookup("#licence")).getText());
        // Requires the external ID command to print a numeric ID on the test machine.
        assertTrue(((Label) TestApp.lookup("#id_teamviewer")).getText().matches("ID TEAMVIEWER : \\d+"));
    }

    @Test
    public void exitRefusedWhileTerminalWaits() throws Exception {
        Field wait = TPEFacade.class.getDeclaredField("waitForResponseTPE");
        wait.setAccessible(true);
        // Reflection sets the package-private flag on the shared facade instance that getInstance
        // returns to the app.
        wait.set(TPEFacade.getInstance(app), true);
        TestApp.onFx(() -> ((Button) TestApp.lookup("#btn_exit")).fire());

        // The first open Stage is taken to be the notification; the Swing frame is not a JavaFX
        // Stage.
        Window notify = Window.getWindows().stream().filter(window -> window instanceof Stage).findFirst().get();
        assertEquals("Veuillez annuler la transaction sur le TPE avant de quitter", ((Label) notify.getScene().getRoot()).getText());
        // A refused exit writes no shutdown event.
        assertFalse(new File(TestApp.FOLDER, "jet.txt").exists());
        // The notification closes by itself while the app stays open.
        TestApp.waitFor(() -> !notify.isShowing());
        assertTrue(app.getFxPanel().isDisplayable());
    }
}
