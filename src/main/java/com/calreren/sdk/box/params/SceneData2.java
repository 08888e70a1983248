/*
 * An immutable SceneData that stores a scene id, a content id, a transition and a parameter model,
 * and hands them back from its getters. Building the key and deciding whether two scenes are the
 * same are both passed to static helpers on SceneData.Companion, with this instance as the first
 * argument. It does not override equals or hashCode, so two instances with identical fields are
 * still different objects under equals.
 */
package com.calreren.sdk.box.params;

import com.calreren.sdk.box.JGOContentId;
import com.calreren.sdk.box.JGOSceneId;
import com.calreren.sdk.network.models.JGOValueModel;

public final class SceneData2 implements SceneData {
    public final JGOSceneId templateId;
    public final JGOContentId contentId;
    public final JGOTransition transition;
    public final JGOValueModel params;

    public SceneData2(JGOSceneId templateId, JGOContentId contentId, JGOTransition transition, JGOValueModel params) {
        this.templateId = templateId;
        this.contentId = contentId;
        this.transition = transition;
        this.params = params;
    }

    @Override // com.calreren.sdk.box.params.SceneData
    public JGOSceneId getSceneId() {
        // The scene id is stored in the field templateId; getSceneId and the toString label both
        // refer to that one value.
        return this.templateId;
    }

    @Override // com.calreren.sdk.box.params.SceneData
    public JGOContentId getContentId() {
        return this.contentId;
    }

    @Override // com.calreren.sdk.box.params.SceneData
    public JGOValueModel getParams() {
        return this.params;
    }

    @Override // com.calreren.sdk.box.params.SceneData
    public JGOTransition getTransition() {
        return this.transition;
    }

    @Override // com.calreren.sdk.box.params.SceneData
    public String getKey() {
        // Passes this instance to the companion helper, so the format of the key is decided there
        // and not in this class.
        return SceneData.Companion.getKey(this);
    }

    @Override // com.calreren.sdk.box.params.SceneData
    public boolean isSameScene(SceneData sceneData) {
        // Use this, not equals, to compare scenes, because equals here is still identity-based.
        return SceneData.Companion.isSameScene(this, sceneData);
    }

    public String toString() {
        // The label says JGOSceneData and prints templateId, which is the value getSceneId
        // returns.
        StringBuilder sb = new StringBuilder("JGOSceneData(templateId=");
        sb.append(this.templateId);
        sb.append(", contentId=");
        sb.append(this.contentId);
        sb.append(", transition=");
        sb.append(this.transition);
        sb.append(", params=");
        sb.append(this.params);
        sb.append(')');
        return sb.toString();
    }

}
