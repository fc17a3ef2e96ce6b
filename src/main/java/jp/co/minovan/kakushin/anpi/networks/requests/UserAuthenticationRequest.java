/*
 * Carries companyCode, userCdAlas and password exactly as given; unlike LoginRequest, it reads
 * nothing from a stored session.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class UserAuthenticationRequest extends ApiRequestObject {
    final public String companyCode;
    final public String userCdAlas;
    final public String password;

    public UserAuthenticationRequest(String companyCode, String userCdAlas, String password) {
        this.companyCode = companyCode;
        this.userCdAlas = userCdAlas;
        this.password = password;
    }
}
