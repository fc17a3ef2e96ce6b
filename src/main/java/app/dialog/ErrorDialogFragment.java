/*
 * Error dialog with a fixed title and one closing button. Each static factory reduces its input to
 * a single message string and passes it to fromMessage, which stores it under "a" for
 * onCreateDialog to read.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.net.ResultCode;
import app.ui.model.ErrorInfo;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;

public class ErrorDialogFragment extends BaseDialogFragment {

    public static ErrorDialogFragment fromErrorCode(ResultCode resultCode) {
        // The message resource id comes from the result code. It is resolved through the
        // application instance, so no attached activity is needed at creation time.
        Context context = AppController.getInstance();
        return fromMessage(context.getString(resultCode.messageId));
    }

    public static ErrorDialogFragment fromApiError(ApiErrorResponse response) {
        return fromMessage(response.result.message);
    }

    public static ErrorDialogFragment fromApiResult(ErrorInfo errorInfo) {
        return fromMessage(errorInfo.label);
    }

    public static ErrorDialogFragment fromMessage(String message) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("a", message);
        fragment.setArguments(args);
        return fragment;
    }

    public ErrorDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("a");
        // 引数
        String title = getString(R.string.ERR_000_001);
        String positiveBtnText = getString(R.string.ERR_000_003);

        AlertDialog.Builder builder = createBuilder();
        // The positive button has a null listener, so it only closes the dialog and sends no
        // callback.
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, null);
        return builder.create();
    }

}
