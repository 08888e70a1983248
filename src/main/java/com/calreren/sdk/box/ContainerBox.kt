/*
 * A box that can hold child views; it scrolls automatically when scrollable is true and never
 * scrolls otherwise.
 */
package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.ui.ContainerViewModel

class ContainerBox(parameters: JGOBox.Parameters<out JGOAbstractBoxModel>, scrollable: Boolean) :
    JGOBox(parameters, defaultScrollDirection = if (scrollable) JGOScrollDirection.AUTO else JGOScrollDirection.NONE),
    ContainerViewModel
