/*
 * Static JDBC helpers over one shared connection, which must be opened before any call.
 */
package com.telvozo.pos.forms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataLogic {
    // La seule connexion à la base, ouverte par JRootApp
    public static Connection connection;

    public static PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        // JDBC parameters are 1-based, so values[0] binds to the first ? mark.
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
        return ps;
    }

    public static void execute(String sql, Object... values) throws SQLException {
        // The statement is closed after the update, and its row count is discarded.
        try (PreparedStatement ps = prepare(sql, values)) {
            ps.executeUpdate();
        }
    }
}
