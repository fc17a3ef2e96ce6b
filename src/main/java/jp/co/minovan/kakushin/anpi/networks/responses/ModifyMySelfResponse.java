/*
 * Carries a single mailTest string, which the constructor stores unchanged in a final field.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

public class ModifyMySelfResponse extends ApiResponseObject implements Serializable {
    public final String mailTest;

    public ModifyMySelfResponse(String mailTest) {
        this.mailTest = mailTest;
    }
}
