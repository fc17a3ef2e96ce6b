/*
 * Shows the settings screen with two switches and a menu of entries that open other screens. The
 * popup switch writes straight to local preferences. The settings switch sends a server request
 * behind a progress dialog, and its initial state comes from the string extra that createIntent
 * stores, where "1" means on. The stored session decides which optional entries appear. onStart
 * recolors both switches each time the screen becomes visible, and every entry routes through
 * onSettingsMenuClick.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import app.callbacks.SettingsSaveCallback;
import app.login.PreferenceStore;
import app.model.NavIcon;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.net.ApiCallback;
import app.net.AnpiApi;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.UserFunctionsMenuActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.ModifySettingsRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ModifySettingsResponse;

/**
 * 設定画面
 */
public class SettingsActivity extends RequestActivity {

    /** 設定値の保存先。 */
    public PreferenceStore preferences;

    /** セッション情報。メニュー表示制御用。 */
    public SessionInfo sessionInfo;

    /** ポップアップ表示スイッチ。 */
    public SwitchCompat popupSwitch;

    /** 設定スイッチ。 */
    public SwitchCompat settingsSwitch;

    /** スイッチの値。 */
    public String switchValue;

    /**
     * インテント生成。
     *
     * @param context コンテキスト。
     * @param switchValue スイッチの値。
     */
    public static Intent createIntent(Context context, String switchValue) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("a", switchValue);
        return intent;
    }

    /**
     * スイッチの状態に応じてスイッチの色を更新する。
     *
     * @param switchCompat スイッチ。
     * @param enabled 状態
     */
    public final void updateSwitchColor(SwitchCompat switchCompat, boolean enabled) {
        final Drawable thumb;
        final Drawable track;
        thumb = switchCompat.getThumbDrawable();
        track = switchCompat.getTrackDrawable();
        // SRC_IN paints the chosen color over the drawable's visible pixels, so the shape stays
        // and only the color changes. The filter is set on the switch's own drawables, so it lasts
        // until the next call.
        if (enabled) {
            thumb.setColorFilter(ContextCompat.getColor(this, R.color.switch_on_thumb), PorterDuff.Mode.SRC_IN);
            track.setColorFilter(ContextCompat.getColor(this, R.color.switch_on_track), PorterDuff.Mode.SRC_IN);
        } else {
            thumb.setColorFilter(ContextCompat.getColor(this, R.color.switch_off_thumb), PorterDuff.Mode.SRC_IN);
            track.setColorFilter(ContextCompat.getColor(this, R.color.switch_off_track), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar(R.string.TOP_004_005, NavIcon.BACK, R.menu.menu_empty);

        Intent intent = getIntent();
        switchValue = intent.getStringExtra("a");

        // The session is loaded once here and read below to decide which optional menu entries are
        // shown.
        sessionInfo = SessionManager.instance.loadSession();

        // ポップアップ表示スイッチ
        preferences = PreferenceStore.instance;
        popupSwitch = findViewById(R.id.switch_settings_0101);
        // The checked state is set before the listener is attached, so the initial value writes
        // nothing back.
        popupSwitch.setChecked(preferences.isPopupEnabled());
        popupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // apply saves the preference asynchronously, and the color changes at once.
            // isPopupEnabled supplies both the initial state and the onStart color.
            preferences.editor.putBoolean("t", isChecked).apply();
            updateSwitchColor(popupSwitch, isChecked);
        });

        // 設定スイッチ
        settingsSwitch = findViewById(R.id.switch_settings_0201);
        // Any value other than exactly "1", including null when the extra is missing, starts the
        // switch unchecked. As with the popup switch, this happens before the listener is
        // attached, so no request is sent for the initial state.
        settingsSwitch.setChecked("1".equals(switchValue));
        settingsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Every toggle sends a request. SettingsSaveCallback gets the activity, the new value
            // and the checked state, so what happens after the response is decided there.
            AppUtils.showProgressDialog(this, true);

            final String switchValue = (isChecked) ? "1" : "0";

            ApiCallback callback = new SettingsSaveCallback(this, "av", switchValue, isChecked);
            ModifySettingsRequest request = new ModifySettingsRequest(switchValue);

            // The tag is recorded so that ToolbarActivity.onDestroy cancels the request if the
            // screen is destroyed first.
            requestTags.add(callback.tag);
            AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/modifysettings"), ModifySettingsResponse.class, AnpiApi.buildHeaders(true), request, callback, null, this), callback.tag);
        });

        findViewById(R.id.btn_settings_menu_0101).setOnClickListener(this::onSettingsMenuClick);

        // The push settings entry is shown only when sessionInfo.saigaiHnbFlg is exactly "1".
        if ("1".equals(sessionInfo.saigaiHnbFlg)) {
            // Any other value, including null, leaves the push settings entry as the layout
            // defines it, with no click handler.
            findViewById(R.id.btn_push_settings_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_push_settings_menu).setOnClickListener(this::onSettingsMenuClick);
        }

        // The user functions entry appears only when all four session fields are non-null; their
        // values are not checked.
        if (sessionInfo.isDtl != null && sessionInfo.isLineConnect != null && sessionInfo.isAreaMyself != null && sessionInfo.isUsrSkilInfo != null) {
            // ユーザ別機能設定メニュー
            FrameLayout userFuncMenuLayout = findViewById(R.id.btn_settings_menu_0102);
            userFuncMenuLayout.setVisibility(View.VISIBLE);
            userFuncMenuLayout.setOnClickListener(this::onSettingsMenuClick);
        }

        // ヘルプメニュー
        findViewById(R.id.btn_settings_menu_0201).setOnClickListener(this::onSettingsMenuClick);
    }

    /**
     * 設定画面メニュー押下時の処理。
     *
     * @param view 押下されたView。
     */
    public final void onSettingsMenuClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_settings_menu_0101: // アカウント情報
                intent = AccountManagementActivity.createIntent(getApplicationContext());
                break;
            case R.id.btn_settings_menu_0102: // ユーザ機能メニュー
                intent = UserFunctionsMenuActivity.createIntent(getApplicationContext());
                break;
            case R.id.btn_push_settings_menu: // プッシュ通知設定
                intent = PushSettingsActivity.createIntent(getApplicationContext());
                break;
            case R.id.btn_settings_menu_0201: // ヘルプ
                intent = HelpTopActivity.createIntent(getApplicationContext());
                break;
        }
        // An id with no matching case leaves intent null, and nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The change listeners recolor only on a toggle, and the initial checked states were set
        // before they existed, so the colors are applied here on every start.
        updateSwitchColor(popupSwitch, preferences.isPopupEnabled());
        updateSwitchColor(settingsSwitch, "1".equals(switchValue));
    }
}
