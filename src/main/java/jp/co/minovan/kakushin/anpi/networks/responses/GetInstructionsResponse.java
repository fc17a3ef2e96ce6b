/*
 * Holds disasterName, sijiMsg and url as final strings, plus mailSubject, the only non-final
 * field, which can be reassigned after construction.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

//====================================================================
/**
 * GetInstructionsResponse
 * get all fields of instructions of GetInstructionMessages
 */
//====================================================================

public class GetInstructionsResponse extends ApiResponseObject implements Serializable {

    public final String disasterName;
    public final String sijiMsg;
    public final String url;
    public String mailSubject;

    public GetInstructionsResponse(String disasterName, String sijiMsg, String url, String subject) {
        this.disasterName = disasterName;
        this.sijiMsg = sijiMsg;
        this.url = url;
        // The constructor parameter named subject is stored in the field mailSubject.
        mailSubject = subject;
    }

}
