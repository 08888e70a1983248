package com.calreren.sdk.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScrollSnap
import com.calreren.sdk.ui.JGOReplicatorViewModel
import com.calreren.sdk.ui.LayerViewModel
import com.calreren.sdk.ui.ReplicatorView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * View state structure to manage ReplicatorView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 *  - Density used for size conversions
 *  - Coroutine scope in which scrolling is launched
 */
class ReplicatorViewState: EdgeInsetsViewState<JGOReplicatorViewModel>, ReplicatorView {
    val layout = mutableStateOf<JGOReplicatorBox.ReplicationLayout>(JGOReplicatorBox.ReplicationLayout.REPLAYOUT_VERTICAL)
    val scrollSnap = mutableStateOf<JGOScrollSnap>(JGOScrollSnap.NONE)
    val scrollOffset = mutableStateOf<Float>(0f)
    /**
     * Starts as an empty list and is replaced whole by setItems.
     * Each entry is built only when first read.
     */
    val items = mutableStateOf<List<Lazy<LayerViewModel>>>(listOf())
    private val coroutineScope: CoroutineScope
    val density: Density
    /**
     * Created once per view state, so the scroll position lasts as long as this object rather than
     * a single composition.
     */
    val listState: LazyListState = LazyListState()

    constructor(
        viewModel: JGOReplicatorViewModel,
        density: Density,
        coroutineScope: CoroutineScope
    ) : super(viewModel) {
        this.coroutineScope = coroutineScope
        this.density = density
    }

    override fun setItems(items: List<Lazy<LayerViewModel>>) {
        this.items.value = items
    }

    override fun setScrollSnap(snap: JGOScrollSnap) {
        this.scrollSnap.value = snap
    }

    override fun setLayout(layout: JGOReplicatorBox.ReplicationLayout) {
        this.layout.value = layout
    }

    override fun setSpacing(spacing: Float) { this.scrollOffset.value = spacing }

    /**
     * Launches on the given scope and returns before scrolling finishes. The offset is given in dp
     * and rounded to whole pixels with the density, so the dp reported by monitorScroll maps back.
     */
    override fun scrollTo(offset: Float, toIndex: Int) {
        coroutineScope.launch { listState.scrollToItem(toIndex, with(density) { offset.dp.roundToPx() }) }
    }

    /** Reports the first visible item and its offset in dp to the box while the list is shown. */
    suspend fun monitorScroll() {
        snapshotFlow(ReplicatorViewStateMonitorScroll2(this)).collect { (index, offset) ->
            viewModel.scrollToIndex(with(density) { offset.toDp().value }, index)
        }
    }


}
