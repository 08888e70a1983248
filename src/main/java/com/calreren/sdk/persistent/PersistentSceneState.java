/*
 * Holds the current and pending scene and content ids, the root ids, an app id override, the saved
 * scene stack, the system bar themes and session timing values. The current and pending ids each
 * come as a scene/content pair, with a getter and a setter per id. hasStartChanged and
 * hasHomeChanged take a scene/content pair for comparison. saveState takes a pair plus the last
 * URL in one call.
 */
package com.calreren.sdk.persistent;

import com.calreren.sdk.box.JGOContentId;
import com.calreren.sdk.box.JGOSceneId;
import com.calreren.sdk.ui.SystemBarTheme;

/**
 * Persisted state of the current scene and content.
 */
public interface PersistentSceneState {

    String getDeviceId();

    String getStartupAppId();

    JGOSceneId getRootSceneId();

    JGOContentId getRootContentId();

    JGOSceneId getSceneId();

    void setSceneId(JGOSceneId value);

    JGOContentId getContentId();

    void setContentId(JGOContentId value);

    JGOSceneId getPendingSceneId();

    void setPendingSceneId(JGOSceneId value);

    JGOContentId getPendingContentId();

    void setPendingContentId(JGOContentId value);

    /**
     * Boxed Integer, so the app id override can be null.
     */
    Integer getAppIdOverride();

    void setAppIdOverride(Integer value);

    /**
     * Takes no arguments and is declared apart from the pending setters.
     */
    void clearPending();

    String getSmsKeyword();

    String getAppVersion();

    void setAppVersion(String value);

    /**
     * The return timeout is an int with a setter. Session count and paused time have no setters
     * here; markPaused is the only paused-related write shown.
     */
    int getReturnTimeout();

    void setReturnTimeout(int value);

    int getSessionCount();

    long getPausedAt();

    void markPaused();

    boolean hasStartChanged(JGOSceneId sceneId, JGOContentId contentId);

    boolean hasHomeChanged(JGOSceneId sceneId, JGOContentId contentId);

    /**
     * Writes scene id, content id and last URL together in one call, rather than through three
     * separate setters.
     */
    void saveState(JGOSceneId sceneId, JGOContentId contentId, String lastUrl);

    String getStoredSceneStack();

    void setStoredSceneStack(String value);

    SystemBarTheme getSystemBarTheme();

    void setSystemBarTheme(SystemBarTheme theme);

    SystemBarTheme getDefaultSystemBarTheme();

    void setDefaultSystemBarTheme(SystemBarTheme theme);

    void saveContentProperty(String contentProperty);
}
