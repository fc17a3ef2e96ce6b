package jp.co.minovan.kakushin.anpi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Top: the menus the services allow, notice counts and unreported marks, and where each menu leads. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void menusCountsAndMarksOpenTheirScreens() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class,
                TestLogin.as("LOCAL01", "user1", "pass1")).setup().get();
        TestLogin.await(() -> top.findViewById(R.id.warning_mark_0101).getVisibility() == View.VISIBLE);
        assertEquals(top.getString(R.string.TOP_010_015, "2"),
                ((TextView) top.findViewById(R.id.text_info_administrator)).getText().toString());
        for (int id : new int[] {R.id.layout_disaster_management, R.id.layout_contact_management,
                R.id.layout_emergency_call_manegement, R.id.layout_minovan_saigai_infomation}) {
            assertEquals(View.VISIBLE, top.findViewById(id).getVisibility());
        }

        int[] buttons = {R.id.btn_top_menu_0001, R.id.btn_top_menu_0101, R.id.btn_top_menu_0201,
                R.id.btn_top_menu_0301, R.id.btn_top_menu_0302, R.id.btn_top_menu_0401};
        String[] screens = {"user_menu.InformationListActivity", "DisasterListActivity", "ContactListActivity",
                "InstructionsListActivity", "EmergencyCallListActivity", "DisasterInfoListActivity"};
        for (int i = 0; i < buttons.length; i++) {
            top.findViewById(buttons[i]).performClick();
            assertEquals("jp.co.minovan.kakushin.anpi.activities." + screens[i],
                    shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
