/*
 * Carries a ServiceList array together with three strings, knkySanshSybt, url and noticeMsg, each
 * stored unchanged in a final field; no decodeResponse override here rewrites them.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import jp.co.minovan.kakushin.anpi.networks.responses.items.ServiceList;

public class PushControlResponse extends ApiResponseObject {
    public final ServiceList[] srvcList;
    public final String knkySanshSybt;
    public final String url;
    public final String noticeMsg;

    public PushControlResponse(ServiceList[] srvcList,String knkySanshSybt,String url,String noticeMsg) {
        this.srvcList = srvcList;
        this.knkySanshSybt = knkySanshSybt;
        this.url = url;
        this.noticeMsg = noticeMsg;
    }
}
