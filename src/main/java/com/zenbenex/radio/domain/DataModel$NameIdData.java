/*
 * A serializable id and name pair whose toString returns the name, possibly null.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DataModel$NameIdData implements Serializable {
    public long id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
