/*
 * Carries the logger and optional type converter that bindings reach through their context.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

public class BoxContext(
    public val logger: JGOLogger,
    public val util: TypeConverter?
)
