/*
 * Carries two final arrays. The constructor's instances argument becomes sanshSisetuList and
 * kytnKaiso becomes kytnKaisoList, both stored by reference with null allowed.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.BasesName;
import jp.co.minovan.kakushin.anpi.networks.responses.items.KyotenKaiso;

public class SearchBasesResponse extends ApiResponseObject implements Serializable {
    public final BasesName[] sanshSisetuList;

    public final KyotenKaiso[] kytnKaisoList;

    public SearchBasesResponse(BasesName[] instances, KyotenKaiso[] kytnKaiso) {
        sanshSisetuList = instances;
        kytnKaisoList = kytnKaiso;
    }
}
