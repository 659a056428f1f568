/*
 * Read-only checks on the ticket and grand-total tables, used to tell whether a period has been
 * closed or whether sales exist before it. Each check runs one query and only asks whether a row
 * comes back, except getLastGrandTotalPeriode, which reads the newest timestamp.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import fr.protactile.norm.beans.GrandTotalPeriode;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DataLogicItems extends DataLogic {
    private static final String TICKET_BEFORE = "SELECT 1 FROM tickets WHERE datenew < ?";

    // Un grand total de ce type existe pour la période (j, m ou a) qui contient la date
    public boolean isClotured(String periode, Date date) {
        // The conversion uses the system time zone, so a timestamp near midnight lands on the
        // local calendar day.
        LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Example for the 17th of a month: "j" keeps the 17th, "m" gives the 1st of that month,
        // and any other code gives the 1st of January.
        LocalDate start = periode.equals("j") ? day : periode.equals("m") ? day.withDayOfMonth(1) : day.withDayOfYear(1);
        return exists("SELECT 1 FROM grand_totals WHERE periode = ? AND date_periode = ?", periode, start);
    }

    public boolean isFirstDay() {
        // True when no ticket is dated before the start of today, that is, no sale on an earlier
        // day.
        return !exists(TICKET_BEFORE, LocalDate.now());
    }

    public boolean isFirstMonth() {
        return !exists(TICKET_BEFORE, LocalDate.now().withDayOfMonth(1));
    }

    public boolean isFirstYear() {
        return !exists(TICKET_BEFORE, LocalDate.now().withDayOfYear(1));
    }

    /**
     * Returns null when no grand total of this period type exists, otherwise the most recent one
     * by timestamp.
     */
    public GrandTotalPeriode getLastGrandTotalPeriode(String periode) throws BasicException {
        try (PreparedStatement ps = prepare("SELECT timestamp_gdh FROM grand_totals WHERE periode = ? ORDER BY timestamp_gdh DESC LIMIT 1", periode);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? new GrandTotalPeriode(rs.getTimestamp(1)) : null;
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    private boolean exists(String sql, Object... values) {
        try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery()) {
            return rs.next();
        } catch (SQLException ex) {
            // Database errors become an unchecked exception here, unlike getLastGrandTotalPeriode,
            // which wraps them in BasicException.
            throw new IllegalStateException(ex);
        }
    }
}
