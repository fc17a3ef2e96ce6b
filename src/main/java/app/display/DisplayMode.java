package app.display;

// 表示モード
public enum DisplayMode {

    // ダイアログ形式で表示する
    DIALOG,

    // 通知領域に表示する
    NOTIFICATION_AREA;
}
