/*
 * Shows a transient, borderless, always-on-top message label colored by the notification type.
 */
package com.telvozo.pos.notify;

import javafx.animation.PauseTransition;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class NotifyWindow {
    // Fenêtre sans bordure en bas à droite de l'écran, fermée après ms millisecondes
    public NotifyWindow(NotifyType type, String message, int ms, NPosition position) {
        Label label = new Label(message);
        label.setStyle("-fx-padding: 20; -fx-text-fill: white; -fx-background-color: " + type.color);
        Stage stage = new Stage(StageStyle.UNDECORATED);
        stage.setScene(new Scene(label));
        stage.setAlwaysOnTop(true);
        // The stage is shown before it is positioned, because its width and height are known only
        // once it is laid out on screen.
        stage.show();
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        // Puts the stage's corner at the bottom-right of the primary screen's visual bounds.
        stage.setX(bounds.getMaxX() - stage.getWidth());
        stage.setY(bounds.getMaxY() - stage.getHeight());
        PauseTransition pause = new PauseTransition(Duration.millis(ms));
        // The pause runs on the FX timeline, so the window closes after ms milliseconds without
        // blocking the caller.
        pause.setOnFinished(event -> stage.close());
        pause.play();
    }
}
