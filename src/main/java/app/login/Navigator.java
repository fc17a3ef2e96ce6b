/*
 * Receives the next screen, an optional result, and errors from the login callbacks, which start
 * no activity themselves.
 */
package app.login;

import android.content.Intent;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public interface Navigator {
    void navigate(Intent intent, boolean finishCurrent);
    void navigateWithResult(Result result, Intent intent);
    void onError(ApiErrorResponse response);
}
