package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class CompositeLookup(
    vararg resolvers: JsPropertyResolver
) : JsPropertyResolver {
    /**
     * Order matters: the first handler to return without JGOJsLookupError wins. linkedSetOf keeps
     * insertion order, so constructor resolvers run after the built-ins and before
     * ObjectPropertyLookup; handlers added later run after it.
     */
    val handlers: MutableSet<JsPropertyResolver> = linkedSetOf(
        ThisLookup,
        GlobalObjectLookup,
        ListLookup,
        StringPropertyResolver,
        MapPropertyAccessor,
        *resolvers,
        ObjectPropertyLookup
    )

    override fun resolveProperty(root: Any?, token: String, context: JGOExpressionContext): Any? {
        for (handler in handlers) {
            try {
                // A null result counts as found; only JGOJsLookupError moves on to the next
                // handler.
                return handler.resolveProperty(root, token, context)
            } catch (_: JGOJsLookupError) {
            }
        }
        JsPropertyResolver.ErrorThrowers.throwPropertyNotFound(root, token, context)
    }

    override fun resolveGlobal(context: JGOExpressionContext, s: String): Any? {
        for (handler in handlers) {
            try {
                return handler.resolveGlobal(context, s)
            } catch (_: JGOJsLookupError) {
            }
        }
        // A name no handler knows as a global is read as a property of the top node.
        return resolveProperty(context.topNode(), s, context)
    }
}
