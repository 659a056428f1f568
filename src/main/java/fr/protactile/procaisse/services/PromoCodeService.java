/*
 * Pulls semicolon-separated rows from back-office URLs named in settings and merges them into the
 * database. downloadPromoCode and ItemService both hand the static download their own settings key
 * and MERGE statement.
 */
package fr.protactile.procaisse.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.DataLogic;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class PromoCodeService {
    private static final PromoCodeService INSTANCE = new PromoCodeService();

    public static PromoCodeService getInstance() {
        return INSTANCE;
    }

    public void downloadPromoCode() {
        download("url.promocode", "MERGE INTO promo_codes KEY(code) VALUES (?, ?)");
    }

    // Enregistre chaque ligne "a;b;..." lue à l'adresse du back office que donne le réglage key
    public static void download(String key, String sql) {
        // Reads the cached settings without reloading, so JRootApp must have loaded them first.
        String url = AppConfig.getInstance(false, FilerUtils.getInstance().getFileProperties()).getProperty(key);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isBlank()) {
                    // Example: "NOEL;10.00" binds "NOEL" and "10.00" as the two parameters; the
                    // field count must match the statement's placeholders.
                    DataLogic.execute(sql, (Object[]) line.trim().split(";"));
                }
            }
        } catch (IOException | SQLException ex) {
            // A failure stops the download, keeps the rows already merged, and is logged with the
            // key and URL.
            LogToFile.log("severe", "Back office injoignable : " + key + " = " + url, ex);
        }
    }
}
