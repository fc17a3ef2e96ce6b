/*
 * Base activity for screens with a toolbar. It sets up the title, back icon and menu, and it
 * cancels tracked requests on destroy. On a return to the foreground it stops repeating pushes,
 * enqueues a one-time worker and runs the update check. Opening a function screen takes two server
 * calls in order. checkReloginThenOpen fetches settings and, when re-login is needed, sends the
 * user to the biometric screen, whose OK result returns in onActivityResult. Otherwise, or after
 * that result, openFunctionUrl fetches the screen's URL and opens it.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import app.util.AppUtils;

import app.callbacks.ToolbarStopPushCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.dialog.UpdateCheckDialogFragment;
import app.dialog.UpdateNoticeDialogFragment;
import app.login.OnCompleteListener;
import app.model.NavIcon;
import app.net.ApiCallback;
import app.net.AnpiApi;
import app.notice.codes.ScreenCode;

import java.util.ArrayList;
import java.util.List;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetUrlRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.StopRepeatPushRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetUrlResponse;
import jp.co.minovan.kakushin.anpi.pushes.LanmeFenStartWorker;

/**
 * ツールバーを持つActivityのベースクラス。
 */
public class ToolbarActivity extends AppCompatActivity implements ProgressDialogFragment.ProgressCancelListener,
                                                                  UpdateCheckDialogFragment.UpdateCheckListener,
                                                                  UpdateNoticeDialogFragment.UpdateNoticeListener,
                                                                  OnCompleteListener {

    /** リクエストのタグリスト。 */
    public List<String> requestTags = new ArrayList<>();

    /** 実行中フラグ。 */
    public boolean requestPending;

    /** ツールバー。 */
    public Toolbar toolbar;

    /** ナビゲーションアイコン表示フラグ。 */
    public boolean hasNavigation;

    public int pendingCount;

    /**
     * 画面遷移制御
     *
     * @param screenCode 画面コード。
     * @param disasterCode 災害コード。
     */
    public void checkReloginThenOpen(final ScreenCode screenCode, final String disasterCode) {
        AppUtils.showProgressDialog(this, true);

        AnpiApi.getSettings(new ApiCallback("au") {
            @Override
            public void onSuccess(ApiResponseObject response) {
                GetSettingsResponse settingsResponse = (GetSettingsResponse) response;
                // This dialog is closed before branching; openFunctionUrl shows its own.
                AppUtils.dismissProgressDialog(ToolbarActivity.this);

                // Only a flag of exactly "1" forces re-login; any other value, including null,
                // goes straight to the URL request.
                if ("1".equals(settingsResponse.anpiappReloginFlg)) {
                    // 再ログインする場合は生体認証画面を表示
                    Intent biometricIntent = BiometricPasscodeActivity.newIntent(ToolbarActivity.this.getApplicationContext());
                    biometricIntent.putExtra("intent_key_function_key", screenCode);
                    biometricIntent.putExtra("intent_key_disaster_code", disasterCode);
                    // Request code 0 is the one onActivityResult matches, and it reads the same
                    // two extra keys back from the result data.
                    ToolbarActivity.this.startActivityForResult(biometricIntent, 0);
                } else {
                    // 各個別画面へリダイレクト処理
                    ToolbarActivity.this.openFunctionUrl(screenCode, disasterCode);
                }
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                AppUtils.dismissProgressDialog(ToolbarActivity.this);
                ErrorDialogFragment.fromApiError(errorResponse).showSafely(ToolbarActivity.this);
            }
        }, this);
    }

    /**
     * 各ファンクションの画面遷移先URL取得。
     * その後、画面遷移
     *
     * @param screenCode   画面コード。
     * @param disasterCode 災害コード。
     */
    public void openFunctionUrl(final ScreenCode screenCode, final String disasterCode) {
        AppUtils.showProgressDialog(this, true);

        // ScreenCode.getCode turns the enum into the code the request carries. disasterCode may be
        // null, as it is when called from onMenuClick.
        AnpiApi.getUrl(new GetUrlRequest(ScreenCode.getCode(screenCode), disasterCode), new ApiCallback("o") {
            @Override
            public void onSuccess(ApiResponseObject response) {
                GetUrlResponse getUrlResponse = (GetUrlResponse) response;
                AppUtils.dismissProgressDialog(ToolbarActivity.this);
                String destination = getUrlResponse.url;

                // An empty or missing URL leaves the screen as it is, with no error shown.
                if (!TextUtils.isEmpty(destination)) {
                    AppUtils.openUrlIntent(ToolbarActivity.this, destination);
                }
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                AppUtils.dismissProgressDialog(ToolbarActivity.this);
                ErrorDialogFragment.fromApiError(errorResponse).showSafely(ToolbarActivity.this);
            }
        }, this);
    }

    /**
     * 戻るボタンが押された場合のイベント。
     *
     * @param view ヘッダの戻るボタン。
     */
    public void onBackClick(@SuppressWarnings("unused") View view) {
        goBack();
    }

    /**
     * Backキーが押された場合のイベント。
     */
    @Override
    public void onBackPressed() {
        // With a navigation icon, Back acts like the toolbar arrow through goBack, so overriding
        // goBack changes both. Without one, the dispatcher handles Back.
        if (hasNavigation) {
            goBack();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Returning true for the hardware menu key marks it handled, so the framework opens no
            // options menu.
            case KeyEvent.KEYCODE_MENU:
                // メニューは無効化する。
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 繰り返しプッシュ停止
        String activityName = getClass().getName();
        // The screens are compared by exact class name, so a subclass of a listed class does not
        // match. SplashActivity is left out because it makes its own stop call in its delayed
        // task.
        if (!activityName.equals(SplashActivity.class.getName()) &&
            AppController.AppState.RETURNED_TO_FOREGROUND == AppController.appState) {

            if (AppUtils.canStopRepeatPush()) {
                // 繰り返し実行ストップ.
                AnpiApi.stopRepeatPush(new StopRepeatPushRequest(),
                    new ToolbarStopPushCallback(this, "ad"), this);
            }
        }

        // relogin here only means the current screen is not SplashActivity.
        boolean relogin = !activityName.equals(SplashActivity.class.getName());
        if (relogin && AppController.AppState.RETURNED_TO_FOREGROUND == AppController.appState) {
            AppController app = AppController.getInstance();
            // A one-time LanmeFenStartWorker is enqueued on each such return to the foreground.
            WorkRequest request = new OneTimeWorkRequest.Builder(LanmeFenStartWorker.class).build();
            WorkManagerImpl.getInstance(app).enqueue(request);
        }

        // アプリ更新有無チェック
        boolean ignore = activityName.equals(SplashActivity.class.getName()) ||
                         activityName.equals(DisasterListActivity.class.getName()) ||
                         activityName.equals(ContactListActivity.class.getName()) ||
                         activityName.equals(InstructionsListActivity.class.getName()) ||
                         activityName.equals(EmergencyCallListActivity.class.getName()) ||
                         activityName.equals(TopActivity.class.getName());
        // The check is skipped on the listed screens. Elsewhere it runs only when no check is
        // pending and the app has just returned to the foreground. Setting requestPending first
        // keeps repeated resumes from stacking checks until one of the update dialog callbacks
        // clears it.
        if (!ignore) {
            if (!requestPending && AppController.AppState.RETURNED_TO_FOREGROUND == AppController.appState) {

                // アプリ情報取得
                requestPending = true;

                //パッケージ情報取得
                String versionName = AppUtils.getAppVersionName(getApplicationContext());

                // プログレス1表示処理
                AppUtils.showProgressDialog(this, true);

                // APIコール
                AnpiApi.checkApplicationUpdate(versionName, AppUtils.bindActivity(this), this);
            }
        }
    }

    /**
     * ツールバーのセットアップ処理。
     *
     * @param titleId    タイトルのリソースId。
     * @param iconType   戻るボタンのアイコンタイプ。
     * @param menuResId  メニューのリソースId。
     */
    public final void setupToolbar(int titleId, NavIcon iconType, int menuResId) {
        // setToolbar must run first, because setMenu uses the toolbar field that setToolbar fills.
        setToolbar(getString(titleId), iconType);
        setMenu(menuResId);
    }

    /**
     * ツールバーのセットアップ処理 (タイトル文字列指定、メニューなし)。
     */
    public final void setToolbar(String title, NavIcon iconType) {

        // The toolbar is looked up once and cached. A layout without R.id.toolbar fails at once
        // with a NullPointerException, so setContentView must come before this call.
        if (toolbar == null) {
            if ((toolbar = findViewById(R.id.toolbar)) == null) {
                throw new NullPointerException();
            }
        }

        // NavIcon.NONE turns off both the icon and the goBack routing of onBackPressed.
        hasNavigation = iconType != NavIcon.NONE;
        if (hasNavigation) {

            // 戻るボタン
            toolbar.setNavigationIcon(iconType.iconResId);
            toolbar.setNavigationOnClickListener(view -> ToolbarActivity.this.goBack());
        }

        // The title goes into a text view inside the toolbar, not into the toolbar's own title.
        final TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
    }

    public final void setMenu(int menuResId) {
        // inflateMenu adds to the items already present, so each setMenu call stacks another menu,
        // as in ReportLocationActivity's two calls.
        toolbar.inflateMenu(menuResId);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    /**
     * メニュー選択時の処理。
     *
     * @param item 選択したメニュー。
     */
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Returns true after opening TopActivity; any other id returns false, marking the
            // click as unhandled.
            case R.id.action_top: // トップメニュー
                startActivity(TopActivity.createTopIntent(getApplicationContext()));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 戻る。
     */
    public void goBack() {
        finish();
    }

    /**
     * 各画面からの結果処理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK continues, so a cancelled re-login opens nothing. The
        // extras read here mirror the ones put in checkReloginThenOpen.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            openFunctionUrl((ScreenCode) data.getSerializableExtra("intent_key_function_key"),
                data.getStringExtra("intent_key_disaster_code"));
        }
    }


    public void onMenuClick(View view) {
        if (view.getId() == R.id.ic_menu) {
            // The menu screen needs no disaster code, so null is passed.
            checkReloginThenOpen(ScreenCode.MENU, null);
        }
    }

    @Override
    public void onDestroy() {
        // 各種リソースの解放とリスナの削除を行う。
        if (toolbar != null) {
            // The listeners are cleared before the toolbar reference is dropped. The method
            // reference and the lambda both hold this activity.
            toolbar.setOnMenuItemClickListener(null);
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
            toolbar = null;
        }

        // Every tag recorded in requestTags, such as SettingsActivity's save request, is passed to
        // AnpiApi.cancelRequests before the activity is destroyed.
        for (String tag : requestTags) {
            AnpiApi.cancelRequests(tag);
        }

        super.onDestroy();
    }

    /*
     * ★アプリ更新有無チェック
     */
    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        requestPending = false;
        // When the user goes to the store, the progress dialog is left open; every other action
        // closes it.
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            AppUtils.dismissProgressDialog(this);
        }
    }

    @Override
    public void onComplete() {
        requestPending = false;
        AppUtils.dismissProgressDialog(this);
    }

    @Override
    public void onUpdateConfirmed() {
        requestPending = false;
        AppUtils.dismissProgressDialog(this);
    }

    /**
     * ★アプリ更新有無チェック end
     */

    /*
     * キャンセルボタン押下
     */
    @Override
    public void onCancelled() {
        // no-op.
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
