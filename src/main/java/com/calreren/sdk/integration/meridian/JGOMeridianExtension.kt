/*
 * Configures the Meridian SDK from the MERIDIAN_APP_TOKEN scene global and exposes a show-map
 * action once that succeeds. Each globals update passes the token to setApiToken. That method
 * calls the subclass's configure at most once successfully, and after that it logs and ignores any
 * new token. getAction reads sdkConfigured, so MERIDIAN_SHOW_MAP resolves to a handler only after
 * configure has returned without throwing.
 */
package com.calreren.sdk.integration.meridian

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOExtensionContext
import com.calreren.sdk.ui.ShareData
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.box.params.JGONodeAttributeValueType

abstract class JGOMeridianExtension(
    private val context: JGOExtensionContext,
) : ActionHost {

    init {
        // Runs for each globals notification; a missing global gives a null token.
        context.sceneGlobals.notifier.observeEach { globals ->
            setApiToken(globals.getValue2(MERIDIAN_APP_TOKEN_GLOBAL)?.toString())
        }
    }

    private fun setApiToken(apiToken: String?) {
        val oldToken = this.apiToken
        this.apiToken = apiToken

        // Branch order matters: blank and unchanged tokens are handled before the configured
        // check, so clearing or repeating a token never logs an error.
        when {
            apiToken.isNullOrBlank() -> {
                context.logger.info(TAG, null) { "Global $MERIDIAN_APP_TOKEN_GLOBAL is not configured" }
            }
            apiToken == oldToken -> {
                context.logger.verbose(TAG) { "Meridian SDK token unchanged" }
            }
            // The token field is still updated here, so with A configured, sending B logs this
            // error, and sending B again then logs "unchanged".
            sdkConfigured -> {
                context.logger.error(TAG, null) {
                    "Ignoring Meridian SDK token change, " +
                        "because SDK is already configured."
                }
            }
            else -> {
                context.logger.verbose(TAG) { "Initializing Meridian SDK..." }
                try {
                    configure(apiToken)
                    context.logger.verbose(TAG) { "Successfully initialized Meridian SDK" }
                    sdkConfigured = true
                } catch (e: Throwable) {
                    context.logger.reportError(e)
                }
            }
        }
    }

    /**
     * The configured flag is read at lookup time, so before configuration every action type yields
     * null.
     */
    override fun getAction(params: ActionParams): ActionHandler? =
        if (sdkConfigured) {
            when (params.actionType) {
                JGOActionType.MERIDIAN_SHOW_MAP -> JGOAction { _ ->
                    val locationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
                    val poiId = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)
                    if (locationId.isNullOrBlank() || poiId.isNullOrBlank()) {
                        context.logger.info(TAG, null) { "Location ID and Map ID params are required" }
                    } else {
                        showMap(locationId, poiId)
                    }
                }
                else -> null
            }
        } else {
            null
        }

    companion object {
        private const val TAG = "JGOMeridianExtension"
        private const val MERIDIAN_APP_TOKEN_GLOBAL = "MERIDIAN_APP_TOKEN"
    }

    private var apiToken: String? = null
    private var sdkConfigured = false

    abstract fun configure(apiToken: String)

    /**
     * This extension offers no share action.
     */
    override val shareAction: (suspend (ShareData) -> Unit)?
        get() = null

    abstract suspend fun showMap(locationId: String, poiId: String)
}
