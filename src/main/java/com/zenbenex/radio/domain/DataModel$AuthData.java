/*
 * Holds the token fields of an access response together with a message.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DataModel$AuthData implements Serializable {
    public String access_token;
    public long expires_in;
    public String refresh_token;

    public String message;
}
