/*
 * Links each notice-panel event to its label string resource, a DisasterCategory and a
 * WarningLevel, and offers lookups by level and by category. Each WarningLevel appears in exactly
 * one constant, so fromSituation finds at most one match, while one category can cover several
 * constants.
 */
package app.notice.codes;

import java.util.ArrayList;
import java.util.List;

import jp.co.minovan.kakushin.anpi.R;

/**
 * DisasterType　お知らせパネル表示イベント
 *
 *
 */
public enum DisasterType {
    /**
     * 緊急地震速報 状況番号：SI001
     */
    EARTQUAKE_EARLY_WARNING(R.string.DIS_001_004, DisasterCategory.I01, WarningLevel.SI001),
    /**
     * 地震情報 状況番号：SI002
     */
    EARTHQUAKE(R.string.DIS_001_005, DisasterCategory.I02, WarningLevel.SI002),
    /**
     * 津波情報 状況番号：SI003
     */
    TSUNAMI(R.string.DIS_001_006, DisasterCategory.I02, WarningLevel.SI003),
    /**
     * 噴火情報 状況番号：SI004
     */
    VOLCANO(R.string.DIS_001_007, DisasterCategory.I02, WarningLevel.SI004),
    /**
     * 注意報・警報 状況番号：SI005
     */
    WARNINGS_ADVISORIES(R.string.DIS_001_008, DisasterCategory.I03, WarningLevel.SI005),
    /**
     * 南海トラフ情報 状況番号：SI006
     */
    NANKAI_TROUGH(R.string.DIS_001_009, DisasterCategory.I02, WarningLevel.SI006),
    /**
     * 緊急情報 状況番号：SI010
     */
    EMERGENCY_WARNING(R.string.DIS_001_003, DisasterCategory.I07, WarningLevel.SI010)
    ;

    public int textRes;
    public DisasterCategory category;
    public WarningLevel situation;

    DisasterType (int textRes, DisasterCategory category, WarningLevel situation){
        this.textRes = textRes;
        this.category = category;
        this.situation = situation;
    }

    public static DisasterType fromSituation(WarningLevel situation){
        for (DisasterType c: values()) {
            if(c.situation == situation){
                return c;
            }
        }
        // A null level returns null, so callers must check the result.
        return null;
    }

    // パネル表示対象の状況
    public static List<WarningLevel> situationsForCategory (DisasterCategory category){
        // Collects levels in declaration order: I02 gives SI002, SI003, SI004 and SI006, while a
        // category with no constant, such as E22, gives a new empty list.
        ArrayList<WarningLevel> list = new ArrayList<>();
        for (DisasterType s : values()) {
            if(s.category == category){
                list.add(s.situation);
            }
        }
        return list;
    }
}
