/*
 * Click listener that passes ScreenCode.ANPIKUN to the given SubMenuLayout's listener. That
 * listener is read only when a click happens, so it must be set by then.
 */
package app.ui.menu;

import android.view.View;

import app.notice.codes.ScreenCode;

import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;

public class AnpikunListener implements View.OnClickListener {

    public final SubMenuLayout subMenuLayout;

    public AnpikunListener(SubMenuLayout subMenuLayout) {
        this.subMenuLayout = subMenuLayout;
    }

    @Override
    public void onClick(View v) {
        subMenuLayout.listener.onSubMenuSelected(ScreenCode.ANPIKUN);
    }
}
