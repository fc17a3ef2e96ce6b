/*
 * Maps two constants to the LocationManager provider name strings for network and GPS location.
 */
package app.model;

import android.location.LocationManager;

public enum  LocationProvider {

    NETWORK_PROVIDER(LocationManager.NETWORK_PROVIDER),
    GPS_PROVIDER(LocationManager.GPS_PROVIDER),
    ;

    public final String providerName;
    private LocationProvider(String name) {
        providerName = name;
    }
}
