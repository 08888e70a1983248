/*
 * Wraps the store's load and save so that failures are logged instead of thrown. The JvmName
 * annotation gives Java callers the class name JGOPersistentStoreKt.
 */
@file:JvmName("JGOPersistentStoreKt")

package com.calreren.sdk.persistent

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOLogger.ReportedError.Severity
import java.io.Serializable
import com.calreren.sdk.property.PropertyCode

/**
 * Loads without throwing; failures are logged and yield null.
 */
fun JGOPersistentStore.tryToLoad(
    propertyCode: PropertyCode,
    filename: String,
    logger: JGOLogger
): Map<String, Serializable?>? = try {
    load(propertyCode, filename)
} catch (e: JGOPersistentStore.IOException) {
    logger.error("JGOPersistentStore", null) { "Couldn't load '$filename', error: ${e.message}" }
    null
} catch (e: Throwable) {
    // Unexpected throwables are also reported as ERROR before the same log line, while store
    // IOExceptions are only logged.
    logger.report(Severity.ERROR, e)
    logger.error("JGOPersistentStore", null) { "Couldn't load '$filename', error: ${e.message}" }
    null
}

/**
 * Saves without throwing; failures are logged.
 */
fun JGOPersistentStore.tryToSave(
    propertyCode: PropertyCode,
    filename: String,
    map: Map<String, Serializable>?,
    logger: JGOLogger
) {
    try {
        // A null map throws from !!, which falls to the Throwable branch and is reported, so
        // nothing is saved.
        save(propertyCode, filename, map!!)
    } catch (e: JGOPersistentStore.IOException) {
        // IOExceptions become a warning with the exception attached, and other failures are
        // reported as ERROR.
        logger.warn("JGOPersistentStore", e) { "Couldn't save '$filename'"}
    } catch (e: Throwable) {
        logger.report(Severity.ERROR, e)
    }
}
