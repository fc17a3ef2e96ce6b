/*
 * Opens the web view screen for a help preference, passing the URL given at construction and the
 * preference's title resource so the page shares the item's title. Returning true marks the click
 * as handled.
 */
package app.callbacks;

import android.preference.Preference;

import jp.co.minovan.kakushin.anpi.activities.HelpTopActivity;
import jp.co.minovan.kakushin.anpi.activities.WebViewActivity;

public class HelpItemClickListener implements Preference.OnPreferenceClickListener {
    public final HelpTopActivity.HelpPreferenceFragment fragment;
    public final String url;

    public HelpItemClickListener(HelpTopActivity.HelpPreferenceFragment helpPreferenceFragment, String url) {
        this.fragment = helpPreferenceFragment;
        this.url = url;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A resource ID rather than text, taken from the tapped preference itself.
        int titleRes = preference.getTitleRes();
        this.fragment.startActivity(WebViewActivity.createIntent(this.fragment.getActivity().getApplicationContext(), titleRes, this.url));
        return true;
    }
}
