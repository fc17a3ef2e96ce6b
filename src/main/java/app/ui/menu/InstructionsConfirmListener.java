/*
 * Click listener that passes ScreenCode.INSTRUCTIONS_CONFIRMATION to the given SubMenuLayout's
 * listener. That listener is read at click time, not at construction, so it must be set by then.
 */
package app.ui.menu;

import android.view.View;

import app.notice.codes.ScreenCode;

import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;

public class InstructionsConfirmListener implements View.OnClickListener {


    public final SubMenuLayout subMenuLayout;

    public InstructionsConfirmListener(SubMenuLayout subMenuLayout) {
        this.subMenuLayout = subMenuLayout;
    }

    @Override
    public void onClick(View v) {
        subMenuLayout.listener.onSubMenuSelected(ScreenCode.INSTRUCTIONS_CONFIRMATION);
    }
}
