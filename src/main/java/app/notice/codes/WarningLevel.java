/*
 * Gives each situation number an integer level; SI010 has level 1, so levels do not follow
 * declaration order.
 */
package app.notice.codes;

/**
 * 状況番号　WarningLevel
 */
public enum WarningLevel {
    SI001 (2),
    SI002 (3),
    SI003 (4),
    SI004 (5),
    SI005 (6),
    SI006 (7),
    SI010 (1);

    public final int level;

    WarningLevel (int level){
        this.level = level;
    }
}
