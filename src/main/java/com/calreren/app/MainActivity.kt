package com.calreren.app

import android.app.Activity
import android.os.Bundle

/**
 * The launcher activity: hands its data (deep link, push `notification:` link) on to the SDK's
 * main activity and closes.
 */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val start = (application as JGOApplication).jgoSDKDelegate.getStartIntent()
        intent.data?.let { start.data = it }
        intent.extras?.let { start.putExtras(it) }
        startActivity(start)
        finish()
    }
}
