/*
 * Carries a disaster code and a position, turns the double coordinates into strings and fixes
 * gpsPositionDiv to "01".
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class RegisterReportLocationRequest extends ApiRequestObject {
    final public String disasterCode;
    final public String latitude;
    final public String longitude;
    final public String gpsPositionDiv;
    final public String rrkiLbl;

    public RegisterReportLocationRequest(String disasterCode, double latitude, double longitude, String rrkiLbl) {
        this.disasterCode = disasterCode;
        // String.valueOf gives Java's double text: 35.5 becomes "35.5", while 0.0001 becomes
        // "1.0E-4".
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.gpsPositionDiv = "01";
        this.rrkiLbl = rrkiLbl;
    }
}
