/*
 * Records grand totals for the previous day, month or year through DataLogicSales. getInstance
 * must be called before any close method, because it sets the sales logic on the shared instance,
 * and each later call rebinds it.
 */
package com.telvozo.service;

import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JRootApp;

import java.sql.SQLException;
import java.time.LocalDate;

public class ClotureService {
    private static final ClotureService INSTANCE = new ClotureService();
    private DataLogicSales dlSales;

    public static ClotureService getInstance(DataLogicSales dlSales, JRootApp app) {
        INSTANCE.dlSales = dlSales;
        return INSTANCE;
    }

    // Chaque clôture porte sur la période précédant la période en cours
    public void closeCaisseAutomatiqueDay(boolean automatique) throws SQLException {
        LocalDate today = LocalDate.now();
        // The previous day is the range [yesterday, today).
        dlSales.closePeriode("j", today.minusDays(1), today, automatique);
    }

    public void closeCaisseAutomatiqueMonth(boolean automatique) throws SQLException {
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        // Start is the 1st of the previous month and end is the 1st of the current one, which is
        // excluded.
        dlSales.closePeriode("m", month.minusMonths(1), month, automatique);
    }

    public void closeCaisseAutomatiqueYear() throws SQLException {
        LocalDate year = LocalDate.now().withDayOfYear(1);
        // The yearly closing is always flagged as automatic.
        dlSales.closePeriode("a", year.minusYears(1), year, true);
    }
}
