package com.calreren.sdk.infra

/**
 * State of a document upload; jsonValue is the form published in span_document_uploads.
 */
enum class JGOUploadStatus(val jsonValue: String) {
    STARTED("started"),
    SUCCESS("success"),
    ERROR("error"),
}
