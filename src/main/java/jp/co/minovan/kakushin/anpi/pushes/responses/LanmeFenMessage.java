/*
 * Immutable holder for five string values (user, alert, collapseKey, from, mid), all set once by
 * the constructor and read through public final fields. None of them is checked, so any may be
 * null.
 */
package jp.co.minovan.kakushin.anpi.pushes.responses;

public class LanmeFenMessage {

    public final String user;
    public final String alert;
    public final String collapseKey;
    public final String from;
    public final String mid;

    public LanmeFenMessage(final String user,
                            final String alert,
                            final String collapseKey,
                            final String from,
                            final String mid) {
        this.user = user;
        this.alert = alert;
        this.collapseKey = collapseKey;
        this.from = from;
        this.mid = mid;
    }
}
