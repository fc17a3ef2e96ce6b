/*
 * Gets one location fix for a subclass screen, after checking that GPS or network location can be
 * used, that the device is online and that the fine-location permission is granted.
 * requestLocation runs these checks and shows a dialog for the first one that fails. If all pass,
 * it registers this activity for updates on every provider and posts a 20-second timeout. The
 * first fix cancels the timeout, removes the updates and hands the location to onLocationFound. If
 * the timeout fires first, it removes the updates and shows error E024. A refused permission comes
 * back through onRequestPermissionsResult, which retries or points the user to the app settings.
 */
package app.callbacks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.dialog.ErrorDialogFragment;
import app.dialog.LocationSettingsDialogFragment;
import app.dialog.MessageDialogFragment;
import app.model.LocationProvider;
import app.net.ResultCode;
import app.util.AppUtils;

import java.util.List;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;

public abstract class BaseLocationActivity extends RequestActivity implements LocationListener,
        MessageDialogFragment.DismissListener {

    /**
     * Null until a subclass assigns it. requestLocation dereferences it before any null check, so
     * it must be set before that call.
     */
    public LocationManager locationManager;
    /**
     * Set true just before updates are requested, and set false on the first fix or on the
     * timeout.
     */
    public boolean isLocating;  // flag indicator to know if geolocation request is ongoing.
    /**
     * Set true by the first fix as well as by the timeout, so whichever comes first wins and the
     * other is ignored.
     */
    public boolean hasTimedOut; // check if geolocation timed out. To prevent unnecessary update after timeout.
    /**
     * Holds the 20-second timeout runnable posted by requestLocation, which runs on the thread
     * that created the activity.
     */
    public Handler handler = new Handler();
    /**
     * Cleared at the start of each request and then filled by onLocationChanged.
     */
    public Location lastLocation;

    // region Location Callbacks

    @Override
    public void onLocationChanged(Location location) {
        location.getProvider();
        // A fix replaces the stored one when nothing is stored yet, when it comes from the same
        // provider, or when it comes from "gps". For example, with a network fix stored, a later
        // network fix replaces it, and a gps fix replaces either.
        if (lastLocation == null
                || lastLocation.getProvider().equals(location.getProvider())
                || location.getProvider().equals("gps")) {
            lastLocation = location;
        }
        // Stops every provider after the first accepted callback, so one request yields at most
        // one delivered fix.
        stopLocationUpdates();
        // Removes the pending timeout runnable, and anything else queued on this handler, so E024
        // is not shown after a successful fix.
        handler.removeCallbacksAndMessages(null);
        // This guard drops a fix that arrives after the timeout has already shown its error.
        if (!hasTimedOut) {
            hasTimedOut = true;
            isLocating = false;
            onLocationFound(lastLocation);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * To be implemented by the subclass as a callback once the location has been found.
     */


    // region LOCATION METHODS

    public abstract void onLocationFound(Location location);

    /**
     * Runs when the permission explanation dialog shown by requestLocation is dismissed. Code 1001
     * is the case onRequestPermissionsResult handles.
     */
    @Override
    public void onDismissed() {
        // Runtime permission requests exist only above API 22; older devices grant the permission
        // at install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
        }
    }

    public void stopLocationUpdates() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Without the permission it returns without calling removeUpdates.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

    }

    /**
     * The checks run in a fixed order: location source, then connectivity, then permission. Each
     * failure shows its own dialog and returns before the progress dialog appears.
     */
    public void requestLocation() {
        boolean gpsEnabled = true;
        if (!locationManager.isProviderEnabled(LocationProvider.GPS_PROVIDER.providerName)) {
            boolean hasNetwork = AppUtils.isNetworkConnected(AppController.getInstance());
            boolean canUseNetwork = locationManager.isProviderEnabled(LocationProvider.NETWORK_PROVIDER.providerName);

            // When GPS is off, the request goes ahead only if the device is online and the network
            // provider is enabled. For example, GPS off with network on and connected gives true;
            // GPS off with the network provider disabled gives false.
            gpsEnabled = (hasNetwork && canUseNetwork);
        }

        if (!gpsEnabled) {
            new LocationSettingsDialogFragment()
                    .showSafely(this);
            return; // early return
        }

        // The device must be online even when GPS is on; otherwise error E003 is shown.
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            ErrorDialogFragment.fromErrorCode(ResultCode.E003).showSafely(this);
            return; // early return
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                String title = getString(R.string.CMN_DLG_001);
                String message = getString(R.string.CMN_DLG_002);

                // The argument keys "a", "b" and "c" are read by MessageDialogFragment. "c" is set
                // to null here.
                MessageDialogFragment dialog = new MessageDialogFragment();
                Bundle args = new Bundle();
                args.putString("c", null);
                args.putString("a", title);
                args.putString("b", message);
                dialog.setArguments(args);
                dialog.showSafely(this);

                return;
            }
        }
        // The timeout path dismisses this progress dialog. onLocationChanged does not dismiss it
        // itself.
        AppUtils.showProgressDialog(this, true);

        // On API 23 and above, the block above has already returned when the permission is
        // missing, so every path that reaches this line passes the test.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // With no locationManager, no updates are requested, but the timeout below is still
            // posted and reports E024 after 20 seconds.
            if (locationManager != null) {
                isLocating = true;
                // Reset so that the first fix of this request is delivered, and is not passed over
                // for a gps fix kept from an earlier request.
                hasTimedOut = false;
                lastLocation = null;
                List<String> providers = locationManager.getAllProviders();
                for (String provider : providers) {
                    // Each provider reported by the manager is asked for updates at least 3000 ms
                    // and 1 m apart. All of them share this activity as the listener.
                    locationManager.requestLocationUpdates(provider, 3000, 1f, this);
                }
            }
        }


        // Posted on every path that gets past the checks, including the one where locationManager
        // is null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLocating = false;
                hasTimedOut = true;

                stopLocationUpdates();
                AppUtils.dismissProgressDialog(BaseLocationActivity.this);
                ErrorDialogFragment.fromErrorCode(ResultCode.E024).showSafely(BaseLocationActivity.this);
            }
        }, 20000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                // permissions[i] and grantResults[i] describe the same permission, so the loop
                // reads both arrays by index.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                // A grant runs requestLocation again, so the source and
                                // connectivity checks are repeated before any updates begin.
                                requestLocation();
                            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                                    !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                // shouldShowRequestPermissionRationale returns false once the user
                                // has chosen not to be asked again. The system then shows no
                                // prompt, so this dialog offers a way to the app details screen
                                // instead.
                                new AlertDialog.Builder(this)
                                        .setTitle(getString(R.string.ERR_000_001))
                                        .setMessage(getString(R.string.APP002_E026))
                                        .setPositiveButton(R.string.TOP_007_011, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                // A "package" URI holding this app's package name
                                                // makes the settings intent open this app's details
                                                // page. The negative button only closes the dialog.
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(R.string.TOP_007_010, null)
                                        .create()
                                        .show();
                            }
                            break;
                    }
                }
                break;
        }

    }

}
