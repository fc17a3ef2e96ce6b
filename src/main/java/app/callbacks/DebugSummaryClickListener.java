/*
 * Counts taps on a help preference and, on exactly the third tap, replaces its summary. The new
 * summary holds a fixed push service base, the API server for the fragment's activity and the user
 * stored by PushUtils, one per line.
 */
package app.callbacks;

import android.preference.Preference;

import app.util.AppUtils;

import app.push.PushUtils;

import jp.co.minovan.kakushin.anpi.activities.HelpTopActivity;

public class DebugSummaryClickListener implements Preference.OnPreferenceClickListener {
    public final HelpTopActivity.HelpPreferenceFragment fragment;
    /**
     * Taps since this listener was created; it is never reset, so taps after the third change
     * nothing.
     */
    public int clickCount;

    public DebugSummaryClickListener(HelpTopActivity.HelpPreferenceFragment helpPreferenceFragment) {
        this.fragment = helpPreferenceFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.clickCount++;
        // The third tap shows the connection details as the summary
        if (3 == this.clickCount) {
            String apiServer = AppUtils.getApiServer(this.fragment.getActivity());
            String storedUser = PushUtils.getStoredUser();
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.safety-service.example/push/rest/v1/\n");
            sb.append(apiServer);
            sb.append("\n");
            // A missing stored user is shown as the text "null".
            sb.append(storedUser != null ? storedUser : "null");
            preference.setSummary(sb.toString());
        }
        // Returns false, leaving the click unhandled here, unlike HelpItemClickListener, which
        // returns true.
        return false;
    }
}
