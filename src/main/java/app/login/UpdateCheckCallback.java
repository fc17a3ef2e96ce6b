/*
 * Handles the reply to an application update check and reports on AppUtils.currentActivity. The
 * first message's updateDiv picks the outcome: an update dialog, a dialog carrying the second
 * message, or an OS version notice. When there is no message or no case matches, it calls
 * AppUtils.activityCallback.onComplete so the flow continues. An error shows the update dialog
 * with the error text instead.
 */
package app.login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.UpdateCheckDialogFragment;
import app.dialog.UpdateNoticeDialogFragment;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.CheckApplicationUpdateResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.MessageList;

public final class UpdateCheckCallback extends ApiCallback {
    public UpdateCheckCallback(String tag) {
        super(tag);
    }

    @Override public void onError(ApiErrorResponse response) {
        Activity activity = AppUtils.currentActivity;
        AppUtils.dismissProgressDialog(activity);

        UpdateCheckDialogFragment dialog = new UpdateCheckDialogFragment();
        Bundle args = new Bundle();
        // Only the error message is passed, as argument "b", with no response attached.
        args.putString("b", response.result.message);
        dialog.setArguments(args);
        dialog.showSafely(activity);
    }

    @Override public void onSuccess(ApiResponseObject object) {
        CheckApplicationUpdateResponse response = (CheckApplicationUpdateResponse)object;
        Activity activity = AppUtils.currentActivity;
        AppUtils.dismissProgressDialog(activity);

        MessageList message = null;

        // A null or empty list leaves nothing to show, so the flow continues at once.
        if (response.messageList != null && response.messageList.length > 0)
            message = response.messageList[0];
        else {
            AppUtils.activityCallback.onComplete();
            return;
        }

        String updateDiv = message.updateDiv;

        // For example, "1" with any message count, or "2" with exactly one message, shows the
        // dialog with no extra message.
        if (!TextUtils.isEmpty(updateDiv) &&
            (updateDiv.equals("1") ||
                (!TextUtils.isEmpty(updateDiv) &&
                 updateDiv.equals("2") &&
                response.messageList.length == 1)))
        {
            UpdateCheckDialogFragment.newInstance(response, null).showSafely(activity);
            return;
        } else if (!TextUtils.isEmpty(updateDiv) &&
                   updateDiv.equals("2") &&
                   response.messageList.length > 1)
        {
            // With "2" and two or more messages, the second is passed along and any later ones are
            // ignored.
            message = response.messageList[1];
            UpdateCheckDialogFragment.newInstance(response, message).showSafely(activity);
            return;
        } else if (!TextUtils.isEmpty(updateDiv) && updateDiv.equals("3")) {
            // osVersion is parsed as an integer API level; a non-numeric value throws
            // NumberFormatException here.
            int version = Integer.parseInt(response.messageList[0].osVersion);

            // The notice applies only below that level, e.g. SDK_INT 28 against an osVersion of
            // "29".
            if (Build.VERSION.SDK_INT < version) {
                PreferenceStore prefs = PreferenceStore.getInstance();
                String savedVersion = prefs.getStoredOsVersion();
                boolean shown = prefs.prefs.getBoolean("u", false);

                // The notice shows when no version was saved, when the saved one differs, or when
                // it matches but preference "u" is false. For example, saved "29", required 29 and
                // "u" true skip the notice, and onComplete runs.
                if (TextUtils.isEmpty(savedVersion) ||
                    version != Integer.parseInt(savedVersion) ||
                    version == Integer.parseInt(savedVersion) && !shown)
                {
                    UpdateNoticeDialogFragment.newInstance(response.messageList[0]).showSafely(activity);
                    return;
                }
            }
        }

        // Reached when updateDiv is empty or another value, or when the OS notice is skipped.
        AppUtils.activityCallback.onComplete();
    }
}
