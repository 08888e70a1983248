/*
 * Interfaces that tie each kind of drawable box to the view type it binds to through ViewBindable.
 * Every kind extends LayerViewModel and so is LifecycleAware, and a few add the attributes or
 * actions their view needs.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttribute

/** A box that JGOLayer can draw. */
interface LayerViewModel : LifecycleAware

interface BoxViewModel : LayerViewModel, Scrollable, ViewBindable<LayoutView> {
    /**
     * The implementer must be a JGOBox or the cast throws. Children that are not LayerViewModels
     * are skipped, and the list is rebuilt on every read.
     */
    val children: List<LayerViewModel>
        get() = (this as JGOBox).currentChildren().mapNotNull { it as? LayerViewModel }.toList()
}

interface ContainerViewModel : BoxViewModel

interface IncludeViewModel : LayerViewModel, ViewBindable<ScrollView>

interface GradientViewModel : LayerViewModel, ViewBindable<ClickableView>

interface RadialGradientViewModel : LayerViewModel, ViewBindable<RadialGradientView>

interface AnnulusViewModel : LayerViewModel, ViewBindable<ActionView>

interface LoadingViewModel : LayerViewModel, ViewBindable<DividerView>

interface PdfViewModel : LayerViewModel, ViewBindable<EditableView>

interface VideoViewModel : LayerViewModel, ViewBindable<VideoView>

interface SignatureViewModel : LayerViewModel, ViewBindable<SignatureView> {
    fun onDraw()
}

interface BarcodeViewModel : LayerViewModel, ViewBindable<BarcodeView> {
    val barcodeFormat: JGONodeAttribute<*, *>
    val data: JGONodeAttribute<*, *>
    val color: JGONodeAttribute<*, *>
    val maxBrightness: JGONodeAttribute<*, *>
}

/** Boxes whose state is saved and restored across scene recreation. */
interface RestorableViewModel
