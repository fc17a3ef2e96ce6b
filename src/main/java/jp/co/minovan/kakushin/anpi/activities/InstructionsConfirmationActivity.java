/*
 * Shows one instruction message. onCreate reads the instructions response, report info, direct
 * flag and an optional direct-contact response from the launching intent. It fills a header with
 * the disaster name and user info, then renders the message inside an HTML asset template in a
 * WebView that has JavaScript off and swallows long presses. A progress dialog shown at the start
 * is dismissed when the page finishes loading. A non-empty response URL is opened externally
 * unless direct-contact data is present, and it makes the next pause arm a redirect that onResume
 * performs. Sub-menu taps either request report items or go through the base class
 * relogin-then-open path.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.callbacks.InstructionsReportCallback;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ReportInfo;
import app.model.ScreenType;
import app.net.AnpiApi;
import app.notice.codes.ScreenCode;

import app.util.AppUtils;

import java.io.InputStream;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetReportItemRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.views.MailLayout;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.UserInformationLayout;

public class InstructionsConfirmationActivity extends RequestActivity implements ProgressDialogFragment.ProgressCancelListener, SubMenuLayout.SubMenuListener {

  /**
   * Null unless the launcher added the direct-contact extra. When present, the external URL is not
   * opened, and an already-read instruction opens the direct contact screen.
   */
  public DirectContactResponse directContactResponse;
  public ReportInfo instructionInfo;
  /**
   * When true, goBack skips opening the instructions list and clears the controller's
   * reportScreenActive flag before finishing.
   */
  public boolean isDirect;
  public WebView webView;
  /**
   * Set in onCreate when the response URL is non-empty; onPause reads it to arm
   * pendingListRedirect.
   */
  public boolean hasUrl = false;

  @Override
  public void onSubMenuSelected(ScreenCode screenCode) {
    switch (screenCode) {
      case EMERGENCY_CALL_REPORT:
        AppUtils.showProgressDialog(this, true);
        // The current instruction's name and date identify the report items requested; the third
        // request argument is null, and this activity is passed as the last argument.
        AnpiApi.getReportItem(
            new GetReportItemRequest(instructionInfo.name, instructionInfo.date, null),
            new InstructionsReportCallback(this, "j"), this);
        return;
      case ELECTRONIC_MANUAL:
      case ANPIKUN:
      case BASES_STATUS_REPORT:
      case GATHERED_DESTINATION_CONFIRMATION:
      case BASES_CONFIRMATION:
      case AFFILIATION_AND_BASES_CONFIRMATION:
        // Each of these screens is opened through the base class relogin check, keyed by the
        // instruction name; any other code is ignored.
        super.checkReloginThenOpen(screenCode, instructionInfo.name);
        return;
      default:
        return;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stays visible until the WebView client's onPageFinished below dismisses it.
    AppUtils.showProgressDialog(this, true);

    instructionInfo =
            (ReportInfo)getIntent().getSerializableExtra("b");
    isDirect = getIntent().getBooleanExtra("c", false);
    GetInstructionsResponse instructionsResponse =
        (GetInstructionsResponse) getIntent().getSerializableExtra("a");
    directContactResponse = (DirectContactResponse) getIntent().getSerializableExtra("intent_key_direct_contact_response");

    // The "a" extra must be present, as createIntent sets it, because the response is dereferenced
    // without a check.
    String url = instructionsResponse.url;
    if (!TextUtils.isEmpty(url)) {
      hasUrl = true;
      // With direct-contact data the URL is only recorded; in both cases hasUrl arms the redirect
      // on the next pause.
      if (directContactResponse == null) {
        AppUtils.openUrlIntent(this, url);
      }
    }
    setContentView(R.layout.activity_instructions_confirmation);
    setupToolbar(
        R.string.INS_002_001,
        instructionInfo.isRead ? NavIcon.NONE : NavIcon.BACK,
        R.menu.menu_common);

    if (instructionInfo.isRead) {
      // Only read instructions that carry direct-contact data open DirectContactActivity on top of
      // this screen.
      if (directContactResponse != null) {
        startActivity(DirectContactActivity.newIntent(getApplicationContext(), directContactResponse, instructionInfo.name));
      }
    }

    final View titleHeader = findViewById(R.id.title_header);
    TextView mailSubject = titleHeader.findViewById(R.id.mail_subject);
    mailSubject.setText(instructionsResponse.disasterName);

    UserInformationLayout userInfo =
        titleHeader.findViewById(R.id.layout_user_informations);
    userInfo.showUserInfo();

    ((MailLayout) titleHeader.findViewById(R.id.layout_mail)).bindReport(null);

    // sub menu
    SubMenuLayout subMenuLayout = findViewById(R.id.sub_menu_layout);
    subMenuLayout.bindMenu(ScreenType.INSTRUCTIONS_CONFIRMATION, this);

    // message body
    webView = findViewById(R.id.web_view);
    webView.getSettings().setJavaScriptEnabled(false);
    webView.setLongClickable(false);
    // Returning true from consumeLongClick marks each long press as handled, so no selection or
    // context menu appears.
    webView.setOnLongClickListener(InstructionsConfirmationActivity::consumeLongClick);
    webView.setHapticFeedbackEnabled(false);
    webView.setSoundEffectsEnabled(false);

    String webViewBody = "";
    try {
      AssetManager assetManager = getAssets();

      InputStream ims = assetManager.open("html/instructions.html");
      // The whole asset is read in one call, with a buffer sized by available(), and decoded with
      // the platform default charset.
      byte[] buffer = new byte[ims.available()];
      ims.read(buffer);
      ims.close();
      // Every %msg% placeholder in the template is replaced with sijiMsg.
      webViewBody = new String(buffer).replace("%msg%", instructionsResponse.sijiMsg);
    } catch (Exception e) {
      // On any failure the raw message is loaded without the template.
      webViewBody = instructionsResponse.sijiMsg;
    }

    webView.loadData(webViewBody, "text/html; charset=UTF-8", null);
    webView.setWebViewClient(
            new WebViewClient() {
              @Override
              public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppUtils.dismissProgressDialog(InstructionsConfirmationActivity.this);
              }
            });
  }

  /**
   * Armed by onPause when hasUrl is true. Nothing here resets it, so every resume after the first
   * such pause restarts the instructions list.
   */
  public boolean pendingListRedirect = false;
  @Override
  public void onResume() {
    super.onResume();
    if (pendingListRedirect) {
      Intent redirect = InstructionsListActivity.createIntent(getApplicationContext());
      redirect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(redirect);
    }
    webView.onResume();
  }

  @Override
  public void onPause() {
    // For example, after onCreate opens the URL in a browser, this pause arms the redirect, so
    // returning to the app lands on the list.
    if (hasUrl) {
      pendingListRedirect = true;
    }
    webView.onPause();

    super.onPause();
  }

  @Override
  public void onBackPressed() {
    // Back is ignored once the instruction is read.
    if (!instructionInfo.isRead) {
      goBack();
    }
  }

  @Override
  public void goBack() {
    if (!isDirect) {
      // open instruction list
      startActivity(InstructionsListActivity.createIntent(getApplicationContext()));
    } else {
      AppController.getInstance().reportScreenActive = false;
    }
    finish();
  }

  /*
   * Progress dialog callback
   */

  @Override
  public void onCancelled() {}

  @Override
  public void onDestroy() {
    // Loading is stopped and the clients are detached before the view is removed from its parent
    // and destroyed. Nulling the field means a repeated call skips this block.
    if (webView != null) {
      webView.stopLoading();
      webView.destroyDrawingCache();
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      unregisterForContextMenu(webView);
      final ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
      }
      webView.removeAllViews();
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  /**
   * Packs the three values under the keys onCreate reads. The direct-contact key is not set here,
   * so directContactResponse stays null for intents built this way.
   */
  public static Intent createIntent(
          Context context,
          GetInstructionsResponse instructionsResponse,
          ReportInfo instructionInfo,
          boolean isDirect) {
    Intent intent = new Intent(context, InstructionsConfirmationActivity.class);

    // put payload into intent
    intent.putExtra("a", instructionsResponse);
    intent.putExtra("b", instructionInfo);
    intent.putExtra("c", isDirect);
    return intent;
  }

  // suppress
  public static boolean consumeLongClick(View v) {
    return true;
  }
}
