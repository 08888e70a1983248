/*
 * Turns an ActionParams into the ActionHandler that carries out that action. create switches on
 * the action type and builds one handler per type, passing either the whole params or only the
 * pieces a handler needs. Types with no branch go to the optional extensionFactory, and the result
 * is null when that is unset or returns nothing.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.span.BeginUploadAction

class ActionFactory {
    /**
     * Host consulted for every action type without a branch in create, such as UNITY or the IGT_
     * entries; while it is null those types produce no handler.
     */
    var extensionFactory: ActionHost? = null

    /**
     * A new handler object is built on every call and nothing is cached, so two calls with the
     * same params give two separate handlers.
     */
    fun create(params: ActionParams): ActionHandler? = when (params.actionType) {
        JGOActionType.HTTP -> JGOADExternalUrl(params)
        JGOActionType.EMAIL -> JGOADExternalEmail(params)
        JGOActionType.TEL -> JGOADExternalDialer(params)
        JGOActionType.SMS -> JGOADExternalSms(params)
        JGOActionType.OPEN_APP -> JGOADExternalApp(params)
        JGOActionType.MAP -> JGOADMap(params)
        JGOActionType.SHARE -> JGOADShare(params)
        // INIT_TRAY and TOGGLE_TRAY share one handler class and differ only by the toggle flag:
        // false for INIT_TRAY, true for TOGGLE_TRAY.
        JGOActionType.INIT_TRAY -> JGOADToggleTray(params, toggle = false)
        JGOActionType.TOGGLE_TRAY -> JGOADToggleTray(params, toggle = true)
        JGOActionType.CHANGE_TRAY -> JGOADChangeTray(params)
        JGOActionType.CLOSE_TRAY -> CloseTrayAction()
        JGOActionType.LOGOUT -> JGOADLogout(params, null)
        JGOActionType.CARD_SCAN -> JGOADCardScan(params)
        JGOActionType.QR_SCAN -> JGOADQRScan(params)
        JGOActionType.SHOW_SPINNER -> ShowSpinnerAction(params)
        // Both submit types build the same handler, with the params first wrapped by
        // SubmitParamsFactory.
        JGOActionType.SUBMIT_FORM, JGOActionType.TRIGGER_SUBMIT -> JGOADSubmitForm(
            SubmitParamsFactory(
                params
            )
        )

        JGOActionType.SHOW_ERROR_MESSAGE, JGOActionType.SHOW_MESSAGE -> JGOADShowMessage(params)
        JGOActionType.ANIMATE -> JGOADAnimate(params)
        JGOActionType.EXPANDO -> JGOADExpando(params)
        // Only the box and cause type are passed here, so this handler receives none of the
        // action's arguments.
        JGOActionType.NAVIGATE_BACK -> JGOADNavigateBack(params.box, params.causeType)
        JGOActionType.REPLACE_ROOT_SCENE -> JGOADReplaceRootScene(
            params.box,
            params.causeType,
            params = JGOADReplaceRootScene.Companion.DynamicParams(params),
            propertyName = null
        )

        JGOActionType.REPLACE_PARENT_SCENE -> JGOADReplaceParentScene(params)
        JGOActionType.REPLACE_INCLUDE -> {
            // Value provider 2 reads model.args[3], because providers skip args[0]; that string is
            // parsed into the include's transition before the handler is built.
            val transition = JGOTransition.parse(params.createValueProvider(2).getString())
            JGOADReplaceInclude(
                params.box,
                transition,
                params.causeType,
                params = JGOADReplaceInclude.DynamicParams(params)
            )
        }
        JGOActionType.REPLACE_REPLICATOR -> null // not supported
        JGOActionType.REFRESH_SCENE -> JGOADRefreshScene(params)
        JGOActionType.REFRESH_VARIABLE -> RefreshVariableAction(params)
        JGOActionType.SET_VARIABLE -> JGOADSetVariable(params)
        JGOActionType.SET_LAYER_PROPERTY -> JGOADSetLayerProperty(
            params.box,
            params
        )
        JGOActionType.MARK_CONTENT_READ -> MarkContentReadAction(params)

        JGOActionType.PROMPT_FOR_SERVICES -> JGOADPromptForServices(params)
        JGOActionType.INVOKE_HANDLER -> JGOADInvokeHandler(params)
        JGOActionType.INVOKE_ACTIONS -> JGOADInvokeActions(params)
        JGOActionType.SELECT_ITEM -> JGOADListPicker(params)
        JGOActionType.PICK_DATE -> JGOADDatePicker(params)
        JGOActionType.ADD_TO_CALENDAR -> JGOADAddToCalendar(params)
        JGOActionType.MAXIMIZE_BRIGHTNESS -> MaximizeBrightnessAction()
        JGOActionType.OPEN_SETTINGS -> JGOADOpenSettings()
        JGOActionType.EXIT -> ExitAction()
        JGOActionType.CHANGE_PROPERTY -> JGOADChangeProperty(params)
        JGOActionType.COCOS2D -> Cocos2dAction(params)
        JGOActionType.PAUSE_CALREREN -> PauseCalrerenAction()
        JGOActionType.PLAY_VIDEO -> JGOADPlayVideo(params)
        JGOActionType.PLAY_AUDIO -> JGOADPlayAudio(params)
        JGOActionType.REQUEST_APP_REVIEW -> JGOADRequestAppReview()
        JGOActionType.SSE -> JGOADSSE(params)
        JGOActionType.DOWNLOAD -> JGOADDownload(params)
        JGOActionType.CRASH -> CrashAction()
        JGOActionType.SELECT_IMAGE -> JGOADSelectImage(params)
        JGOActionType.CAPTURE_PHOTO -> JGOADCapturePhoto(params)
        JGOActionType.SELECT_DOCUMENT -> JGOADSelectDocument(params)
        JGOActionType.CAPTURE_SIGNATURE -> JGOADCaptureSignature(params)
        JGOActionType.CLEAR_SIGNATURE -> JGOADClearSignature(params)
        JGOActionType.SPAN_DOCUMENT_UPLOAD -> BeginUploadAction(params)
        else -> extensionFactory?.getAction(params)
    }
}
