/*
 * Registers no attribute bindings for a submit box on its node view.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.SubmitBox

val SubmitBoxBindingBlock: JGOViewBindings.AttributeBinder<SubmitBox, NodeView>.() -> Unit = { }
