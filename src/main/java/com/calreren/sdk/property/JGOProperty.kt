/*
 * Holds one property's configuration and resolves optional settings to defaults when it is built.
 * The primary constructor rejects a blank API key. A missing or blank SMS keyword or scheme falls
 * back to the property code, and a missing splash loader bar color falls back to a fixed hex
 * value. The secondary constructors either read a string map by config key names or take just a
 * code and key.
 */
package com.calreren.sdk.property

import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.util.HexColor
import com.calreren.sdk.property.PropertyCode

class JGOProperty(
    val propertyCode: PropertyCode,
    val apiKey: String,
    smsKeyword: String? = null,
    val propertyWebsiteUrl: String? = null,
    val fbAppId: String? = null,
    splashLoaderBar: HexColor? = null,
    val navigationBarTheme: SystemBarTheme? = null,
    val statusBarTheme: SystemBarTheme? = null,
    val supportUSB: Boolean = false,
    val propName: String? = null,
    scheme: String? = null
) {
    init {
        // Throws IllegalArgumentException for an empty or whitespace-only key; the map constructor
        // throws on a missing key, but a present blank key only fails here.
        require(apiKey.isNotBlank())
    }

    /**
     * Null and blank both fall back, so an override of "  " yields propertyCode.code.
     */
    val smsKeyword: String = smsKeyword?.let { if (it.isNotBlank()) it else propertyCode.code }
        ?: propertyCode.code

    // default to propertyCode if scheme is not set
    val scheme: String = scheme?.let { if (it.isNotBlank()) it else propertyCode.code }
        ?: propertyCode.code

    // default splash loader bar color
    val splashLoaderBar: HexColor = splashLoaderBar ?: HexColor("#0067c0")

    /**
     * Only the code, website URL and fbAppId are printed, so the API key stays out of logs; null
     * values print as "null".
     */
    override fun toString() = buildString {
        append("property(")
        append(propertyCode)
        append("), websiteURL=")
        append(propertyWebsiteUrl)
        append(" fbAppId=")
        append(fbAppId)
    }

    // builds a property from its config map
    constructor(propCode: String, config: Map<String, String>) : this(
        propertyCode = PropertyCode(propCode),
        apiKey = config["apiKey"] ?: throw IllegalArgumentException("API key must not be blank"),
        smsKeyword = config["overrideSmsKeyword"],
        propertyWebsiteUrl = config["websiteUrl"],
        fbAppId = config["fbAppId"],
        splashLoaderBar = HexColor.parseOrNull(config["splashLoaderBar"]) ?: HexColor("#0067c0"),
        navigationBarTheme = config["navigationBarTheme"]?.let { SystemBarTheme.Companion.fromJsonValue(it) },
        statusBarTheme = config["statusBarTheme"]?.let { SystemBarTheme.Companion.fromJsonValue(it) },
        supportUSB = config["supportUSB"]?.toBoolean() ?: false,
        propName = config["propName"],
        scheme = config["scheme"]
    )

    /**
     * Every other setting takes its default, so smsKeyword and scheme both equal this code.
     */
    constructor(propertyCode: String, apiKey: String) : this(PropertyCode(propertyCode), apiKey)
}
