/*
 * Storage contract for a device id and a token set, where tokens can be cleared apart from the
 * device id.
 */
package com.garrorel.pcradio.data.network;

public interface AnonymousAuthSessionStore {
    public String readDeviceId();
    public void saveDeviceId(String deviceId);
    public AnonymousAuthTokens readTokens();
    public void saveTokens(AnonymousAuthTokens tokens);
    public void clearTokens();
}
