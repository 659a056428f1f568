/*
 * Drives the code-entry login screen for a manager or cashier profile. initComponents must supply
 * the app before valider or retour run, since both reach it. init sets the title for the profile,
 * clears the code field and the message, and remembers the home scene. valider looks the code up
 * through the sales data logic and stores a match as the current user. retour puts the remembered
 * home scene back into the panel.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import java.sql.SQLException;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;

public class LoginController {
    private JRootApp app;
    private int profile;
    private Scene sceneRoot;
    @FXML
    Label title;
    @FXML
    PasswordField code;
    @FXML
    Label message;

    public void initComponents(JRootApp app) {
        this.app = app;
    }

    // profile : 1 manager, 2 caissier ; scene : l'écran d'accueil
    public void init(int profile, Scene scene) {
        this.profile = profile;
        this.sceneRoot = scene;
        // Any profile other than 1 gets the cashier title.
        title.setText(profile == 1 ? "Connexion manager" : "Connexion caissier");
        code.clear();
        message.setText("");
    }

    @FXML
    private void valider() {
        try {
            AppUser user = app.getM_dlSales().findUser(profile, code.getText());
            if (user == null) {
                message.setText("Code incorrect");
            } else {
                AppLocal.user = user;
                message.setText("Bonjour " + user.getName());
            }
        } catch (SQLException ex) {
            // A database failure is logged only, so the message label keeps its previous text.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @FXML
    private void retour() {
        app.getFxPanel().setScene(sceneRoot);
    }
}
