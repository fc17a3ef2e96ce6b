/*
 * Holds a disaster code plus optional noticeKbn, noticeKnd and noticeId; the constructor chosen
 * decides which of them are filled.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class PushControlRequest extends ApiRequestObject {
    final public String disasterCode;
    final public String noticeKbn;
    final public String noticeKnd;
    final public String noticeId;

    /**
     * 繰り返し停止
     * @param disasterCode
     */
    public PushControlRequest(String disasterCode) {
        // Only the disaster code is set; the three notice fields stay null.
        this.disasterCode = disasterCode;
        this.noticeKbn = null;
        this.noticeKnd = null;
        this.noticeId = null;
    }

    /**
     * 開封済フラグ送信
     * @param disasterCode
     * @param noticeKbn
     * @param noticeKnd
     * @param noticeId
     */
    public PushControlRequest(String disasterCode, String noticeKbn, String noticeKnd, String noticeId) {
        // All four values are stored as given. Passing nulls for the notice values yields the same
        // state as the one-argument constructor.
        this.disasterCode = disasterCode;
        this.noticeKbn = noticeKbn;
        this.noticeKnd = noticeKnd;
        this.noticeId = noticeId;
    }
}
