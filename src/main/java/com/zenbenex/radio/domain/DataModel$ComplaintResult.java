/*
 * Holds a complaint's outcome, a message and a status flag; toString yields just the message.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DataModel$ComplaintResult implements Serializable {
    public String message;
    public boolean status;

    @Override
    public String toString() {
        return message;
    }
}
