/*
 * Carries the content of one push message tied to a scene, with an optional content id, SMS
 * keyword and image URL. Equality and hashing cover all six fields, so two messages match only
 * when every field matches, nulls included.
 */
package com.calreren.sdk.box

public class JGOPushMessage(
    public val title: String,
    public val message: String,
    public val sceneId: JGOSceneId,
    public val contentId: JGOContentId?,
    public val smsKeyword: String?,
    public val imageUrl: String?,
) {
    companion object {}

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + sceneId.hashCode()
        // A null optional field hashes as 0, so null and a value whose hash is 0 share a bucket,
        // but equals still tells them apart.
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + (smsKeyword?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "JGOPushMessage(" +
        "title=$title, message=$message, sceneId=$sceneId, " +
        "contentId=$contentId, smsKeyword=$smsKeyword, imageUrl=$imageUrl" +
        ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOPushMessage) return false

        if (title != other.title) return false
        if (message != other.message) return false
        if (sceneId != other.sceneId) return false
        if (contentId != other.contentId) return false
        if (smsKeyword != other.smsKeyword) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }
}
