/*
 * Carries a single array of TargetRegion items; the constructor stores the array reference as
 * given, including null, and nothing here decodes it.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.TargetRegion;

public class GetSubAreasListResponse extends ApiResponseObject implements Serializable {
  public final TargetRegion[] targetListTiiki;

  public GetSubAreasListResponse(TargetRegion[] targetListTiiki) {
    this.targetListTiiki = targetListTiiki;
  }
}
