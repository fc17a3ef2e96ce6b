/*
 * Applies a saved setting to SettingsActivity once the server confirms it. On success the progress
 * dialog closes, the activity's switchValue takes the value this callback was built with, and the
 * switch colour is updated for the enabled state. On error switchValue and the switch colour stay
 * as they were, and the error is shown.
 */
package app.callbacks;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.SettingsActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.ModifySettingsResponse;

public class SettingsSaveCallback  extends ApiCallback {
    public final SettingsActivity settingsActivity;
    /**
     * Value copied into switchValue, only after a successful save.
     */
    public final String value;
    /**
     * Passed to updateSwitchColor to choose the switch's look after the save.
     */
    public final boolean enabled;

    public SettingsSaveCallback(SettingsActivity settingsActivity, String tag,
                                String value, boolean enabled) {
        super(tag);
        this.settingsActivity = settingsActivity;
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        ModifySettingsResponse apiResponse = (ModifySettingsResponse) response;
        AppUtils.dismissProgressDialog(settingsActivity);
        settingsActivity.switchValue = value;
        settingsActivity.updateSwitchColor(settingsActivity.settingsSwitch, enabled);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        settingsActivity.showApiError(response);
    }
}
