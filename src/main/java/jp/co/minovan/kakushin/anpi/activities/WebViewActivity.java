/*
 * Displays one URL in a WebView with JavaScript disabled. The toolbar title comes from extra "a"
 * and the URL from extra "b", both written by createIntent. Link taps inside the page are handed
 * to openUrlIntent instead of loading in place. Pause and resume are forwarded to the WebView, and
 * onDestroy detaches and destroys it before the parent's teardown.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppUtils;

import app.model.NavIcon;

import jp.co.minovan.kakushin.anpi.R;

/**
 * 各種ウェブビュー表示画面 画面遷移：なし
 */
public class WebViewActivity extends RequestActivity {

    /// ***   Fields   *** ///

    public WebView webView;

    /// ***   LifeCycle   *** ///

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面構成設定
        setContentView(R.layout.activity_webview);

        // 前画面から引き渡し
        Intent intent = getIntent();
        // A missing title extra falls back to R.string.empty. A missing URL leaves targetUrl null.
        int titleRes = intent.getIntExtra("a", R.string.empty);
        String targetUrl = intent.getStringExtra("b");

        // 画面構成設定
        setupToolbar(titleRes, NavIcon.BACK, R.menu.menu_empty);

        // WebVewにロード
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(false);
        // Returning true tells WebView the app has handled the link. Link navigations are
        // therefore passed to openUrlIntent and never load inside this view. The first loadUrl is not
        // affected.
        webView.setWebViewClient(new WebViewClient() {
           @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
           {
                AppUtils.openUrlIntent(WebViewActivity.this, url);
                return true;
           }
        });

        // 長押しを無効化
        webView.setLongClickable(false);
        // consumeLongClick always returns true, which consumes the long press so no default
        // long-press handling runs.
        webView.setOnLongClickListener(WebViewActivity::consumeLongClick);

        // クリックなし
        webView.setHapticFeedbackEnabled(false);
        webView.setSoundEffectsEnabled(false);

        // ロード
        webView.loadUrl(targetUrl);
    }

    /**
     * 呼び出し元インテント作成
     */
    public static Intent createIntent(Context context, int titleRes, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);

        // 初期ID
        intent.putExtra("a", titleRes);
        intent.putExtra("b", url);

        return intent;
    }

    @Override
    public void onPause() {
        // The WebView is paused before the activity's own pause and resumed after the activity's
        // resume.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Webviewの解放タイミング
     */
    @Override
    public void onDestroy()
    {
        // webView is set to null at the end of this block, so the teardown runs at most once.
        if (webView != null) {

            // ウェブビューを強制停止
            webView.stopLoading();

            // キャッシュ解放
            webView.destroyDrawingCache();

            // 全ての Listener クリア
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);

            // ContextMenu 登録解除
            unregisterForContextMenu(webView);

            // 親上から View を削除
            ViewGroup parent =(ViewGroup) webView.getParent();
            if (parent != null) {
                // The view is removed from its parent before destroy is called on it.
                parent.removeView(webView);
            }

            // 子 View を削除
            webView.removeAllViews();

            // WebView 破棄
            webView.destroy();

            // 参照破棄
            webView = null;
        }

        super.onDestroy();
    }

    /// ***   Interfaces   *** ///

    // 長押しを消費する
    public static boolean consumeLongClick(View view) {
        // Returning true marks the long click as handled.
        return true;
    }
}
