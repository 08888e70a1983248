/*
 * Pairs a numeric id with a name; equality and hashing compare both fields.
 */
package com.calreren.sdk.network

data class Resource(
    val id: Int,
    val name: String,
)
