/*
 * Wraps one gmnKbn value, stored unchanged, as the only request field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetMyselfRequest extends ApiRequestObject {
    final public String gmnKbn ;
    public GetMyselfRequest(String gmnKbn) {
        this.gmnKbn = gmnKbn;
    }
}
