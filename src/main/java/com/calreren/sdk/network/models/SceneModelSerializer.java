/*
 * Serializes JGOSceneModel through JsonPairSerializer by wrapping the model's Kotlin serializer.
 * Callers can reuse the shared instance instead of building a new one.
 */
package com.calreren.sdk.network.models;

public final class SceneModelSerializer extends JsonPairSerializer<JGOSceneModel> {
    public static final SceneModelSerializer instance = new SceneModelSerializer();

    public SceneModelSerializer() {
        super(JGOSceneModel.Companion.serializer());
    }
}
