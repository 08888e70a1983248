/*
 * Declares how values and global identifiers are resolved in expressions, along with shared error
 * helpers and a path walker. resolvePath splits a dotted path and feeds each segment in turn to
 * resolveProperty, passing each result on as the next value, so a failure on any segment stops the
 * walk.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

interface JsPropertyResolver {
    fun resolveProperty(
        value: Any?,
        token: String,
        context: JGOExpressionContext,
    ): Any?

    fun resolveGlobal(
        context: JGOExpressionContext,
        name: String,
    ): Any?

    /**
     * Default error implementations for property resolvers
     */
    object ErrorThrowers {
        fun throwPropertyNotFound(
            value: Any?,
            token: String,
            context: JGOExpressionContext,
        ): Nothing = throw JGOJsLookupError("Property '$token' not found on $value")

        fun throwGlobalNotDefined(
            name: String,
            context: JGOExpressionContext,
        ): Nothing = throw JGOJsLookupError("Global identifier '$name' is not defined")
    }

    companion object PathResolver {
        fun resolvePath(
            resolver: JsPropertyResolver,
            root: Any?,
            path: String?,
            context: JGOExpressionContext,
        ) : Any? {
            // Example: "a.b" becomes ["a", "b"], "x" becomes ["x"], and a null or empty path
            // yields an empty array, so the root is returned unchanged.
            val parts = if (path.isNullOrEmpty()) {
                null
            } else if (path.contains('.')) {
                path.split('.').toTypedArray()
            } else {
                arrayOf(path)
            }?.takeIf {
                it.isNotEmpty() &&
                    !(it.size == 1 && it[0] == "") // Allow to start from root object
            } ?: emptyArray()

            // Each segment is resolved against the previous result, so "a.b" returns
            // resolveProperty(resolveProperty(root, "a"), "b").
            var value = root
            parts?.forEach { next ->
                value = resolver.resolveProperty(value, next, context)
            }
            return value
        }
    }
}
