/*
 * Base type for the response classes here, carrying a Result and a tag string; being Serializable,
 * every subclass is Serializable too.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

//====================================================================
/**
 * ApiResponseObject
 * all api call back will extend this class
 */
//====================================================================

public class ApiResponseObject implements Serializable {
    public Result result;
    public String tag;

    /**
     * Default no-op; subclasses such as GetMySelfResponse override it to post-process their fields
     * after construction.
     */
    public void decodeResponse() {
    }
}
