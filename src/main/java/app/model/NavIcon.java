/*
 * Pairs each navigation icon choice with a drawable id; NONE holds 0, which is not a valid
 * resource id.
 */
package app.model;

import jp.co.minovan.kakushin.anpi.R;

public enum NavIcon {
    BACK(R.drawable.ic_up),
    CLOSE(R.drawable.ic_close),
    NONE(0),
    ;

    public final int iconResId;

    private NavIcon(int resId) {
        iconResId = resId;
    }

}
