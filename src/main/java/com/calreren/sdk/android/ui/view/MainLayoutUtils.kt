package com.calreren.sdk.android.ui.view

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

// Falls back to the first LifecycleOwner among the view's context and its base contexts
fun View.findLifecycleOwner(): LifecycleOwner {
    var potentialLifecycleOwner = findViewTreeLifecycleOwner()
    // The context chain is searched only when the first lookup returns null.
    if (potentialLifecycleOwner == null) {
        potentialLifecycleOwner = context.all()
            .mapNotNull { it as? LifecycleOwner }
            .firstOrNull()
        // Throws IllegalStateException naming the context when no context in the chain is a
        // LifecycleOwner.
        checkNotNull(potentialLifecycleOwner) { "Requires LifecycleOwner but context is $context" }
    }
    return potentialLifecycleOwner
}

private fun Context.all(): Sequence<Context> = sequence {
    // This context first, then each wrapped base context in turn
    yield(this@all)
    // Recursion stops at the first context that is not a ContextWrapper.
    if (this@all is ContextWrapper) {
        yieldAll(this@all.baseContext.all())
    }
}
