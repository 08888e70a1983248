/*
 * Base Application that starts the SDK and reacts to its data events. init builds the
 * JGOSDKDelegate, subscribes this object as an observer and keeps the delegate's scene stack. It
 * must run before any event arrives, because observe reports errors through the lateinit delegate.
 * observe accepts only jgo_get_data events, cuts the JSON out of the event text, drops payloads
 * carrying an error key and routes the rest by requested_data_type to a handler that reads the
 * matching field.
 */
package com.calreren.sdk.android

import android.app.Application
import com.calreren.sdk.JGOSDKDataType
import com.calreren.sdk.JGOSDKDelegate
import com.calreren.sdk.JGOSDKEvent
import com.calreren.sdk.ServiceInterceptorProvider
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.util.Observer
import com.calreren.sdk.property.AppConfig
import org.json.JSONException
import org.json.JSONObject

abstract class JGOApplication : Application(), Observer<JGOSDKEvent> {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var jgoSDKDelegate: JGOSDKDelegate

    /**
     * Null until init copies it from the delegate's singletons.
     */
    var sceneStack: SceneStackActions? = null

    fun init(
        app: AppConfig,
        crashReporter: Observer<JGOLogger.ReportedError>?,
        breadcrumbHandler: Observer<JGOLogger.Breadcrumb>?,
        interceptorProvider: ServiceInterceptorProvider?,
        isDevMode: Boolean,
    ) {
        // The delegate must exist before this object can observe it, and the scene stack comes
        // from its singletons.
        jgoSDKDelegate = JGOSDKDelegate(this, app, crashReporter, breadcrumbHandler, interceptorProvider, isDevMode)
        jgoSDKDelegate.addObserver(this)
        sceneStack = jgoSDKDelegate.getSingletons().sceneStack
    }

    companion object {
        private const val TAG = "JGOApplication"
    }

    override fun observe(data: JGOSDKEvent) {
        val eventType = data.type
        val eventData = data.data
        // Matched without regard to case, so JGO_GET_DATA is accepted too.
        val isCalreRenDataAction = eventType.equals("jgo_get_data", ignoreCase = true)

        // the JSON payload sits between a 17-character prefix and a 2-character suffix
        if (isCalreRenDataAction && eventData != null) {
            // eventData must be at least 19 characters long. A shorter string throws
            // StringIndexOutOfBoundsException, which the JSONException catch below does not
            // handle.
            val dataAsString = eventData.substring(17, eventData.length - 2)
            // With a 30-character eventData, the slice kept above covers indexes 17 to 27, which
            // is 11 characters that must then parse as a JSON object.
            try {
                val json = JSONObject(dataAsString)
                if (!isDataValid(json)) return

                // A missing requested_data_type throws JSONException, which is logged through the
                // delegate's logger rather than rethrown. Unrecognized types fall to the empty
                // else.
                val requestType = json.getString("requested_data_type")
                when (JGOSDKDataType.getDataType(requestType)) {
                    // Each handler reads its field with getString, so a missing key also ends in
                    // the catch below.
                    JGOSDKDataType.LOCATION -> handleCalrerenData_Location(json)

                    JGOSDKDataType.API_KEY -> handleCalrerenData_ApiKey(json)

                    JGOSDKDataType.SESSION_KEY -> handleCalrerenData_SessionKey(json)

                    JGOSDKDataType.DEVICE_TOKEN -> handleCalrerenData_DeviceToken(json)

                    JGOSDKDataType.PLAYER_INFO -> handleCalrerenData_PlayerInfo(json)

                    else -> {}
                }
            } catch (e: JSONException) {
                JGOLogger.reportError(jgoSDKDelegate.getSingletons().logger, e)
            }
        }
    }

    /**
     * Needs both the location field and location-extra; if either is missing, getString throws.
     */
    private fun handleCalrerenData_Location(json: JSONObject) {
        @Suppress("UNUSED_VARIABLE")
        val locationJson = json.getString(JGOSDKDataType.LOCATION.jsonName)
        @Suppress("UNUSED_VARIABLE")
        val locationExtra = json.getString("location-extra")
    }

    private fun handleCalrerenData_ApiKey(json: JSONObject) {
        @Suppress("UNUSED_VARIABLE")
        val apiKey = json.getString(JGOSDKDataType.API_KEY.jsonName)
    }

    private fun handleCalrerenData_DeviceToken(json: JSONObject) {
        @Suppress("UNUSED_VARIABLE")
        val deviceToken = json.getString(JGOSDKDataType.DEVICE_TOKEN.jsonName)
    }

    private fun handleCalrerenData_PlayerInfo(json: JSONObject) {
        @Suppress("UNUSED_VARIABLE")
        val playerInfo = json.getString("playerid")
    }

    private fun handleCalrerenData_SessionKey(json: JSONObject) {
        @Suppress("UNUSED_VARIABLE")
        val sessionKey = json.getString(JGOSDKDataType.SESSION_KEY.jsonName)
    }

    /**
     * Any error key makes the payload invalid, whatever its value, because getString returns a
     * string when the key exists and throws only when it is absent.
     */
    private fun isDataValid(json: JSONObject): Boolean {
        try {
            // getString will throw an exception if it doesn't exist, so we have to use
            // a throw/catchblock instead of a return statement :/
            val t = json.getString("error")
            if (t != null) return false
        } catch (e: JSONException) {
            // we will get a JSON exception if there is no error property, which is good!
        }
        return true
    }
}
