/*
 * A named filter option with a description; toString gives "null" rather than null when name is
 * unset.
 */
package com.zenbenex.radio.domain;

public class DataModel$FilterItemData extends DataModel$NameIdData {
    public String description;

    @Override
    public String toString() {
        return "" + name;
    }
}
