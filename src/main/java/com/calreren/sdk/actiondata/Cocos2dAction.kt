package com.calreren.sdk.actiondata

class Cocos2dAction(params: ActionParams) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        // Execution has no effect.
        context.sdkEvents // Cocos2d-x is not supported; nothing is done here
    }

    /**
     * This label differs from the enum name COCOS2D.
     */
    override fun toString(): String = "COCOS2DX"
}
