/*
 * Lists notification sound choices, each wrapping a SoundItem with a label resource, a stored code
 * and a raw sound resource; fromCode turns a stored code back into its item.
 */
package app.notice.codes;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;

import app.dialog.SelectableItem;

/**
 * 通知音（着信音）SoundOption
 */
public enum SoundOption {

    DEFAULT(new SoundItem(R.string.PSET_004_002, "00", 0)),
    NOISY(new SoundItem(R.string.PSET_004_003, "01", R.raw.audiostock_232411_cut));

    public final SoundItem item;

    SoundOption(SoundItem item) {
        this.item = item;
    }

    public static class SoundItem implements SelectableItem {
        public int textRes;
        public String code;
        public int soundRes;

        public SoundItem(int textRes, String code, int soundRes) {
            this.textRes = textRes;
            this.code = code;
            this.soundRes = soundRes;
        }

        @Override
        public String getItemText() {
            // Looks the label up through the application instance when called.
            return AppController.getInstance().getString(textRes);
        }
    }

    public static SoundItem fromCode(String code) {
        for (SoundOption s : values()) {
            if (s.item.code.equals(code)) {
                return s.item;
            }
        }
        // Codes other than "00" and "01", and null, return null.
        return null;
    }
}
