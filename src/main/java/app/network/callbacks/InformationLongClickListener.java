/*
 * A shared, stateless long-click listener. It forwards the view to
 * InformationDetailActivity.consumeLongClick and returns true, which marks the long click as
 * consumed so no normal click follows.
 */
package app.network.callbacks;

import android.view.View;

import jp.co.minovan.kakushin.anpi.activities.user_menu.InformationDetailActivity;

public final class InformationLongClickListener implements View.OnLongClickListener {
    public static final InformationLongClickListener INSTANCE = new InformationLongClickListener();

    private InformationLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View v) {
        InformationDetailActivity.consumeLongClick(v);
        return true;
    }
}
