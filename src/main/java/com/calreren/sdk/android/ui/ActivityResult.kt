/*
 * Carries one activity-result callback's request code, result code and optional returned intent.
 */
package com.calreren.sdk.android.ui

import android.content.Intent

data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?)
