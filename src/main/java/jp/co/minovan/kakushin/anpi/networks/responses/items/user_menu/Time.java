package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * 時間リスト.
 */
public class Time implements Serializable {
    /** 時間コード. */
    public final String timeCode;
    /** 時間名. */
    public String timeName;

    /**
     * コンストラクタ.
     * @param timeCode  時間リスト-時間コード
     * @param timeName  時間リスト-時間名
     */
    public Time(String timeCode, String timeName) {
        // timeCode identifies the entry and is final; timeName can be replaced later.
        this.timeCode = timeCode;
        this.timeName = timeName;
    }
}
