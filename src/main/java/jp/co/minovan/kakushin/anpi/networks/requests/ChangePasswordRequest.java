/*
 * Holds the values for a password change as final public fields; one constructor fills all four,
 * the other fills only the flag.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class ChangePasswordRequest extends ApiRequestObject {
    final public String pswd;
    final public String newPswd;
    final public String newPswdConfirm;
    final public String changePswdFlg;
    public ChangePasswordRequest(String pswd, String newPswd, String newPswdConfirm, String changePswdFlg) {
        this.pswd = pswd;
        this.newPswd = newPswd;
        this.newPswdConfirm = newPswdConfirm;
        this.changePswdFlg = changePswdFlg;
    }
    /**
     * Flag-only form: pswd, newPswd and newPswdConfirm are left null, so only changePswdFlg holds
     * a value.
     */
    public ChangePasswordRequest(String changePswdFlg) {
        this.pswd = null;
        this.newPswd = null;
        this.newPswdConfirm = null;
        this.changePswdFlg = changePswdFlg;
    }
}
