/*
 * Hosts a preference list built in code: one row per HelpPage, each opening HELP_URL plus the page
 * name and ".html" through HelpItemClickListener. A final row shows the app version name and uses
 * DebugSummaryClickListener. The activity only adds the fragment to help_container.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import app.callbacks.DebugSummaryClickListener;
import app.callbacks.HelpItemClickListener;
import app.model.HelpPage;
import app.model.NavIcon;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;

/**
 * ヘルプ画面 画面遷移：各ヘルプページ (WebViewActivity)
 */
public class HelpTopActivity extends RequestActivity {

    /** ヘルプページの置き場所 (ページ名 + ".html") */
    public static final String HELP_URL = "https://www2.member-portal.example/help/";

    public static Intent createIntent(Context context) {
        return new Intent(context, HelpTopActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_top);
        setupToolbar(R.string.lbl_help, NavIcon.BACK, R.menu.menu_empty);

        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.help_container, new HelpPreferenceFragment())
                    .commit();
        }
    }

    /**
     * ヘルプ項目一覧 (HelpPage ごとに1行、最後にバージョン)
     */
    public static class HelpPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

            // Rows follow HelpPage declaration order; for example, a page named "faq" would link
            // to HELP_URL + "faq.html".
            for (HelpPage page : HelpPage.values()) {
                Preference item = new Preference(getActivity());
                item.setTitle(page.titleResId);
                item.setOnPreferenceClickListener(new HelpItemClickListener(this, HELP_URL + page.pageName + ".html"));
                screen.addPreference(item);
            }

            // バージョン表示 (3回タップで接続先を表示)
            Preference version = new Preference(getActivity());
            version.setTitle(AppUtils.getAppVersionName(getActivity()));
            version.setOnPreferenceClickListener(new DebugSummaryClickListener(this));
            screen.addPreference(version);

            setPreferenceScreen(screen);
        }
    }
}
