/*
 * Prompt that sends the user to the system location settings. The positive button starts the
 * ACTION_LOCATION_SOURCE_SETTINGS screen and the negative one just closes. All texts come from
 * string resources, so the fragment needs no arguments.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.minovan.kakushin.anpi.R;

public class LocationSettingsDialogFragment extends BaseDialogFragment {

    public LocationSettingsDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String messageBody = getString(R.string.TOP_007_001);
        String positiveBtnText = getString(R.string.TOP_007_003);
        String negativeBtnText = getString(R.string.TOP_007_002);

        AlertDialog.Builder builder = createBuilder();
        builder.setMessage(messageBody)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Started through the fragment, so it must still be attached when the
                        // button is tapped.
                        startActivity(intent);
                    }
                })
                .setNegativeButton(negativeBtnText, null);

        return builder.create();
    }

}
