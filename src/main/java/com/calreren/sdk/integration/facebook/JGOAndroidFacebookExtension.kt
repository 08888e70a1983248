/*
 * Connects the SDK's action system to the Facebook SDK for login and link sharing. One
 * CallbackManager per instance is shared by the login callback registered in init and by every
 * share dialog. Activity results observed from the activity interactor are forwarded to that
 * manager, which is how Facebook outcomes reach those callbacks. getAction returns a handler only
 * for FACEBOOK_CONNECT, which starts login. shareAction exposes doShareFacebook, which suspends
 * until the share dialog reports an outcome.
 */
package com.calreren.sdk.integration.facebook

import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.ShareData as JGOShareData
import com.calreren.sdk.util.observeEach
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Keep
class JGOAndroidFacebookExtension(
    private val context: JGOAndroidExtensionContext
): ActionHost {
    companion object {
        private val TAG = "JGOAndroidFacebookExtension"
    }

    /**
     * Shared by the login callback and each share dialog; it only receives results because init
     * forwards activity results to it.
     */
    private val callbackManager = CallbackManager.Factory.create()

    private val logger: JGOLogger
        get() = context.base.logger

    init {
        // Registered once, at construction, so the outcome of any later FACEBOOK_CONNECT login is
        // handled here rather than by the action handler.
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    context.base.report.logInfo(JGOReportEventType.FACEBOOK_CONNECT, "successfully logged into facebook, let get user email...")
                    val facebookCallback = GraphRequest.GraphJSONObjectCallback { userJson, _ -> }
                    val accessToken = loginResult.accessToken
                    val request =
                        GraphRequest.newMeRequest(accessToken, facebookCallback)
                    // The fields parameter limits the Graph "me" response to id, name and email.
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {}
                override fun onError(exception: FacebookException) {}
            },
        )

        // Facebook login and share dialogs report their outcome through onActivityResult, so
        // without this forwarding neither callback would fire and a share would stay suspended.
        context.activityInteractor.activityResultEvents.observeEach { result ->
            callbackManager.onActivityResult(result.requestCode, result.resultCode, result.data)
        }
    }

    /**
     * Resumes the share continuation on success, cancel and error alike.
     */
    private class ShareCallback(
        private val continuation: Continuation<Unit>
    ): FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            continuation.resume(Unit)
        }

        override fun onCancel() {
            continuation.resume(Unit)
        }

        override fun onError(error: FacebookException) {
            continuation.resume(Unit)
        }
    }

    /**
     * Builds link content from the share data and returns only once ShareCallback resumes it. A
     * non-empty imageUrl takes priority over storeUrl as the content URL; for example, with
     * imageUrl "" the storeUrl is used. A null or empty description becomes an empty quote.
     */
    suspend fun doShareFacebook(data: JGOShareData) {
        val description = data.description
        val imgUrl = data.imageUrl
        val storeUrl = data.storeUrl

        val builder = ShareLinkContent.Builder()

        val fullUrl = Uri.parse(storeUrl)
        val shareContent = builder
            .setQuote(if (description.isNullOrEmpty()) "" else description)
            .setRef("ref")
            .setContentUrl(if (imgUrl.isNullOrEmpty()) fullUrl else Uri.parse(imgUrl))
            .build()

        // With no main activity, the method returns at once and no dialog is shown.
        val parent: JGOMainActivity = context.activityInteractor.mainActivity ?: return

        // ShareCallback resumes on success, cancel and error alike, so the caller cannot tell
        // those outcomes apart.
        suspendCoroutine<Unit> { cont ->
            val shareDialog: ShareDialog = ShareDialog(parent)
            shareDialog.registerCallback(callbackManager, ShareCallback(cont))
            shareDialog.show(shareContent)
        }
    }

    override fun getAction(params: ActionParams): ActionHandler? {
        return when (params.actionType) {
            // Login runs on the SDK's foreground dispatcher. Its result arrives later through the
            // callback registered in init, not through this handler.
            JGOActionType.FACEBOOK_CONNECT -> JGOAction { sdk ->
                withContext(sdk.executor.foregroundDispatcher) {

                    LoginManager
                        .getInstance()
                        .logInWithReadPermissions(
                            context.activityInteractor.mainActivity!!,
                            listOf("public_profile","user_friends", "email"),
                        )
                }
            }

            else -> null
        }
    }

    /**
     * Exposes doShareFacebook as a function reference, so the host can share without depending on
     * this class.
     */
    override val shareAction: (suspend (JGOShareData) -> Unit)?
        get() = ::doShareFacebook
}
