/*
 * Holds the timestamp of a grand total, as read by getLastGrandTotalPeriode.
 */
package fr.protactile.norm.beans;

import java.util.Date;

public class GrandTotalPeriode {
    private final Date timestampGDH;

    public GrandTotalPeriode(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }
}
