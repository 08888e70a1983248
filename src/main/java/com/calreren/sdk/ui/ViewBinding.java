package com.calreren.sdk.ui;

/**
 * The app's view state as the app view model drives it.
 */
public interface ViewBinding {
    void setLoadingIndicator(OverlayManager.OverlayState indicator);

    void setRoot(BaseSceneViewModel root);

    void setInteractive(boolean interactive);

    void setTrayState(boolean open);

    void setTrayScene(JGOTraySceneViewModel scene);

    DialogService getDialogRenderer();
}
