/*
 * Resolves the box named by an action's first parameter and runs the actions that box would fire
 * on its own, following nested invoke actions into further boxes. perform seeds a set of visited
 * keys with the calling box's key, then recursiveInvoke gathers each box's handlers and either
 * recurses into invoke actions or hands the rest to the action queue. The shared key set makes a
 * box reached twice in one chain throw CancellationException instead of looping.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.ButtonPressBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOTimerBox
import com.calreren.sdk.box.PullToRefreshBox
import com.calreren.sdk.box.ShakeBox
import com.calreren.sdk.box.SwipeBox
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.parsers.JGOExpressionContext
import java.util.concurrent.CancellationException
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADInvokeHandler(val params: ActionParams) : JGOAction {

    suspend override fun perform(m: ActionContext) {
        val targetBox = params.createValueProvider(0).getValue(JGONodeAttributeValueType.BoxType)
        m.logger.debug(TAG) { "Invoke called with target $targetBox"}
        // Seeding with the calling box's own key means a chain that leads back to it stops.
        val invokeKeys = mutableSetOf(params.box.invokeKey())
        m.recursiveInvoke(targetBox, invokeKeys)
    }

    override fun toString(): String = "INVOKE > ${params.createValueProvider(0).getValue(JGONodeAttributeValueType.BoxType)}"

    /**
     * Visual boxes yield their press action followed by any confirmed-press action, but only if
     * pressable with a press action set; a confirmation dialog that is declined or cancelled
     * yields nothing. Non-visual boxes yield an action only while visible, and a swipe box with
     * both actions yields only the left one. Any other case gives an empty list.
     */
    suspend fun ActionContext.getInvokeHandlers(targetBox: JGOBox): List<ActionParams> = when {
        targetBox.boxType.isVisual -> {
            val action = targetBox.pressAction
            if (!targetBox.isPressable() || action == null) {
                emptyList()
            } else {
                listOf(action, targetBox.confirmedPressAction).filterNotNull().let { handlers ->
                    targetBox.confirmationDialog()?.let { dialog ->
                        try {
                            if (dialogs.await(dialog)) {
                                handlers
                            } else {
                                emptyList()
                            }
                        } catch (ex: CancellationException) {
                            emptyList()
                        }
                    } ?: handlers
                }
            }
        }
        targetBox.isVisible(JGOExpressionContext.EMPTY) -> when (targetBox.boxType) {
            JGOBoxType.PULL -> (targetBox as PullToRefreshBox).action?.let { listOf(it) }
            JGOBoxType.SHAKE -> (targetBox as ShakeBox).shakeAction?.let { listOf(it) }
            JGOBoxType.TIMER -> (targetBox as JGOTimerBox).timerAction?.let { listOf(it) }
            JGOBoxType.HW_BTN -> (targetBox as ButtonPressBox).buttonPressAction?.let { listOf(it) }
            JGOBoxType.SWIPE -> (targetBox as SwipeBox).let { swipeBox ->
                swipeBox.leftSwipeAction?.let { listOf(it) } ?: swipeBox.rightSwipeAction?.let { listOf(it) }
            }
            else -> null
        }
        else -> null
    } ?: emptyList()

    suspend fun ActionContext.recursiveInvoke(targetBox: JGOBox?, invokeKeys: MutableSet<String>) {
        if (targetBox == null) {
            logger.debug(TAG) { "Target box is null" }
            return
        }

        // Each box may only be invoked once per chain to break invoke cycles
        val key = targetBox.invokeKey()
        // add returns false for a key already present; e.g. A invokes B, which invokes A: the set
        // is {A, B}, so adding A fails.
        if (!invokeKeys.add(key)) {
            val error = "Stopping invoke recursion; already invoked with key $key"
            logger.debug(TAG) { error }
            // Thrown rather than returned, so it leaves every enclosing recursiveInvoke and
            // perform itself, skipping any handlers not yet run.
            throw CancellationException(error)
        }

        logger.debug(TAG) { "Invoking $targetBox..." }
        val actions = getInvokeHandlers(targetBox)

        actions.forEach { actionParams ->
            actionParser.create(actionParams)?.let { action ->
                if (action is JGOADInvokeHandler) {
                    val innerTargetBox = action.params.createValueProvider(0).getValue(JGONodeAttributeValueType.BoxType)
                    recursiveInvoke(innerTargetBox, invokeKeys)
                } else {
                    actionQueue.executeTypedAction(actionParams.actionType, action)
                }
            }
        }
    }

    companion object {
        private const val TAG = "JGOADInvoke"

        /**
         * Scene instance id, spec id and name together, so boxes with the same name in different
         * scene instances count as distinct.
         */
        private fun JGOBox.invokeKey() = "${params.scene.instanceId}.${params.spec.id}.$name"
    }
}
