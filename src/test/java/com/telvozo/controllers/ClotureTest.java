/*
 * Checks that starting the app closes yesterday, last month and last year once each, and applies
 * the product updates. A first start with no tickets must write no grand total. After tickets and
 * an older day total are inserted, a second start must bring the count to four. A third start must
 * add none.
 */
package com.telvozo.controllers;

import com.telvozo.TestApp;
import com.telvozo.pos.forms.DataLogic;
import com.telvozo.pos.forms.JRootApp;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClotureTest {
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Two tickets fall yesterday, one a month ago and one a year ago; depending on today,
     * yesterday can lie in last month or last year, which sum accounts for.
     */
    private static final LocalDate[] DATES = {TODAY.minusDays(1), TODAY.minusDays(1), TODAY.minusMonths(1), TODAY.minusYears(1)};
    private static final String[] TOTALS = {"10.50", "4.50", "7.00", "20.00"};

    @Test
    public void startClosesYesterdayLastMonthAndLastYear() throws Exception {
        TestApp.settings("kitchen.composite=true");
        TestApp.start(new JRootApp());
        Thread.sleep(1000);
        // With no tickets, no period is closed.
        assertEquals(0L, count());

        for (int i = 0; i < DATES.length; i++) {
            DataLogic.execute("INSERT INTO tickets(datenew, total) VALUES (?, ?)", DATES[i], TOTALS[i]);
        }
        // Trois jours : la règle des 30 heures laisse clôturer avant 6 h aussi
        DataLogic.execute("INSERT INTO grand_totals VALUES ('j', ?, 0, ?, TRUE)", TODAY.minusDays(3), TODAY.minusDays(3).atStartOfDay());
        DataLogic.execute("INSERT INTO products VALUES ('1', 'Pain', 1, FALSE, FALSE, 5), ('2', 'Eau', 1, FALSE, TRUE, 5)");
        TestApp.start(new JRootApp());
        TestApp.waitFor(() -> count().equals(4L));

        YearMonth lastMonth = YearMonth.now().minusMonths(1);
        // Yesterday's two tickets: 10.50 + 4.50 = 15.00.
        assertEquals(new BigDecimal("15.00"), total("j", TODAY.minusDays(1)));
        // The expected month and year totals are computed from the same arrays, since which
        // tickets fall in them depends on today's date.
        assertEquals(sum(date -> YearMonth.from(date).equals(lastMonth)), total("m", lastMonth.atDay(1)));
        assertEquals(sum(date -> date.getYear() == TODAY.getYear() - 1), total("a", LocalDate.of(TODAY.getYear() - 1, 1, 1)));
        // Products inserted as disabled must be re-enabled by startup.
        assertEquals(0L, TestApp.query("SELECT COUNT(*) FROM products WHERE NOT enabled"));
        // The first product is expected to drop to zero stock, and the second to keep 5.
        assertEquals("0.000 5.000", TestApp.query("SELECT LISTAGG(stock, ' ') WITHIN GROUP (ORDER BY id) FROM products"));

        TestApp.start(new JRootApp());
        Thread.sleep(1000);
        // A third start finds every period already closed and adds nothing.
        assertEquals(4L, count());
    }

    private Object count() {
        return TestApp.query("SELECT COUNT(*) FROM grand_totals");
    }

    private Object total(String periode, LocalDate start) {
        // Only totals flagged automatic count.
        return TestApp.query("SELECT total FROM grand_totals WHERE periode = ? AND date_periode = ? AND automatique", periode, start);
    }

    private BigDecimal sum(Predicate<LocalDate> inPeriode) {
        return IntStream.range(0, DATES.length).filter(i -> inPeriode.test(DATES[i]))
                .mapToObj(i -> new BigDecimal(TOTALS[i])).reduce(new BigDecimal("0.00"), BigDecimal::add);
    }
}
