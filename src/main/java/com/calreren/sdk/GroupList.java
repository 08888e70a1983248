/*
 * Holds a list of EntryList groups, keeping the caller's list reference.
 */
package com.calreren.sdk;

import java.util.List;

public final class GroupList {
    public final List<EntryList> groups;

    public GroupList(final List<EntryList> groups) {
        this.groups = groups;
    }
}
