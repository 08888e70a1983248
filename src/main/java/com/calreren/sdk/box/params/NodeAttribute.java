/*
 * A named node attribute that reports its type and computes its value for a given node within an
 * expression context.
 */
package com.calreren.sdk.box.params;

import com.calreren.sdk.box.JGONode;
import com.calreren.sdk.parsers.JGOExpressionContext;

public interface NodeAttribute<ValueT, NodeT extends JGONode> {
    Object computeValue(NodeT node, JGONodeAttribute<?, ?> attribute, JGOExpressionContext context);

    String getAttributeName();

    PositionValue getType();
}
