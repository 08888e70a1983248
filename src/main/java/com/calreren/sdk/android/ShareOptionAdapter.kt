package com.calreren.sdk.android

import android.content.Context
import android.widget.ArrayAdapter

/** Lists the share options by name, in the order of the given list. */
class ShareOptionAdapter(context: Context, options: List<JGOAndroidShareDialog.ShareOption>) :
    ArrayAdapter<JGOAndroidShareDialog.ShareOption>(context, android.R.layout.select_dialog_item, options)
