/*
 * Holds a channel's local database state: its id and whether it is custom or removed. Note that
 * the constructor takes isCustom before isRemoved.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DbChannel$DbData implements Serializable {
    public DbChannel$DbData(int id, boolean isCustom, boolean isRemoved) {
        this.id = id;
        this.isCustom = isCustom;
        this.isRemoved = isRemoved;
    }

    public int id;
    public boolean isRemoved;
    public boolean isCustom;
}
