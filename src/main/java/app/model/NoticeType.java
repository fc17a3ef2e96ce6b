/*
 * Lists the kinds of notice the app tells apart; the order of the constants fixes each ordinal.
 */
package app.model;

public enum NoticeType {

    INFORMATION_ADMINISTRATOR,
    INFORMATION_E_KAKUSHIN,
    INFORMATION_MAINTENANCE,
    SAFTY_REPORT,                   // 安否報告
    CONTACT_REPORT,
    INSTRUCTIONS_CONFIRMATION,      // 指示確認
    EMERGENCY_CALL_REPORT,
    SAIGAI_INFO,                    // 災害情報
    
}
