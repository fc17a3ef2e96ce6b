/*
 * Builds the top screen: the notice buttons, the system menus shown according to the session's
 * services, and the routing of pushed notifications. onCreate wires every menu button to
 * navigateTo, then either starts a login when the session has no services or handles a stored
 * push, and finally calls updateMenuVisibility, which sets menuReady. onResume uses menuReady and
 * resumeRelogin to choose between rebuilding the menu and starting an update check after a return
 * to the foreground, then always runs RefreshTask to request the notice list. showBadges turns
 * infoListResponse and unreportedResponse into counts, enabled buttons and warning marks, and
 * stores the per-category items that navigateTo later passes on.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.callbacks.TopLoginCallback;
import app.callbacks.TopIntentDispatcher;
import app.callbacks.TopInformationListCallback;
import app.callbacks.TopUnreportedInfoCallback;

import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.dialog.UpdateCheckDialogFragment;

import app.model.NoticeType;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.model.NavIcon;
import app.model.PushNoticeHandler;
import app.model.MgrAccountFlow;

import app.net.ApiCallback;
import app.net.AnpiApi;

import app.notice.codes.DisasterCategory;
import app.notice.codes.SubScreenCode;

import app.login.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.InformationListActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInformationListRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetUnreportedInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.items.MgrAccountInfo;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInformationListResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetUnreportedInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.InformationItemList;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ServiceList;
import jp.co.minovan.kakushin.anpi.networks.responses.items.UnreportedInfoList;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

/**
 * トップ画面 画面遷移：設定、システムメニュー、お知らせ
 */
public class TopActivity extends RequestActivity implements ProgressDialogFragment.ProgressCancelListener {

    /// ***   Fields   *** ///

    public SessionInfo session;

    /**
     * Error carried in under extra key "a" by createTopIntentWithError. updateMenuVisibility shows
     * it once and then sets it to null, so later menu rebuilds don't show the dialog again.
     */
    public ApiErrorResponse apiError;

    /**
     * Set while the update check started on a return to the foreground is running. onResume skips
     * all work while it is true, and onAction, onComplete or onUpdateConfirmed clears it.
     */
    public boolean resumeRelogin;
    /**
     * Set true at the end of updateMenuVisibility. onResume reads it to tell a resume after the
     * menu was drawn from the first display. It is set back to false when the foreground update
     * check starts, so the following resume rebuilds the menu.
     */
    public boolean menuReady;

    /**
     * showBadges reads this and the next field and skips each one while it or its list is null.
     */
    public GetInformationListResponse infoListResponse;
    public GetUnreportedInfoResponse unreportedResponse;

    /**
     * Filled by showBadges only for categories whose count is above zero, and passed by navigateTo
     * to the notice list screen. They stay null until then.
     */
    public InformationItemList administratorInfo;
    public InformationItemList eKakushinInfo;
    public InformationItemList maintenanceInfo;

    /**
     * Forwarded unchanged to every notice list intent that navigateTo builds.
     */
    public String familymailInvalidFlg;
    public String familymailUnsubscribeFlg;

    /// ***   Life Cycle   *** ///

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 前画面から引き渡し
        Intent intent = getIntent();
        // Null when the screen was started through createTopIntent, which puts no extra under "a".
        apiError = (ApiErrorResponse) intent.getSerializableExtra("a");

        // セッション読み込み
        session = SessionManager.instance.loadSession();

        // 画面構成設定
        setContentView(R.layout.activity_top);
        setupToolbar(R.string.TOP_010_001, NavIcon.NONE, R.menu.menu_empty);

        // ***   お知らせ一覧   *** //

        ////////////////////

        // お知らせ 「管理者からお知らせ」
        findViewById(R.id.btn_top_menu_0001).setOnClickListener(
            (View view) -> navigateTo(NoticeType.INFORMATION_ADMINISTRATOR)
        );
        // お知らせ 「E感震ご案内」
        findViewById(R.id.btn_top_menu_0002).setOnClickListener(
            (View view) -> navigateTo(NoticeType.INFORMATION_E_KAKUSHIN)
        );
        // お知らせ 「メンテナンス情報」
        findViewById(R.id.btn_top_menu_0003).setOnClickListener(
            (View view) -> navigateTo(NoticeType.INFORMATION_MAINTENANCE)
        );


        // ***   システムメニュー   *** //

        ////////////////////

        // 安否確認 「安否確認報告」
        findViewById(R.id.btn_top_menu_0101).setOnClickListener(
            (View view) -> navigateTo(NoticeType.SAFTY_REPORT)
        );

        ////////////////////

        // 連絡管理  「連絡一覧」
        findViewById(R.id.btn_top_menu_0201).setOnClickListener(
            (View view) -> navigateTo(NoticeType.CONTACT_REPORT)
        );

        ////////////////////

        // 緊急通報「待機指示確認」
        findViewById(R.id.btn_top_menu_0301).setOnClickListener(
            (View view) -> navigateTo(NoticeType.INSTRUCTIONS_CONFIRMATION)
        );

        // 緊急通報「緊急通報報告」
        findViewById(R.id.btn_top_menu_0302).setOnClickListener(
            (View view) -> navigateTo(NoticeType.EMERGENCY_CALL_REPORT)
        );

        ////////////////////

        // セコム災害情報 「セコム災害情報」
        findViewById(R.id.btn_top_menu_0401).setOnClickListener(
            (View view) -> navigateTo(NoticeType.SAIGAI_INFO)
        );

        // ログイン処理
        session = SessionManager.instance.loadSession();
        // Without a service list the login is started with a progress dialog. updateMenuVisibility
        // below still runs at once, so the first menu pass sees null services.
        if (session.services == null) {
            // アカウントIDからログイン処理
            // 完了時にメニュー更新
            AppUtils.showProgressDialog(this, true);
            AnpiApi.login("0", session, new TopLoginCallback(this, "a"), this);
        } else {
            // A push saved in PreferenceStore is handled here only when services are already
            // loaded. handlePush removes it from the store before acting on it.
            if (PreferenceStore.instance.hasPushResponse()) {
                // プッシュでこの画面に遷移
                handlePush(true, PreferenceStore.instance.getPushResponse());
            }
        }

        // メニュー更新
        updateMenuVisibility();
    }

    /**
     * 遷移先画面からの復帰時処理
     * @param requestCode   Request code identifying the activity result
     * @param resultCode    Result code returned by the activity
     * @param data          Extra data returned by the activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1 with RESULT_OK, the result carries a nested Intent under "d". That
        // intent is started as the root of a new, cleared task. This screen finishes even when no
        // activity resolves the intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = data.getParcelableExtra("d");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * お知らせの読み込み（最新を取得するため毎回取得）
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // 処理中は抜ける
        if (resumeRelogin) {
            return;
        }

        if (menuReady) {
            // フォアグランド復帰なら
            if (AppController.appState == AppController.AppState.RETURNED_TO_FOREGROUND) {

                // Set before the API call, so a resume that arrives while the check is still
                // running returns early. RefreshTask below still runs on this pass.
                resumeRelogin = true;

                // 再度バージョンチェック
                String currentVersion = AppUtils.getAppVersionName(getApplicationContext());
                AppUtils.showProgressDialog(this, false);
                AnpiApi.checkApplicationUpdate(currentVersion, AppUtils.bindActivity(this), this);

                // リセット状態に
                menuReady = false;
            }
        } else {
            // メニュー表示準備
            updateMenuVisibility();
        }

        // リフレッシュ処理
        (new RefreshTask()).run();
    }

    /**
     * 設定ボタンクリック
     */
    public void onSettingsClick(View view) {
        // The id check lets this handler act only for the settings icon.
        if(view.getId() ==  R.id.ic_settings) {
            // ***   HTTP API GETでセッティング取得   *** //
            AppUtils.showProgressDialog(this, true);
            // Settings are fetched on every click. On success the server's anpiappReloginFlg goes
            // to the settings screen; on any error the screen opens with "0" instead.
            AnpiApi.getSettings(new ApiCallback("au") {
                @Override
                public void onSuccess(ApiResponseObject response) {
                    GetSettingsResponse setting = (GetSettingsResponse) response;
                    AppUtils.dismissProgressDialog(TopActivity.this);
                    startActivity(SettingsActivity.createIntent(getApplicationContext(), setting.anpiappReloginFlg));
                }
                @Override
                public void onError(ApiErrorResponse err) {
                    AppUtils.dismissProgressDialog(TopActivity.this);
                    // エラー発生時はデフォルト値で
                    startActivity(SettingsActivity.createIntent(getApplicationContext(), "0"));
                }
            }, TopActivity.this);
        }
    }

    /**
     * 呼び出し元インテント作成
     */
    public static Intent createTopIntent(Context context) {
        Intent intent = new Intent(context, TopActivity.class);
        // NEW_TASK together with CLEAR_TASK makes this screen the only activity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * 呼び出し元インテント作成 エラー伝播用
     */
    public static Intent createTopIntentWithError(Context context, ApiErrorResponse error) {
        Intent intent = new Intent(context, TopActivity.class);
        // Read back in onCreate under the same key "a".
        intent.putExtra("a", error);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /// ***   Push Process   *** ///

    public void handlePush(boolean isService, PushResponse pushRes) {

        // 処理済の通知なので削除
        PreferenceStore.instance.clearPushResponse();

        // 通知区分が04・05以外の場合
        if (!"04".equals(pushRes.noticeKbn)
                && !"05".equals(pushRes.noticeKbn)) {

            // 一致するアカウント検索
            ArrayList<SessionInfo> accountList;

            // 通知区分55はQRキーからアカウント検索
            if ("55".equals(pushRes.noticeKbn)) {
                // For notice type "55" the list holds exactly one entry, the result of the QR key
                // lookup. That entry then goes through the single-account path below.
                accountList = new ArrayList<>();
                accountList.add(AppUtils.findAccountByQrKey(pushRes.qrKey1, pushRes.qrKey2));
            } else {
                // For every other type except "04" and "05", accounts are matched by the push's
                // customer code, which can give zero, one or several accounts.
                accountList = AppUtils.getAccountsByCustomerCd(pushRes.ekakCstmrCd);
            }

            // ログイン中のアカウント情報
            SessionInfo current = SessionManager.instance.loadSession();

            // アカウントが複数の場合選択画面を挟む（TopActivityからはログイン処理実施しない）
            if (accountList.size() > 1) {

                // With several candidates no login happens here. The selection screen receives the
                // whole push and decides.
                AppUtils.dismissProgressDialog(TopActivity.this);

                // 「アカウント選択画面」を表示
                startActivity(AccountSelectionActivity.createIntent(getApplicationContext(), pushRes));

                // メニュー更新
                updateMenuVisibility();
            }
            // アカウントが1件の場合はそのアカウントで「アカウント選択画面」を表示せずそのままログイン（同じアカウントはログインスキップ）
            else {
                PushNoticeHandler push;

                // Three cases: exactly one match, handled here; several, handled above; none,
                // handled in the else branch.
                if (accountList.size() == 1) {
                    if (isService) {
                        // サービス起動からの呼出（プログレス無ければつける）
                        AppUtils.showProgressDialog(this, true);
                    }

                    // 同じアカウントならそのまま表示
                    if (AppUtils.isSameAccount(current, accountList.get(0))) {
                        // Same account as the one logged in: the push is processed with the
                        // current session, without switching accounts.
                        push = new PushNoticeHandler(new TopIntentDispatcher(this), current, pushRes);
                    }
                    // 同じアカウントでなければ切り替え
                    else {
                        // 500ms待ってから処理
                        ArrayList<SessionInfo> targetList = accountList;
                        // Different account: after 500 ms a handler built for the matched account
                        // is started with start(this). The early return skips the push.activity
                        // assignment and the handlePush call at the end of this branch.
                        new Handler().postDelayed(() -> {
                            new PushNoticeHandler(new TopIntentDispatcher(TopActivity.this), targetList.get(0), pushRes).start(TopActivity.this);
                        }, 500L);
                        return;
                    }
                } else {
                    // 通知先不明の場合、現在のアカウントからプッシュをトライ
                    if (isService) {
                        AppUtils.showProgressDialog(this, true);
                    }
                    // No account matched, so the push is tried with the current session.
                    push = new PushNoticeHandler(new TopIntentDispatcher(this), current, pushRes);
                }

                // ActivityのContext設定
                push.activity = this;

                // プッシュ処理起動
                push.handlePush();
            }
        }
        // 通知区分が04・05の場合
        else {

            // 一致する管理アカウント検索
            ArrayList<MgrAccountInfo> accList = AppUtils.getManagedAccounts(pushRes.ekakCstmrCd);

            // プログレス表示
            AppUtils.showProgressDialog(this, true);

            // 管理アカウント一覧の読み込み
            MgrAccountFlow mgrFlow = new MgrAccountFlow(new TopIntentDispatcher(TopActivity.this), accList, pushRes);
            // Types "04" and "05" go to the managed-account flow instead. It is built from the
            // accounts matched by customer code and loaded with this activity.
            mgrFlow.loadMgrList(this);
        }
    }

    /// ***   画面遷移制御   *** ///

    // 状態によるNoticeにおける遷移先決定
    public final void navigateTo(NoticeType noticeKbn) {

        // 各画面へのインテント初期化
        Intent intent = null;

        // Each NoticeType listed here sets an intent. Any other value leaves it null and nothing
        // is started. The three notice cases pass items that stay null until showBadges has seen a
        // positive count for them.
        switch (noticeKbn) {

            // ***   システムメニュー   *** //

            // 安否確認
            case SAFTY_REPORT:
                intent = DisasterListActivity.createIntent(getApplicationContext());
                break;

            // 連絡管理
            case CONTACT_REPORT:
                // 連絡一覧
                intent = ContactListActivity.newIntent(getApplicationContext());
                break;

            // 緊急通報

            // 待機指示
            case INSTRUCTIONS_CONFIRMATION:
                intent = InstructionsListActivity.createIntent(getApplicationContext());
                break;

            // 緊急通報報告
            case EMERGENCY_CALL_REPORT:
                intent = EmergencyCallListActivity.createIntent(getApplicationContext());
                break;

            // セコム災害情報
            case SAIGAI_INFO:
                intent = DisasterInfoListActivity.createIntent(getApplicationContext());
                break;

            // ***   お知らせ読み込み後のお知らせ一覧   *** //

            case INFORMATION_ADMINISTRATOR:
                // お知らせ一覧画面
                intent = InformationListActivity.newIntent(getApplicationContext(), administratorInfo, familymailInvalidFlg, familymailUnsubscribeFlg);
                break;
            case INFORMATION_E_KAKUSHIN:
                // E感震ご案内
                intent = InformationListActivity.newIntent(getApplicationContext(), eKakushinInfo, familymailInvalidFlg, familymailUnsubscribeFlg);
                break;
            case INFORMATION_MAINTENANCE:
                // メンテナンス情報
                intent = InformationListActivity.newIntent(getApplicationContext(), maintenanceInfo, familymailInvalidFlg, familymailUnsubscribeFlg);
                break;
        }

        // 必要な場合のみ設定
        if (intent != null) {

            // タスクをクリアして起動
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // *** 指定の画面へ *** //

            startActivity(intent);
        }
    }

    // トップメニュー表示制御
    public final void updateMenuVisibility() {

        // 各メニュー表示
        ServiceList[] services = session.services;

        //  安否確認メニュー
        HashMap<String, String[]> condAnpi = new HashMap<String, String[]>() { {
            // Each map pairs a sub screen code with the disaster category codes passed to matchesServiceMap, one
            // map per menu. The menu for SAIGAI_INFO passes an empty category array.
            put(SubScreenCode.getCode(SubScreenCode.S20), new String[] { DisasterCategory.getCode(DisasterCategory.HA01) });
            put(SubScreenCode.getCode(SubScreenCode.S34), new String[] { DisasterCategory.getCode(DisasterCategory.HA01) });
        } };
        // A menu is shown when matchesServiceMap finds a match for its map in the session's
        // services. Each map pairs sub screen codes with the category codes that qualify them.
        boolean anpiMenu = AppUtils.matchesServiceMap(services, condAnpi);

        //  連絡管理メニュー
        HashMap<String, String[]> condContactMgr = new HashMap<String, String[]>() { {
            put(SubScreenCode.getCode(SubScreenCode.S53), new String[] { DisasterCategory.getCode(DisasterCategory.HA01) });
            put(SubScreenCode.getCode(SubScreenCode.S20), new String[] { DisasterCategory.getCode(DisasterCategory.E50) });
            put(SubScreenCode.getCode(SubScreenCode.S34), new String[] { DisasterCategory.getCode(DisasterCategory.E50) });
            put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.E50) });
        } };
        boolean contactMgrMenu = AppUtils.matchesServiceMap(services, condContactMgr);

        //  待機指示メニュー
        HashMap<String, String[]> condStandby = new HashMap<String, String[]>() { {
            // Standby instructions accept two categories for the same sub screen code.
            put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.E70), DisasterCategory.getCode(DisasterCategory.E87) });
        } };
        boolean standbyOrderMenu = AppUtils.matchesServiceMap(services, condStandby);

        //  緊急通報
        HashMap<String, String[]> condEmergency = new HashMap<String, String[]>() { {
            put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.HA01) });
        } };
        boolean emergencyCallMenu = AppUtils.matchesServiceMap(services, condEmergency);

        //  セコム災害情報
        HashMap<String, String[]> condSaigaiInfo = new HashMap<String, String[]>() { {
            put(SubScreenCode.getCode(SubScreenCode.S35), new String[] {  });
        } };
        boolean saigaiInfoMenu = AppUtils.matchesServiceMap(services, condSaigaiInfo);

        // トップメニュー表示制御 整理

        View menuButton;
        View emergencyMenuButton;

        View parentLayout = findViewById(R.id.layout_info);
        // The notice area is always shown. Only the system menu sections depend on the flags
        // below.
        parentLayout.setVisibility(View.VISIBLE);

        menuButton = findViewById(R.id.btn_top_menu_0001);
        // The administrator notice button starts disabled. showBadges enables it only when the
        // administrator count is above zero.
        menuButton.setEnabled(false);

        // 安否確認なしで連絡管理と緊急通報がある場合
        if (!anpiMenu && contactMgrMenu && (standbyOrderMenu || emergencyCallMenu)) {

            // 連絡管理別立て
            // ***   安否確認部分非表示   *** //

            // 待機指示確認・緊急通報報告
            parentLayout = findViewById(R.id.layout_emergency_call_manegement);
            // No safety menu, but contact management together with at least one emergency menu.
            // Example: anpi false, contact true, standby true, emergency false shows the emergency
            // section, hides button 0302, and shows contact management in its alternate layout.
            parentLayout.setVisibility(View.VISIBLE);

            // 待機指示
            if (!standbyOrderMenu) {
                // The outer condition guarantees at least one of the two emergency flags is true,
                // so at most one of the two buttons is hidden.
                emergencyMenuButton = findViewById(R.id.btn_top_menu_0301);
                emergencyMenuButton.setVisibility(View.GONE);

            // 緊急通報報告
            } else if (!emergencyCallMenu) {
                emergencyMenuButton = findViewById(R.id.btn_top_menu_0302);
                emergencyMenuButton.setVisibility(View.GONE);
            }

            // 連絡管理部分
            parentLayout = findViewById(R.id.layout_contact_management_another);
            parentLayout.setVisibility(View.VISIBLE);

            // The alternate contact button needs its own listener, because onCreate only wired
            // btn_top_menu_0201.
            menuButton = findViewById(R.id.btn_top_menu_0201_another);
            menuButton.setOnClickListener(
                    (View view) -> navigateTo(NoticeType.CONTACT_REPORT)
            );
        }
        else {

            // In every other combination each section is shown on its own flag. Sections are only
            // ever made visible or gone here, so a later call keeps what an earlier call showed.
            if (anpiMenu) {
                parentLayout = findViewById(R.id.layout_disaster_management);
                parentLayout.setVisibility(View.VISIBLE);
            }

            if (contactMgrMenu) {
                parentLayout = findViewById(R.id.layout_contact_management);
                parentLayout.setVisibility(View.VISIBLE);
            }

            // 待機指示確認・緊急通報報告
            if (standbyOrderMenu || emergencyCallMenu) {
                parentLayout = findViewById(R.id.layout_emergency_call_manegement);
                parentLayout.setVisibility(View.VISIBLE);

                // 待機指示
                if (!standbyOrderMenu) {
                    emergencyMenuButton = findViewById(R.id.btn_top_menu_0301);
                    emergencyMenuButton.setVisibility(View.GONE);

                // 緊急通報報告
                } else if (!emergencyCallMenu) {
                    emergencyMenuButton = findViewById(R.id.btn_top_menu_0302);
                    emergencyMenuButton.setVisibility(View.GONE);
                }
            }
        }

        // The disaster information section depends only on its own flag, in both branches above.
        if (saigaiInfoMenu) {
            parentLayout = findViewById(R.id.layout_minovan_saigai_infomation);
            parentLayout.setVisibility(View.VISIBLE);
        }

        /// ***   表示するメニューがなければメッセージ表示  *** ///

        // 1つもない場合
        boolean noMenu = !(anpiMenu || contactMgrMenu || standbyOrderMenu || emergencyCallMenu || saigaiInfoMenu);
        // The message needs both no visible menu and a non-empty noMenuMessage, which is the text
        // that gets displayed.
        if (noMenu && !TextUtils.isEmpty(session.noMenuMessage)) {

            // メッセージ表示部分を表示
            View menuLayout = findViewById(R.id.layout_no_menu);
            AppUtils.showView(menuLayout);

            TextView menuText = findViewById(R.id.text_no_menu);
            menuText.setText(session.noMenuMessage);
        }

        // ***   保留中のエラーがあれば表示   *** ///

        if (apiError != null) {
            // エラーダイアログ表示
            ErrorDialogFragment.fromApiError(apiError).showSafely(this);
            // Cleared after showing, so a repeat call from onResume or refreshMenu doesn't show
            // the same error again.
            apiError = null;
        }

        // メニューの準備完了
        menuReady = true;
    }

    // メニュー更新
    public static void refreshMenu(TopActivity activity) {
        // Static entry point that rebuilds the menu of the given activity.
        activity.updateMenuVisibility();
    }

    // お知らせの件数表示
    public static void showMessageCount(TopActivity activity, TextView textView, InformationItemList item) {
        // A null item shows "0". Otherwise the item's messageCnt string is inserted into the
        // TOP_010_015 format.
        textView.setText(activity.getString(R.string.TOP_010_015, item == null ? "0" : item.messageCnt));
    }

    /**
     * Inner task bound to the enclosing activity. run resets the administrator count and requests
     * the notice list, handing this task to TopInformationListCallback with tag "ap". The unread
     * and unreported badges are drawn later by showBadges.
     */
    public class RefreshTask implements Runnable {

        public final TopActivity activity = TopActivity.this;

        @Override
        public void run() {

            // ***   表示されているお知らせ件数をクリア   *** //

            // 管理者からのお知らせ
            showMessageCount(TopActivity.this, (TextView) findViewById(R.id.text_info_administrator), null);

            // ***   HTTP APIでお知らせ情報取得   *** //

            // お知らせ情報
            AnpiApi.getInformationList(
                    new GetInformationListRequest(),
                    new TopInformationListCallback(this, "ap"),
                    TopActivity.this
            );
        }

        // 未報告問い合わせ情報取得
        public static void requestUnreportedInfo(RefreshTask task) {
            // Requests the unreported-report list from "eanpi/report/getunreported". The
            // callback's tag is added to the activity's requestTags before the request is queued
            // under that same tag.
            GetUnreportedInfoRequest request = new GetUnreportedInfoRequest();
            ApiCallback callback = new TopUnreportedInfoCallback(task, "as");
            ToolbarActivity activity = task.outerActivity();
            if (activity != null) {
                activity.requestTags.add(callback.tag);
            }
            AnpiApi.enqueueRequest(
                    AnpiApi.createRequest(
                            AnpiApi.buildUrl("eanpi/report/getunreported"),
                            GetUnreportedInfoResponse.class,
                            AnpiApi.buildHeaders(true),
                            request,
                            callback,
                            null,
                            activity
                    ),
                    callback.tag
            );
        }

        // 情報表示（お知らせ情報・未報告情報）
        public void showBadges()
        {
            // Only categories with a count above zero change the screen. Buttons are never
            // disabled or hidden again here.
            if (infoListResponse != null && infoListResponse.messageList != null) {

                // お知らせ情報
                for (InformationItemList item : infoListResponse.messageList) {

                    // messageCnt must be a decimal integer string, because Integer.parseInt throws
                    // for anything else.
                    int count = Integer.parseInt(item.messageCnt);
                    if (count > 0) {
                        int index;
                        // Maps the server's category code to a button. "1" is the administrator
                        // notices (index 0), "0" is the E-kakushin guide (index 1) and "2" is
                        // maintenance (index 2). Example: messageKbn "1" with messageCnt "3"
                        // enables button 0001, shows info_icon, stores the item and displays 3.
                        // Unknown codes map to -1 and are ignored.
                        switch (item.messageKbn) {
                            case "0": index = 1; break;     // E感震ご案内
                            case "1": index = 0; break;     // 管理からのお知らせ
                            case "2": index = 2; break;     // 個社保守・メンテナンス
                            default: index = -1; break;
                        }

                        switch (index)
                        {
                            case 0: {
                                // 管理情報
                                LinearLayout infoButton = findViewById(R.id.btn_top_menu_0001);
                                infoButton.setClickable(true);
                                infoButton.setEnabled(true);
                                View infoIcon = findViewById(R.id.info_icon);
                                infoIcon.setVisibility(View.VISIBLE);
                                administratorInfo = item;
                                showMessageCount(TopActivity.this, (TextView) findViewById(R.id.text_info_administrator), item);
                                break;
                            }
                            case 1: {
                                // E感震ご案内
                                View eSignButton = findViewById(R.id.btn_top_menu_0002);
                                eSignButton.setVisibility(View.VISIBLE);
                                eKakushinInfo = item;
                                showMessageCount(TopActivity.this, (TextView) findViewById(R.id.text_info_e_kakushin), item);
                                break;
                            }
                            case 2: {
                                // メンテナンス情報
                                View maintenanceButton = findViewById(R.id.btn_top_menu_0003);
                                maintenanceButton.setVisibility(View.VISIBLE);
                                maintenanceInfo = item;
                                showMessageCount(TopActivity.this, (TextView) findViewById(R.id.text_info_maintenance), item);
                                break;
                            }
                        }
                    }
                }
            }

            // ***   未報告情報   *** //
            if (unreportedResponse != null && unreportedResponse.miOutoList != null) {
                for (UnreportedInfoList item : unreportedResponse.miOutoList)
                {
                    // Only entries flagged "1" show a mark. menuKbn "01", "02" and "03" light
                    // warning_mark_0101, 0201 and 0302. Any other menuKbn is ignored.
                    if ("1".equals(item.miOutoFlg))
                    {
                        int index;
                        switch (item.menuKbn) {
                            case "01": index = 0; break;     // 安否報告
                            case "02": index = 1; break;     // 連絡
                            case "03": index = 2; break;     // 緊急通報報告
                            default: index = -1; break;
                        }

                        switch (index)
                        {
                            case 0: {
                                findViewById(R.id.warning_mark_0101).setVisibility(View.VISIBLE);
                                break;
                            }
                            case 1: {
                                findViewById(R.id.warning_mark_0201).setVisibility(View.VISIBLE);
                                break;
                            }
                            case 2:{
                                findViewById(R.id.warning_mark_0302).setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Always returns the enclosing activity, so requestUnreportedInfo always registers its
         * tag.
         */
        private TopActivity outerActivity()
        {
            // 未報告問い合わせAPIの場合表示のためActivityが必要なため
            return TopActivity.this;
        }
    }

    // ***   Dialog Callbacks    *** //

    // ダイアログ操作後
    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {

        // 処理中を解除
        requestPending = false;

        // プログレスダイアログ消去
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            // When the user is sent to the store, the progress dialog stays up. Every other action
            // dismisses it.
            AppUtils.dismissProgressDialog(this);
        }

        // 再起動フラグを戻す
        resumeRelogin = false;
    }

    @Override
    public void onComplete() {
        // This and onUpdateConfirmed also clear resumeRelogin after the parent's handling, so the
        // next onResume works normally again.
        super.onComplete();
        resumeRelogin = false;
    }

    @Override
    public void onUpdateConfirmed() {
        super.onUpdateConfirmed();
        resumeRelogin = false;
    }

    // キャンセル時の処理
    @Override
    public void onCancelled() {
    }
}
