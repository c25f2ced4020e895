/*
 * Response envelope whose result is a list of filter options.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.domain.DataModel$FilterItemData;
import com.zenbenex.radio.net.NetResponse;

import java.util.List;

public class ResponseModels$FilterListResponse extends NetResponse<List<DataModel$FilterItemData>> {}
