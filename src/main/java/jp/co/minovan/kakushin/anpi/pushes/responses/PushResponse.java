/*
 * Holds the fields of one push notice. The constructor sets ten public final string fields, and
 * message is the only field that can change after construction. It implements Serializable, so its
 * fields are written with the object.
 */
package jp.co.minovan.kakushin.anpi.pushes.responses;

import java.io.Serializable;

public class PushResponse implements Serializable {

    public final String noticeId;
    public final String mlKnrNo;
    public final String noticeKnd;
    public final String disasterCode;
    public final String yokokuCd;
    public final String qrKey1;
    public final String qrKey2;

    public final String pushType;
    public final String ekakCstmrCd;
    public final String noticeKbn;

    /**
     * The only non-final field: it is null after construction until setMessage is called, and
     * callers may read it directly or through getMessage.
     */
    public String message;

    /**
     * The parameter order (pushType, disasterCode, ekakCstmrCd, ...) differs from the order of the
     * field declarations, so callers must match this list and not the fields; every argument is a
     * String, so a swap still compiles.
     */
    public PushResponse(String pushType,
                        String disasterCode,
                        String ekakCstmrCd,
                        String noticeKbn,
                        String qrKey1,
                        String qrKey2,
                        String mlKnrNo,
                        String noticeKnd,
                        String noticeId,
                        String yokokuCd) {
        this.pushType = pushType;
        this.disasterCode = disasterCode;
        this.ekakCstmrCd = ekakCstmrCd;
        this.noticeKbn = noticeKbn;
        this.qrKey1 = qrKey1;
        this.qrKey2 = qrKey2;
        this.mlKnrNo = mlKnrNo;
        this.noticeKnd = noticeKnd;
        this.noticeId = noticeId;
        this.yokokuCd = yokokuCd;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
