/*
 * A single shared long-click listener that hands each long-pressed view to
 * InstructionsConfirmationActivity.consumeLongClick and reports the event as handled.
 */
package app.callbacks;

import android.view.View;

import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;

public final class InstructionsLongClickListener implements View.OnLongClickListener {
    public static final InstructionsLongClickListener INSTANCE = new InstructionsLongClickListener();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private InstructionsLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        InstructionsConfirmationActivity.consumeLongClick(view);
        // Returning true consumes the long press, so the view does not also fire a regular click.
        return true;
    }
}
