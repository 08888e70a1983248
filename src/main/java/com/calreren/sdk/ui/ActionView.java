/*
 * A node view that also takes an AnnulusParameters value as its action.
 */
package com.calreren.sdk.ui;

public interface ActionView extends NodeView {
    void setAction(AnnulusParameters action);
}
