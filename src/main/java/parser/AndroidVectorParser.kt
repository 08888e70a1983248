/*
 * Wraps an XML pull parser and reads typed attribute values from a TypedArray, mostly through the
 * androidx TypedArrayUtils name-based lookups. After every read or obtain, the TypedArray's
 * changing-configurations mask is ORed into config. The mask therefore grows across calls and
 * records every configuration the values read so far depend on. Equality and hashing use both the
 * parser and that accumulated mask.
 */
package parser

import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser
import android.content.res.ColorStateList
import androidx.core.content.res.TypedArrayUtils

class AndroidVectorParser(xmlParser: XmlResourceParser) {

    @JvmField
    val xmlParser: XmlPullParser = xmlParser

    /**
     * Bitmask of configuration changes gathered from every TypedArray touched so far; it starts at
     * 0, only gains bits and is never cleared here.
     */
    @JvmField
    var config: Int = 0

    /**
     * Reads by index only, without the parser name lookup the other getters use, but still records
     * the array's configuration mask.
     */
    fun getStringValue(typedArray: TypedArray, index: Int): String? {
        val value = typedArray.getString(index)
        addConfigChanges(typedArray.changingConfigurations)
        return value
    }

    fun getFloatValue(attributes: TypedArray, name: String, resourceId: Int, defaultValue: Float): Float {
        val value = TypedArrayUtils.getNamedFloat(
            attributes,
            xmlParser,
            name,
            resourceId,
            defaultValue
        )
        addConfigChanges(attributes.changingConfigurations)
        return value
    }

    fun getIntValue(
        attributes: TypedArray,
        name: String,
        resourceId: Int,
        defaultValue: Int
    ): Int {
        val value = TypedArrayUtils.getNamedInt(
            attributes,
            xmlParser,
            name,
            resourceId,
            defaultValue
        )
        addConfigChanges(attributes.changingConfigurations)
        return value
    }

    fun getComplexValue(
        attributes: TypedArray,
        theme: Resources.Theme?,
        name: String,
        resourceId: Int
    ): ColorStateList? {
        val value = TypedArrayUtils.getNamedColorStateList(
            attributes,
            xmlParser,
            theme,
            name,
            resourceId
        )
        addConfigChanges(attributes.changingConfigurations)
        return value
    }

    fun obtainStyledAttributes(
        res: Resources, theme: Resources.Theme?, set: AttributeSet, attrs: IntArray
    ): TypedArray {
        val typedArray = TypedArrayUtils.obtainAttributes(res, theme, set, attrs)
        // Records the mask as soon as the array is obtained; later getters on the same array add
        // the same bits again, which OR leaves unchanged.
        addConfigChanges(typedArray.changingConfigurations)
        return typedArray
    }

    override fun toString(): String =
        "AndroidVectorParser(xmlParser=$xmlParser, config=$config)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AndroidVectorParser) {
            return false
        }
        if (xmlParser != other.xmlParser) {
            return false
        }
        return config == other.config
    }

    /**
     * Accumulates the [changingConfigurations] into the current set.
     */
    fun addConfigChanges(configs: Int) {
        // OR makes repeated or zero masks harmless. For example, config 0x0004 with configs 0x0100
        // gives 0x0104, and adding 0x0100 again keeps 0x0104.
        config = config or configs
    }

    /**
     * Uses the same two fields as equals, so equal parsers hash alike; because config changes on
     * every read, the hash can change after any getter call.
     */
    override fun hashCode(): Int = xmlParser.hashCode() * 31 + config
}
