/*
 * Files a complaint about one channel. channelId is private, so it appears only in the path, while
 * id_complaint, a primitive and therefore always sent, goes in the query with lang.
 */
package com.zenbenex.radio.models;

public class RequestModels$ComplainRequest extends RequestModels$LangRequest {
    private int channelId;
    public RequestModels$ComplainRequest(int channelId, long id_complaint) {
        super();
        this.channelId = channelId;
        this.id_complaint = id_complaint;
    }

    @Override
    public String getPath() {
        return "channel/" + channelId + "/complain";
    }

    public long id_complaint;
}
