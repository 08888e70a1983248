/*
 * Formats seven nullable game identifiers into one OnGameSelected text, with the cabinet values
 * before the selected ones, in constructor order.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnGameSelectedMessage(
    private val cabGameId: String?,
    private val cabGameOtherId: String?,
    private val cabPaytableId: String?,
    private val selGameId: String?,
    private val selGameOtherId: String?,
    private val selPayTableId: String?,
    private val selBasePercentage: String?
) : () -> String {
    /**
     * Absent ids print as the word null, so every value keeps its position.
     */
    override fun invoke(): String =
        "OnGameSelected($cabGameId, $cabGameOtherId, $cabPaytableId, $selGameId, $selGameOtherId, $selPayTableId, $selBasePercentage)"
}
