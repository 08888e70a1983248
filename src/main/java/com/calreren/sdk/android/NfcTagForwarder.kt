/*
 * Sends each discovered NFC tag into the channel, blocking the callback thread until the channel
 * accepts it; a failed send is ignored.
 */
package com.calreren.sdk.android

import android.nfc.NfcAdapter
import android.nfc.Tag
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking

class NfcTagForwarder(private val channel: SendChannel<Tag>) :
    NfcAdapter.ReaderCallback {
    override fun onTagDiscovered(tag: Tag) {
        channel.trySendBlocking(tag)
    }
}
