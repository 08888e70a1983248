/*
 * Base for boxes built from a JGOAbstractBoxModel; it only passes its parameters on to JGOBox.
 */
package com.calreren.sdk.box;

import com.calreren.sdk.network.models.JGOAbstractBoxModel;

public abstract class AbstractModelBox extends JGOBox {
    public AbstractModelBox(Parameters<? extends JGOAbstractBoxModel> args) {
        super(args);
    }
}
