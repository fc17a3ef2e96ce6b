/*
 * Serializable data holder for one manager account entry: three public mutable strings, url,
 * qrkey1 and qrkey2, with no logic of its own.
 */
package jp.co.minovan.kakushin.anpi.networks.requests.items;

import java.io.Serializable;

//====================================================================
/**
 * MgrAccountInfo
 * get mgr list item in GetMgrListRequest
 */
//====================================================================

@SuppressWarnings("unused")
public class MgrAccountInfo implements Serializable {

    public String url;
    public String qrkey1;
    public String qrkey2;
}
