/*
 * Exercises RootAppController.isAfterHour with an app injected by reflection, without showing any
 * UI.
 */
package com.telvozo.controllers;

import com.telvozo.TestApp;
import com.telvozo.pos.forms.DataLogic;
import com.telvozo.pos.forms.JRootApp;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IsAfterHourTest {
    @Test
    public void isAfterHourBranches() throws Exception {
        TestApp.settings("");
        RootAppController controller = new RootAppController();
        Field app = RootAppController.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(controller, new JRootApp());
        // Five o'clock today, one hour before the threshold used below.
        LocalDateTime five = LocalDateTime.now().withHour(5);
        Date morning = Date.from(five.atZone(ZoneId.systemDefault()).toInstant());

        assertTrue(controller.isAfterHour(Date.from(five.plusHours(1).atZone(ZoneId.systemDefault()).toInstant()), 6));
        // Before the hour, with no day grand total, the result is expected to be false.
        assertFalse(controller.isAfterHour(morning, 6));
        String insert = "INSERT INTO grand_totals VALUES ('j', CURRENT_DATE, 0, ?, TRUE)";
        DataLogic.execute(insert, five.minusHours(31));
        // A last day total 31 hours old is expected to allow closing before 6.
        assertTrue(controller.isAfterHour(morning, 6));
        DataLogic.execute(insert, five.minusHours(30));
        // A newer total, 30 hours old, is expected to block it.
        assertFalse(controller.isAfterHour(morning, 6));
        DataLogic.connection.close();
        // With the connection closed, the method is expected to return false rather than throw.
        assertFalse(controller.isAfterHour(morning, 6));
    }
}
