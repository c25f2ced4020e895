/*
 * Base for requests that send a lang query parameter, added only when non-empty.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.net.BaseRequest$RequestData;

import java.io.Serializable;

public abstract class RequestModels$LangRequest extends BaseRequest$RequestData implements Serializable {
    public String lang;
}
