/*
 * Checks the back-office downloads at startup, serving rows from local temp files through file:
 * URLs. As master the till loads promo codes and items; as slave only promo codes are refreshed.
 * An unreachable promo URL is logged without stopping the item download.
 */
package fr.protactile.procaisse.services;

import com.telvozo.TestApp;
import com.telvozo.pos.forms.JRootApp;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackOfficeTest {
    @Test
    public void startDownloadsPromoCodesAndItems() throws Exception {
        Path codes = Files.createTempFile("codes", ".txt");
        Path items = Files.createTempFile("items", ".txt");
        Files.writeString(codes, "NOEL;10.00\nBIENVENUE;5.00\n");
        Files.writeString(items, "1;Café;1.50\n2;Thé;1.20\n3;Eau;1.00\n");
        // The leading newline separates these keys from the model line.
        String urls = "\nurl.promocode=" + codes.toUri() + "\nurl.items=" + items.toUri();
        TestApp.settings("model.caisse=maitre" + urls);
        TestApp.start(new JRootApp());
        assertEquals(2L, TestApp.query("SELECT COUNT(*) FROM promo_codes"));
        assertEquals(3L, TestApp.query("SELECT COUNT(*) FROM products"));

        // Esclave : les codes changent, les articles restent
        Files.writeString(codes, "NOEL;12.00");
        Files.writeString(items, "1;Café;1.80");
        TestApp.settings("model.caisse=Esclave" + urls);
        // The model values differ in case across runs (maitre, Esclave, Maitre), and both master
        // spellings are expected to act alike.
        TestApp.start(new JRootApp());
        assertEquals(new BigDecimal("12.00"), TestApp.query("SELECT amount FROM promo_codes WHERE code = 'NOEL'"));
        // The price stays 1.50 because a slave doesn't download items.
        assertEquals(new BigDecimal("1.50"), TestApp.query("SELECT price FROM products WHERE id = '1'"));

        TestApp.settings("model.caisse=Maitre\nurl.promocode=file:/absent\nurl.items=" + items.toUri());
        TestApp.start(new JRootApp());
        // Items still update to 1.80 after the promo download fails.
        assertEquals(new BigDecimal("1.80"), TestApp.query("SELECT price FROM products WHERE id = '1'"));
        // The log line names the failing key and URL.
        assertTrue(Files.readString(new File(TestApp.FOLDER, "log.txt").toPath()).contains("url.promocode = file:/absent"));
    }
}
