package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey

/** A group of attributes of a box, looked up by key; null for keys it does not hold */
interface AttributeProvider {
    fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>?
}

/** Attributes a parent box attaches to each of its children */
interface JGOChildExtension : AttributeProvider
