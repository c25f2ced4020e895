/*
 * Response envelope whose result is a list of id and name pairs.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.domain.DataModel$NameIdData;
import com.zenbenex.radio.net.NetResponse;

import java.util.List;

public class ResponseModels$ComplainListResponse extends NetResponse<List<DataModel$NameIdData>> {}
