package app.model;

/**
 * Screens the app can show.
 */
public enum ScreenType {
    DISASTER_LIST,                      // 災害一覧
    SAFTY_REPORT,                       // 安否報告
    LOCATION_REPORT,
    CONTACT_LIST,                       // 連絡一覧
    CONTACT_REPORT,                     // 連絡報告
    CONTACT_REPORT_COMPLETED,
    INSTRUCTIONS_LIST,                  // 指示一覧
    INSTRUCTIONS_CONFIRMATION,          // 指示確認
    EMERGENCY_CALL_LIST,                // 緊急呼び出し一覧
    EMERGENCY_CALL_REPORT,              // 緊急呼び出し報告
    EMERGENCY_CALL_REPORT_COMPLETED,
    GATHERED_DESTINATION_SEARCH,        // 集合場所住所検索
    GATHERED_DESTINATION_SEARCH_RESULT,


}
