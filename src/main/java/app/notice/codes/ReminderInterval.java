/*
 * Lists reminder interval choices in minutes, each wrapping an IntervalItem that pairs a label
 * resource with its minute count and can serve as a selectable item. fromMinutes maps a stored
 * minute value back to its item.
 */
package app.notice.codes;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;

import app.dialog.SelectableItem;

/**
 * 再通知間隔（分）ReminderInterval
 *
 */
public enum ReminderInterval{
    OFF(new IntervalItem(R.string.PSET_006_003, 0)),
    FIVE(new IntervalItem(R.string.PSET_006_004 , 5)),
    TEN(new IntervalItem(R.string.PSET_006_005 , 10)),
    FIFTEEN(new IntervalItem(R.string.PSET_006_006 ,15));

    public final IntervalItem item;

    ReminderInterval(IntervalItem item){
        this.item = item;
    }

    public static class IntervalItem implements SelectableItem {
        public int textRes;
        public int minutes;

        public IntervalItem(int textRes, int minutes){
            this.textRes = textRes;
            this.minutes = minutes;
        }

        @Override
        public String getItemText() {
            // Resolves the label through the application instance each time it is called.
            return AppController.getInstance().getString(textRes);
        }
    }

    public static IntervalItem fromMinutes(int minutes){
        for(ReminderInterval s : values()){
            if(s.item.minutes == minutes){
                return s.item;
            }
        }
        // Minutes outside 0, 5, 10 and 15, such as 7, yield null.
        return null;
    }
}
