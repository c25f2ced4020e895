/*
 * A server error with an id, -1 until set, and a message.
 */
package com.zenbenex.radio.net;

public class Error {
    public int id = -1;
    public String message;

    @Override
    public String toString() {
        return "ERROR " + id + ": " + message;
    }
}
