/*
 * Walks one app through a manager login, a return home, a cashier login and exit. The login scene
 * is captured once after the manager button and reused for the cashier, so both buttons are
 * expected to show the same scene object.
 */
package com.telvozo.controllers;

import com.telvozo.TestApp;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogic;
import com.telvozo.pos.forms.JRootApp;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoginTest {
    private Scene login;

    @Test
    public void managerThenCashierLogInThenExit() throws Exception {
        TestApp.settings("");
        JRootApp app = new JRootApp();
        TestApp.start(app);
        TestApp.onFx(() -> ((Button) TestApp.lookup("#btn_manager")).fire());
        login = app.getFxPanel().getScene();
        assertEquals("Connexion manager", ((Label) login.lookup("#title")).getText());
        // Codes 0000 for the cashier and 1234 for the manager are expected to be seeded by the
        // schema.
        assertEquals("Code incorrect", logIn("0000"));
        assertEquals("Bonjour Manager", logIn("1234"));
        // A successful login stores the person in AppLocal.user.
        assertEquals("1", AppLocal.user.getId());

        TestApp.onFx(() -> ((Button) login.lookup("#btn_retour")).fire());
        // Back must restore the exact home scene object.
        assertSame(RootAppController.scene, app.getFxPanel().getScene());
        TestApp.onFx(() -> ((Button) TestApp.lookup("#btn_caisse")).fire());
        assertEquals("Connexion caissier", ((Label) login.lookup("#title")).getText());
        assertEquals("Bonjour Caissier", logIn("0000"));

        // Quitter : événement 40 au journal avec l'id du caissier, puis fermeture
        TestApp.onFx(() -> ((Button) login.lookup("#btn_retour")).fire());
        TestApp.onFx(() -> ((Button) TestApp.lookup("#btn_exit")).fire());
        String jet = Files.readString(new File(TestApp.FOLDER, "jet.txt").toPath());
        // The line begins with Event's record toString, which fixes this format.
        assertTrue(jet.startsWith("Event[code=40, label=Arret de l'application, userId=2,"));
        // Exit disposes the frame asynchronously, so displayability is polled.
        TestApp.waitFor(() -> !app.getFxPanel().isDisplayable());
        // The shared connection must be closed by exit.
        assertTrue(DataLogic.connection.isClosed());
    }

    private String logIn(String code) throws Exception {
        TestApp.onFx(() -> {
            ((PasswordField) login.lookup("#code")).setText(code);
            ((Button) login.lookup("#btn_valider")).fire();
        });
        // Read after onFx returns, by which time the FX handler has run.
        return ((Label) login.lookup("#message")).getText();
    }
}
