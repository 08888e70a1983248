/*
 * Models a browsable tree: nodes know their parent, root, key and data, can expand or collapse,
 * and expose child nodes and values as FlowWrapper streams of items that each carry a value and
 * nested child items.
 */
package com.calreren.sdk.inspector;

import com.calreren.sdk.util.FlowWrapper;

import java.util.List;

public interface Inspector {

    public interface InspectorItem {
        List<InspectorItem> getChildren();

        Object getValue();
    }

    public interface InspectorNode {
        FlowWrapper<InspectorItem> getChildNodes();

        InspectorNode getParent();

        void expand();

        void collapse();

        FlowWrapper<InspectorItem> getChildValues();

        Object getData();

        String getKey();

        InspectorNode getRoot();

        FlowWrapper<InspectorItem> values();
    }
}
