/*
 * Response envelope whose result is a list of channels.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.net.NetResponse;

import java.util.List;

public class ResponseModels$StationListResponse extends NetResponse<List<DataModel$ChannelData>> {}
