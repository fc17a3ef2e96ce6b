/*
 * A mutable value object that is passed whole between screens, for example into
 * EmergencyCallReportActivity.createIntent. All fields are public, and callers set memo, label and
 * isPinned directly after construction.
 */
package app.model;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;

/**
 * One report row with its server response and display state. For serialization to succeed,
 * GetReportItemResponse must be Serializable too.
 */
public class ReportInfo implements Serializable {
    public GetReportItemResponse response;
    public String name;
    public String date;
    public boolean isRead;
    public boolean isSent;
    public String memo;
    /**
     * The field is named url, but GatheredPlaceReportItemCallback passes a mail subject into this
     * slot.
     */
    public String url;
    /**
     * Set only by callers; GatheredPlaceReportItemCallback stores the selected base's orgCd here.
     */
    public String label;
    /**
     * Stays false unless the seven-argument constructor is used or a caller sets it.
     */
    public boolean isPinned = false;

    // コンストラクタ
    public ReportInfo(GetReportItemResponse response, String name, String date, boolean isRead, boolean isSent, String url) {
        // memo and label stay null, and isPinned stays false.
        this.response = response;
        this.name = name;
        this.date = date;
        this.isRead = isRead;
        this.isSent = isSent;
        this.url = url;
    }

    // コンストラクタ
    public ReportInfo(GetReportItemResponse response, String name, String date, boolean isRead, boolean isSent, String url, boolean isPinned) {
        // Same as the shorter constructor, but also sets isPinned.
        this.response = response;
        this.name = name;
        this.date = date;
        this.isRead = isRead;
        this.isSent = isSent;
        this.url = url;
        this.isPinned = isPinned;
    }

}
