package app.ui.menu;

import android.view.View;

import app.notice.codes.ScreenCode;

import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;

/**
 * Click listener that passes ScreenCode.STATUS_REPORT to the given SubMenuLayout's listener. That
 * listener is read at click time, not at construction, so it must be set by then.
 */
public class StatusReportListener implements View.OnClickListener {


    public final SubMenuLayout subMenuLayout;

    public StatusReportListener(SubMenuLayout subMenuLayout) {
        this.subMenuLayout = subMenuLayout;
    }

    @Override
    public void onClick(View v) {
        subMenuLayout.listener.onSubMenuSelected(ScreenCode.STATUS_REPORT);
    }
}
