/*
 * A Volley policy with a 60-second timeout, no retries and no backoff.
 */
package app.net;

import com.android.volley.DefaultRetryPolicy;

public class RetryPolicy extends DefaultRetryPolicy {

    public RetryPolicy() {
        super(60 * 1000, 0, 0.0f);
    }
}
