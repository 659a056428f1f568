/*
 * Builds and drives the opening authentication screen of the till. init reads colours from
 * AppConfig, styles the buttons, footer panes, background and logo, and fills the certification
 * labels. It then starts a background thread that may run automatic day, month and year closures
 * for the previous periods, and finally downloads promo codes and synchronises items. The manager
 * and cashier buttons build the login scene once, on first use, and then reuse it. They pass it a
 * profile code and the static scene that init stores, so init must run before either button is
 * pressed. exit blocks shutdown while the card terminal is waiting for a response.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;

import fr.protactile.norm.beans.GrandTotalPeriode;
import fr.protactile.procaisse.services.PromoCodeService;
import fr.protactile.procaisse.tpeCB.TPEFacade;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.GridPane;

public class RootAppController {
    private JRootApp app;

    /**
     * Profile codes passed to LoginController.init to tell it which login was chosen: 1 for
     * manager, 2 for cashier.
     */
    private final int MANAGER = 1;
    private final int CAISSIER = 2;
    @FXML
    private ImageView logo;
    /**
     * Static so the login handlers can hand the authentication scene to LoginController; it is set
     * only by init.
     */
    public static Scene scene;
    @FXML
    Button btn_exit;
    @FXML
    GridPane pane_buttons;
    @FXML
    GridPane pane_norme;
    @FXML
    GridPane pane_info_norme;
    @FXML
    GridPane logobibornepane;
    @FXML
    GridPane backphotoAuth;
    @FXML
    GridPane pane_name_app;
    @FXML
    GridPane pane_logo_app;
    @FXML
    Button btn_manager;
    @FXML
    Button btn_caisse;
    @FXML
    ImageView logo_norme;
    @FXML
    ImageView logo_biborne;
    @FXML
    Label licence;
    @FXML
    Label version_app;
    @FXML
    Label num_support;
    @FXML
    Label id_teamviewer;

    private String bg_color_footer;
    /**
     * Background image file name, looked up under the user home in images/logos when init runs.
     */
    private String backphoto = AppLocal.BACKGROUND_TYPE_ORDER_BORNE;
    private String bg_color_buttons;

    /**
     * In portable mode the base is the absolute, normalised working directory, otherwise the user
     * home; the archive folder sits under procaisse-properties below that base.
     */
    private String archivDirectoryString = (AppLocal.IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString() : System.getProperty("user.home")) + File.separator + "procaisse-properties" + File.separator + "archive";
    private final String URI_FXML_LOGIN =              "/fxml/login/login.fxml";
    /**
     * Built together by initScenceLogin on the first button press and reused after that.
     */
    private LoginController mLoginController;
    private Scene mSceneLoginForm;
    private LocalDate date_purge;
    private  ItemService mItemService;

    Image imageback;

    /**
     * Initalise liée à l'interface rootApp et autres componnent de la vue
     * authentification
     *
     * @param app
     * @param scene
     */
    public void init(JRootApp app, Scene scene) {
        try {
            // Colours come from the properties file; a missing or empty value makes the code below
            // fall back to fixed hex colours.
            AppConfig config = AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties());
            this.bg_color_footer = config.getProperty("bg.color.items");
            this.bg_color_buttons = config.getProperty("color.borne");
            final String style = "    -fx-font-size: 16px;\n" +
                    "    -fx-padding: 5 22 5 22;\n" +
                    "    -fx-border-style: none;\n" +
                    "    -fx-background-radius: 0;\n" +
                    "\n" +
                    "    -fx-font-weight: bold;\n" +
                    "    -fx-font-family: \"AvenirNext-Bold\", Helvetica, Arial, sans-serif;\n" +
                    "    -fx-font-size: 12pt;\n" +
                    "    -fx-text-fill: whitesmoke;";
            this.app = app;
            boolean exist_logo = true;
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.45 * 0.7;
            // The logo is fitted to 40% of the screen width with its ratio kept, so a
            // 1920-pixel-wide screen gives a 768-pixel-wide logo.
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * .4;
            imageback = new Image("https://i.pinimg.com/originals/ce/c7/ac/cec7ac1f872b14a62c47e5f094ac14f1.jpg");
            licence.setStyle("-fx-text-fill: black;");
            version_app.setStyle("-fx-text-fill: black;");
            num_support.setStyle("-fx-text-fill: black;");
            id_teamviewer.setStyle("-fx-text-fill: black;");

            // The same configured colour, converted by ColorUtils, goes to both buttons, appended
            // after the shared font and padding style.
            if (null != bg_color_buttons && !bg_color_buttons.isEmpty()) {
                btn_manager.setStyle(style+"-fx-background-color: " + ColorUtils.getColor(bg_color_buttons));
                btn_caisse.setStyle(style+"-fx-background-color: " + ColorUtils.getColor(bg_color_buttons));
            }
            else {
                btn_manager.setStyle(style+"-fx-background-color:#ef9f3a");
                btn_caisse.setStyle(style+"-fx-background-color:#ef9f3a");
            }
            // With a footer colour the norm pane takes 5% of the screen height, and 25% without
            // one. On a 1080-pixel-high screen that is 54 pixels or 270 pixels. The second branch
            // also empties the second logo pane.
            if (null != bg_color_footer && !bg_color_footer.isEmpty()) {
                this.pane_norme.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.05);
                this.logobibornepane.setPrefHeight(0.0);
                this.pane_norme.setStyle("-fx-background-color: " + ColorUtils.getColor(bg_color_footer));
                this.pane_info_norme.setStyle("-fx-background-color: " + ColorUtils.getColor(bg_color_footer));
                this.logobibornepane.setStyle(style+"-fx-background-color: " + ColorUtils.getColor(bg_color_footer));
            }
            else {
                this.pane_norme.setStyle("-fx-background-color:#663399");
                this.pane_norme.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.25);
                this.pane_info_norme.setStyle("-fx-background-color:#663399");
                this.logobibornepane.getChildren().clear();
                this.logobibornepane.setPrefHeight(0.0);
            }

            // Only a non-null, non-empty mode other than "Caisse" hides the cashier button; a
            // null, empty or "Caisse" mode shows both. The grid is cleared first so the buttons
            // end up only at the cells given here.
            if (AppLocal.modeCaisse != null && !AppLocal.modeCaisse.equals("Caisse") && !AppLocal.modeCaisse.isEmpty()) {
                this.pane_buttons.getChildren().clear();
                this.pane_buttons.add(btn_manager, 0, 0);
            }
            else {
                this.pane_buttons.getChildren().clear();
                this.pane_buttons.add(btn_manager, 0, 0);
                this.pane_buttons.add(btn_caisse, 1, 0);
            }

            // The background is tiled from the file only if it exists; a missing file leaves the
            // pane's background unchanged. The purple fallback applies only when no file name is
            // configured.
            if (backphoto != null && !backphoto.isEmpty()) {
                File imgbck
                        = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/" + backphoto);
                if (imgbck.exists()) {
                    Image imageFX = new Image(imgbck.toURI().toString());
                    this.backphotoAuth.setBackground(new Background(new BackgroundImage(imageFX, BackgroundRepeat.REPEAT, BackgroundRepeat.REPEAT, BackgroundPosition.DEFAULT, BackgroundSize.DEFAULT)));
                }

            }
            else {
                this.backphotoAuth.setStyle("-fx-background-color:#663399");
                this.pane_name_app.setStyle("-fx-background-color:#663399");
                this.pane_logo_app.setStyle("-fx-background-color:#663399");
            }

            // Logo de l'entreprise, logo par défaut s'il n'existe pas
            if (AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
                File image
                        = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/" + AppLocal.logo_main);
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString());
                    this.logo.setImage(imageFX);
                    this.logo.setFitWidth(widthImage);
                    this.logo.setPreserveRatio(true);
                    this.logo.setSmooth(true);
                    this.logo.setCache(true);
                } else {
                    // Add image par defaut
                    exist_logo = false;
                }
            } else {
                // Add image par defaut
                exist_logo = false;
            }
            // Covers both a missing configured logo and a configured file that does not exist,
            // using the bundled logo with the same sizing.
            if (!exist_logo) {
                Image img_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_procaisse.png").toURI().toString());
                this.logo.setImage(img_logo);
                this.logo.setFitWidth(widthImage);
                this.logo.setPreserveRatio(true);
                this.logo.setSmooth(true);
                this.logo.setCache(true);
            }

            this.mItemService = ItemService.getInstance();
            // Stored for the login handlers, which pass it on to LoginController.init.
            RootAppController.scene = scene;
            Image image_biborne = new Image(this.getClass().getResource("/com/telvozo/images/logo_biborne.png").toURI().toString());
            this.logo_biborne.setImage(image_biborne);
            this.logo_biborne.setFitHeight(AppVarUtils.getScreenDimension().getHeight() * 0.05);
            this.logo_biborne.setFitWidth(100);
            this.logo_biborne.setPreserveRatio(true);
            this.logo_biborne.setSmooth(true);
            this.logo_biborne.setCache(true);
            Image image = new Image(getClass().getResource("/com/telvozo/images/btn_off.png").toURI().toString());
            this.btn_exit.setGraphic(new ImageView(image));

            addInfoNorme();
            Date today = new Date();
            // Resets the static session start date each time the screen is initialised.
            DateUtils.START_DATE = new Date();
            // Automatic closures are attempted only when today is not yet closed at day ("j"),
            // month ("m") or year ("a") level; cal then holds the same time one day earlier.
            if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today) && !app.getM_dlItems().isClotured("a", today)) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                cal.add(Calendar.DATE, -1);
                final ClotureService clotureService = ClotureService.getInstance(app.getM_dlSales(), app);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The previous day is closed only if this is not the first day, yesterday
                        // is still open, and isAfterHour allows it. For composite kitchens,
                        // storable products are checked first, then products are enabled, and then
                        // the day is closed.
                        if (!app.getM_dlItems().isFirstDay() && !app.getM_dlItems().isClotured("j", cal.getTime()) && isAfterHour(today, 6)) {
                            try {
                                if(AppLocal.KITCHEN_COMPOSITE){
                                    mItemService.checkAndChangeStorableProducts();
                                }
                                mItemService.setEnableProducts();
                                System.out.println("+++++++++ cloture day");
                                clotureService.closeCaisseAutomatiqueDay(true);
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
                            }

                        }
                        // cal is reused, so it is reset to today before stepping back. A run on 15
                        // March checks whether the month containing 15 February is closed.
                        cal.setTime(today);
                        cal.add(Calendar.MONTH, -1);
                        if (!app.getM_dlItems().isFirstMonth() && !app.getM_dlItems().isClotured("m", cal.getTime()) && isAfterHour(today, 6)) {
                            try {
                                System.out.println("+++++++++ cloture month");
                                clotureService.closeCaisseAutomatiqueMonth(true);
                                // Set only after a month closure returns without an exception.
                                AppLocal.isBackupRecomended= true;
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);

                            }
                        }
                        cal.setTime(today);
                        cal.add(Calendar.YEAR, -1);
                        // Unlike the day and month checks, this calls DateUtils.isAfterHour
                        // directly, so the 30-hour fallback in this class's isAfterHour does not
                        // apply to the year closure.
                        if (!app.getM_dlItems().isFirstYear() && !app.getM_dlItems().isClotured("a", cal.getTime()) && DateUtils.isAfterHour(today, 6)) {
                            try {
                                clotureService.closeCaisseAutomatiqueYear();
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }

                    }
                }).start();

            }
            // Runs on the calling thread right after the closure thread starts, so it does not
            // wait for the closures to finish.
            downloadPromoCode();
            sychroniseItems();

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Loads the login FXML into a full-screen scene with the shared stylesheet. The controller
     * gets the root app only when the loader returns one.
     */
    private void initScenceLogin() throws IOException {
        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_LOGIN));
        Parent rootNodeLogin = loaderLogin.load();
        mSceneLoginForm = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
        mSceneLoginForm.getStylesheets().add("/styles/styles.css");
        mLoginController = loaderLogin.getController();
        if (mLoginController != null) {
            mLoginController.initComponents(app);
        }

    }

    /**
     * Fonction permettant de lancer l'interface logincontroller envoyant le
     * profil manager
     *
     * @param actionEvent
     * @throws IOException
     */
    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {

        // Builds the login scene on the first press and reuses the same scene and controller on
        // later presses.
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }
        // The profile code is passed before the scene switch so the login form knows which role is
        // signing in.
        mLoginController.init(MANAGER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);

    }

    /**
     * Fonction permettant de lancer l'interface logincontroller envoyant le
     * profil caissier
     *
     * @param actionEvent
     * @throws IOException
     */
    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException {
        // Same lazy build as the manager path, shared through the same fields, so whichever button
        // is pressed first creates the scene.
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }
        mLoginController.init(CAISSIER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }

    /**
     * Fermeture de l'application
     *
     */
    public void exit() {
        TPEFacade facade = TPEFacade.getInstance(app);
        // While the terminal is activated and waiting for a response, the user only gets a
        // four-second error notice and the application stays open.
        if (facade.isActivated() && facade.isWaitForResponseTPE()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez annuler la transaction sur le TPE avant de quitter", 4000, NPosition.BOTTOM_RIGHT);
        } else {
            try {
                // Journals event code 40 with the current user's id, or an empty string when no
                // user is logged in. A journal failure is logged and does not stop closing.
                Journal.writeToJET(new Event(40, "Arret de l'application",
                        AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            app.tryToClose();

        }
    }

    /**
     * Returns true at once when DateUtils says the hour has passed. Otherwise it allows closing
     * only if the last daily grand total is more than 30 whole hours old. A total 31 hours old
     * returns true. One 30 hours 59 minutes old converts to 30 and returns false, because TimeUnit
     * truncates.
     */
    public boolean isAfterHour(Date today, int hour) {
        if (DateUtils.isAfterHour(today, hour)) {
            return true;
        } else {
            try {
                GrandTotalPeriode lastGrandTotalPeriode = app.getM_dlItems().getLastGrandTotalPeriode("j");
                // With no daily grand total recorded yet, closing before the hour is refused.
                if (lastGrandTotalPeriode == null) {
                    return false;
                }
                long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();
                long hoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
                if (hoursDiff <= 30) {
                    return false;
                }
                return true;
            } catch (BasicException ex) {
                Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
    }

    /**
     * Fills the licence, version and support labels. The remote-support id label is left unchanged
     * when LogToFile returns null or an empty id.
     */
    private void addInfoNorme() throws URISyntaxException {
        this.licence.setText("N° Licence : " + AppLocal.getLicenceId());
        this.version_app.setText("Version : 7.0.26");
        this.num_support.setText("ASSISTANCE TELEPHONIQUE : 01 23 45 67 89");
        String teamviewer = LogToFile.getTeamViewerId();
        if (teamviewer != null && !teamviewer.isEmpty()) {
            this.id_teamviewer.setText("ID TEAMVIEWER : " + teamviewer);
        }

        Image image_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        this.logo_norme.setImage(image_logo);
        // The certificate logo is fitted to 20% of the screen height with its ratio kept.
        this.logo_norme.setFitHeight(AppVarUtils.getScreenDimension().getHeight() * 0.2);
        this.logo_norme.setPreserveRatio(true);
        this.logo_norme.setSmooth(true);
        this.logo_norme.setCache(true);

    }

    /**
     * Runs only when the till model is "Maitre", compared without regard to case. The service is
     * fetched here if the field is still null.
     */
    private void sychroniseItems() {
        if(AppLocal.MODEL_CAISSE !=null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")){
            if(mItemService ==null){
                mItemService = ItemService.getInstance();
            }
            mItemService.sychroniseItems();
        }
    }

    /**
     * Delegates to the PromoCodeService singleton on the calling thread.
     */
    private void downloadPromoCode() {
        PromoCodeService.getInstance().downloadPromoCode();
    }
}
