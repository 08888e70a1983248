/*
 * Reads a marker ring buffer into a list through its toList.
 */
package com.calreren.sdk.infra

private object RecentHistory : (RingBuffer<InfraMarker>) -> List<InfraMarker> {
    override fun invoke(it: RingBuffer<InfraMarker>): List<InfraMarker> = it.toList()
}
