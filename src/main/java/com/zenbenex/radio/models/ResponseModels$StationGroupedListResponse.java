/*
 * Response envelope whose result is a list of channels with group arrays.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.domain.DataModel$GroupedChannelData;
import com.zenbenex.radio.net.NetResponse;

import java.util.List;

public class ResponseModels$StationGroupedListResponse extends NetResponse<List<DataModel$GroupedChannelData>> {}
