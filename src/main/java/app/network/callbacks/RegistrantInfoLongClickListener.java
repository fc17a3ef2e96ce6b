/*
 * Provides one shared long-click listener whose handling is delegated to
 * RegistrantInfoEditActivity.consumeLongClick.
 */
package app.network.callbacks;

import android.view.View;

import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoEditActivity;

public final class RegistrantInfoLongClickListener implements View.OnLongClickListener {

    public static final RegistrantInfoLongClickListener INSTANCE = new RegistrantInfoLongClickListener();

    private RegistrantInfoLongClickListener() {

    }

    @Override
    public final boolean onLongClick(View view) {
        RegistrantInfoEditActivity.consumeLongClick(view);
        // Returning true tells Android the long click was consumed, so no further long-click
        // handling follows.
        return true;
    }
}
