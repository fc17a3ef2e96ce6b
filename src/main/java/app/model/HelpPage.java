/*
 * Lists the help pages, pairing each with a string resource id and a fixed page name such as
 * "Device" for DEVICE.
 */
package app.model;

import jp.co.minovan.kakushin.anpi.R;

public enum HelpPage {
    DEVICE(R.string.key_pref_help_device, "Device"),
    APP(R.string.key_pref_help_app, "About"),
    PRIVACY(R.string.key_pref_help_privacy, "Privacy"),
    PRIVACY_STATEMENT(R.string.key_pref_help_privacy_statement, "PrivacyStatement"),
    COMPANY(R.string.key_pref_help_company, "MINOVAN");

    /**
     * Holds the R.string id passed first to each constant.
     */
    public final int titleResId;
    public final String pageName;
    HelpPage(int resId, String name) {
        titleResId = resId;
        pageName = name;
    }
}
