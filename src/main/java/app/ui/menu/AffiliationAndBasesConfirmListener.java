/*
 * Click listener that passes ScreenCode.AFFILIATION_AND_BASES_CONFIRMATION to the listener of the
 * given SubMenuLayout. That listener is read at click time, so it must be set by then.
 */
package app.ui.menu;

import android.view.View;

import app.notice.codes.ScreenCode;

import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;

public class AffiliationAndBasesConfirmListener implements View.OnClickListener {


    public final SubMenuLayout subMenuLayout;

    public AffiliationAndBasesConfirmListener(SubMenuLayout subMenuLayout) {
        this.subMenuLayout = subMenuLayout;
    }

    @Override
    public void onClick(View v) {
        subMenuLayout.listener.onSubMenuSelected(ScreenCode.AFFILIATION_AND_BASES_CONFIRMATION);
    }
}
