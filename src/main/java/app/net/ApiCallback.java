/*
 * Base class for API result handlers: it holds a fixed tag plus one success hook typed to the
 * response class and one error hook.
 */
package app.net;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;

public abstract class ApiCallback<T extends ApiResponseObject> {

    public final String tag;

    public ApiCallback(String tag) {
        this.tag = tag;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(ApiErrorResponse error);
}
