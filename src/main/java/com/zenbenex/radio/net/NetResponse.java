/*
 * Envelope for every server reply; AppRequest treats a non-null error as failure.
 */
package com.zenbenex.radio.net;

public class NetResponse<T> {
    public Error error;
    public T result;
}
