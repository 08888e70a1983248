// Stand-in for the Acuant SDK's initialiser and document/face cameras, which this build doesn't
// bundle. The camera is a device: it hands out the images queued on it, else a sharp glare-free one.
package com.acuant.acuantcamera

object AcuantCamera {
    class Image(val sharpness: Int, val glare: Int, val base64: String)

    var credentials: List<String?>? = null
        private set
    val queuedDocuments = ArrayDeque<Image?>()
    var selfie: String? = "selfie-image"

    fun initialize(username: String?, password: String?, subscriptionId: String?) {
        credentials = listOf(username, password, subscriptionId)
    }

    fun captureDocument(): Image? {
        checkNotNull(credentials) { "Acuant not initialized" }
        return if (queuedDocuments.isEmpty()) Image(100, 100, "document-image") else queuedDocuments.removeFirst()
    }

    fun captureFace(): String? {
        checkNotNull(credentials) { "Acuant not initialized" }
        return selfie
    }
}
