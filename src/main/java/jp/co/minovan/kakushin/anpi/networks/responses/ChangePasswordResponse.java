/*
 * Carrier for two flag strings, pswdMjKbn and initPswdFlg, both final and set once by the
 * constructor, alongside the result and tag inherited from ApiResponseObject.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

//====================================================================
/**
 * ChangePasswordResponse
 * response of ChangePasswordRequest
 */
//====================================================================

public class ChangePasswordResponse extends ApiResponseObject implements Serializable {
    public final String pswdMjKbn;

    public final String initPswdFlg;

    public ChangePasswordResponse(String pswdMjKbn, String initPswdFlg) {
        this.pswdMjKbn = pswdMjKbn;
        this.initPswdFlg = initPswdFlg;
    }
}
