package app.net;

import g.a.b.n;
import g.a.b.o;

/**
 * Filters requests that are tagged with a specific object
 */
public class TagFilter implements o.a {
    public final Object tag;

    public TagFilter(ApiRequest request, Object tag) {
        this.tag = tag;
    }

    /**
     * Uses the tag's own equals, so a null tag throws on every check.
     */
    @Override
    public boolean a(n<?> request) {
        return tag.equals(request.f0);
    }
}
