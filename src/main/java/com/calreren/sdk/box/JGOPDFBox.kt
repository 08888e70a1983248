/*
 * A box that shows a PDF document. It holds the document URI, a layout orientation and a
 * continuous flag as attributes, which findAttribute returns by key and any other key falls back
 * to the base box. setLinkedView attaches it to an editable view.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOPDFBoxModel
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.EditableView
import com.calreren.sdk.ui.PdfViewModel
import com.calreren.sdk.ui.ViewLinker

class JGOPDFBox(params: Parameters<JGOPDFBoxModel>) : JGOBox(params), PdfViewModel {
    /**
     * With no URI in the model this stays null.
     */
    val documentUri: JGONodeAttribute<String?, JGOBox> = createAttribute(
        model = params.model.documentUri,
        key = JGONodeAttributeKey.PDF_DOCUMENT_URI,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null
    )
    /**
     * Uses the shared BOX_ORIENTATION key rather than a PDF-specific one. VERTICAL is the fallback
     * for unmatched values and the default.
     */
    val orientation: JGONodeAttribute<JGOLayoutDirection, JGOBox> = JGONodeAttributeValueType.EnumType(
        JGOLayoutDirection.values(),
        JGOLayoutDirection::jsonValue,
        JGOLayoutDirection.VERTICAL
    ).let { type ->
        createAttribute(
            model = params.model.orientation,
            key = JGONodeAttributeKey.BOX_ORIENTATION,
            type = type,
            defaultValue = JGOLayoutDirection.VERTICAL,
        )
    }
    val continuous: JGONodeAttribute<Boolean, JGOBox> = createAttribute(
        model = params.model.continuous,
        key = JGONodeAttributeKey.PDF_CONTINUOUS,
        type = JGONodeAttributeValueType.BooleanType,
        defaultValue = false,
    )

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when(attrKey) {
            JGONodeAttributeKey.PDF_DOCUMENT_URI -> documentUri
            JGONodeAttributeKey.BOX_ORIENTATION -> orientation
            JGONodeAttributeKey.PDF_CONTINUOUS -> continuous
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * Any view that is not an EditableView fails the cast with a ClassCastException.
     */
    override fun setLinkedView(view: NodeView) {
        ViewLinker.bind(this, view as EditableView)
    }
}
