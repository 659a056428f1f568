/*
 * Writes period grand totals and looks up people by profile and code.
 */
package com.telvozo.pos.forms;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

public class DataLogicSales extends DataLogic {
    // Grand total de la période [start, end) : somme de ses tickets, 0 sans ticket
    public void closePeriode(String periode, LocalDate start, LocalDate end, boolean automatique) throws SQLException {
        // Sums and inserts in a single statement; the CASTs fix the column types of the bound
        // parameters in the select list. Example: a start and an end one day apart cover exactly
        // that day, because end is excluded.
        execute("INSERT INTO grand_totals(periode, date_periode, total, timestamp_gdh, automatique)"
                + " SELECT CAST(? AS VARCHAR), CAST(? AS DATE), COALESCE(SUM(total), 0), LOCALTIMESTAMP, CAST(? AS BOOLEAN)"
                + " FROM tickets WHERE datenew >= ? AND datenew < ?", periode, start, automatique, start, end);
    }

    public AppUser findUser(int profile, String password) throws SQLException {
        try (PreparedStatement ps = prepare("SELECT id, name FROM people WHERE profile = ? AND password = ?", profile, password);
             ResultSet rs = ps.executeQuery()) {
            // Only the first matching row is used; no match gives null, which the login screen
            // reports as a wrong code.
            return rs.next() ? new AppUser(rs.getString(1), rs.getString(2)) : null;
        }
    }
}
