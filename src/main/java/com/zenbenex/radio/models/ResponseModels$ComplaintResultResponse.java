/*
 * Response envelope whose result is a single complaint outcome.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.domain.DataModel$ComplaintResult;
import com.zenbenex.radio.net.NetResponse;

public class ResponseModels$ComplaintResultResponse extends NetResponse<DataModel$ComplaintResult> {}
