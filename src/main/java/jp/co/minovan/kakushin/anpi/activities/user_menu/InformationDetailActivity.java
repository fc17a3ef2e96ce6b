/*
 * Shows one information message: its title and date as text, and its body in a WebView with
 * JavaScript turned off and long clicks disabled. The toolbar title depends on the static
 * messageCategory, which createIntent sets before the activity starts, so the category is shared
 * process-wide rather than carried in the intent. The body is placed into an HTML template from
 * assets at "%msg%"; if building that fails, the raw message is used. The result is wrapped in a
 * font tag colored from resources. Drag moves are consumed so the WebView does not scroll by
 * dragging.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.network.callbacks.InformationLongClickListener;
import app.model.NavIcon;

import java.io.InputStream;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInformationDetailResponse;

public class InformationDetailActivity extends RequestActivity {

    /**
     * Static and written by createIntent, so whichever intent was created last decides the title
     * of the next screen opened.
     */
    public static String messageCategory;
    /**
     * Default WebView font size applied to the message body.
     */
    public static int defaultFontSize = 15;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        final GetInformationDetailResponse response =
                (GetInformationDetailResponse) getIntent().getSerializableExtra("a");
        final int titleResId;
        // "0" gives TOP_010_013, "1" gives TOP_010_012, and any other value, including null, gives
        // TOP_010_014.
        if ("0".equals(messageCategory)) {
            titleResId = R.string.TOP_010_013;
        } else if ("1".equals(messageCategory)) {
            titleResId = R.string.TOP_010_012;
        } else {
            titleResId = R.string.TOP_010_014;
        }
        setupToolbar(titleResId, NavIcon.BACK, R.menu.menu_empty);
        // タイトル
        final TextView textViewTitle = findViewById(R.id.text_information_title);
        // 日付
        final TextView textViewDate = findViewById(R.id.text_information_date);
        if (response != null) {
            textViewTitle.setText(response.messageTitle);
            textViewDate.setText(response.hyjiFromDt);
        }
        // メッセージ
        final WebView webViewMessage = findViewById(R.id.web_view_message);
        webViewMessage.getSettings().setJavaScriptEnabled(false);
        webViewMessage.setLongClickable(false);
        webViewMessage.setOnLongClickListener(InformationLongClickListener.INSTANCE);
        webViewMessage.setHapticFeedbackEnabled(false);
        webViewMessage.setSoundEffectsEnabled(false);
        String html;
        try {
            InputStream is;
            byte[] buffer;
            is = getAssets().open("html/instructions.html");
            // The buffer is sized from available() and filled with a single read before the stream
            // is closed.
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            html = new String(buffer);
            html = html.replace("%msg%", response.message);    // メッセージフレーム
        } catch (Exception e) {
            // Any exception in reading or replacing falls back to the message alone, with no
            // template around it.
            html = response.message;
        }
        // The color int is written in hex and its first two digits, the alpha byte, are dropped.
        // For example, 0xFF333333 gives "ff333333", then "333333", then "#333333".
        webViewMessage.loadDataWithBaseURL(null, "<font color=\"" + new StringBuilder("#")
            .append(
                Integer.toHexString(getResources().getColor(R.color.gray_text_dark)).substring(2)
            ).toString()
            + "\">" + html + "</font>",
            "text/html; charset=utf-8", "utf8", null);
        webViewMessage.setBackgroundColor(Color.TRANSPARENT);
        webViewMessage.getSettings().setDefaultFontSize(defaultFontSize);

        // ACTION_MOVE events are consumed so dragging does not scroll the WebView; all other
        // events pass through.
        webViewMessage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            } else {
                return false;
            }
        });
    }

    public static Intent createIntent(Context context,
                                      GetInformationDetailResponse response,
                                      String messageCategory) {
        final Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra("a", response);
        InformationDetailActivity.messageCategory = messageCategory;
        return intent;
    }

    /**
     * Returns true for any view, which as a long-click result marks the click as handled.
     */
    public static boolean consumeLongClick(View v) {
        return true;
    }
}
