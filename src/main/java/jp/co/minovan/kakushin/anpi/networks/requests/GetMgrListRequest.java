/*
 * Holds a list of MgrAccountInfo entries by reference rather than as a copy, so later changes the
 * caller makes to that list show up here.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import java.util.ArrayList;

import jp.co.minovan.kakushin.anpi.networks.requests.items.MgrAccountInfo;

public class GetMgrListRequest extends ApiRequestObject {
    final public ArrayList<MgrAccountInfo> userCdAlasList;
    public GetMgrListRequest(ArrayList userCdAlasList) {
        this.userCdAlasList = userCdAlasList;
    }
}
