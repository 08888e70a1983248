package com.calreren.sdk.util

import java.util.UUID

/**
 * A UUID derived from the text's bytes: the same text always gives the same id.
 */
fun String.toStableId(): String = UUID.nameUUIDFromBytes(toByteArray()).toString()
