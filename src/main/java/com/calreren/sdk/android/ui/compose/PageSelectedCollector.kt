/*
 * Forwards each page index emitted by the flow to the view model's page-selected handler.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.ui.PagerViewModel
import kotlinx.coroutines.flow.FlowCollector

class PageSelectedCollector(private val viewModel: PagerViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.onPageSelected(value)
    }
}
