/*
 * Event holding a GroupItem in a final field fixed at construction.
 */
package com.garrorel.pcradio.events;

import com.garrorel.pcradio.data.GroupItem;

public class EventSelectGroup {

    public final GroupItem item;

    public EventSelectGroup(GroupItem item) {
        this.item = item;
    }
}
