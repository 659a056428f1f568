/*
 * Bulk product updates and the item download from the back office, all through the shared
 * connection.
 */
package com.telvozo.service;

import com.telvozo.pos.forms.DataLogic;

import fr.protactile.procaisse.services.PromoCodeService;

import java.sql.SQLException;

public class ItemService {
    private static final ItemService INSTANCE = new ItemService();

    public static ItemService getInstance() {
        return INSTANCE;
    }

    public void setEnableProducts() throws SQLException {
        // Re-enables every product.
        DataLogic.execute("UPDATE products SET enabled = TRUE");
    }

    public void checkAndChangeStorableProducts() throws SQLException {
        // Products not marked storable get zero stock; storable ones keep theirs.
        DataLogic.execute("UPDATE products SET stock = 0 WHERE NOT storable");
    }

    public void sychroniseItems() {
        // Each downloaded id;name;price line is merged by id, so a repeated id updates its row
        // instead of adding one.
        PromoCodeService.download("url.items", "MERGE INTO products(id, name, price) KEY(id) VALUES (?, ?, ?)");
    }
}
