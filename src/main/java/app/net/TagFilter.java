package app.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Filters requests that are tagged with a specific object
 */
public class TagFilter implements RequestQueue.RequestFilter {
    public final Object tag;

    public TagFilter(ApiRequestQueue queue, Object tag) {
        this.tag = tag;
    }

    /**
     * Uses the tag's own equals, so a null tag throws on every check.
     */
    @Override
    public boolean apply(Request<?> request) {
        return tag.equals(request.getTag());
    }
}
