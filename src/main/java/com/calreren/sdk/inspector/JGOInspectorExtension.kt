package com.calreren.sdk.inspector

import com.calreren.sdk.infra.ActionHost

/**
 * An extension that also takes the target of an `inspect` deep link.
 */
interface JGOInspectorExtension : ActionHost, TextCallback
