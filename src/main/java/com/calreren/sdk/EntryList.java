/*
 * Holds one list of NfcRecord items in a final field, keeping the caller's list as passed.
 */
package com.calreren.sdk;

import java.util.ArrayList;
import java.util.List;

public final class EntryList {
    public final List<NfcRecord> items;

    public EntryList(final ArrayList<NfcRecord> items) {
        this.items = items;
    }
}
