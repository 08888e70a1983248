/*
 * Layout configuration holding a point scale factor starting at 1, an opaque callbacks object kept
 * in a nested holder, and one Boolean flag per experiment.
 */
package com.calreren.yoga.internal;

import com.calreren.yoga.internal.enums.YGExperiment;

import java.util.ArrayList;

public final class YogaConfig {
    public final ConfigHolder holder = new ConfigHolder();
    public float pointScaleFactor = 1.0F;
    public final ArrayList<Boolean> flags = new ArrayList<>();

    public YogaConfig(Object callbacks) {
        holder.callbacks = callbacks;
        // one flag per experiment, all disabled
        int length = YGExperiment.values().length;
        for (int i = 0; i < length; i++) {
            flags.add(Boolean.FALSE);
        }
    }

    /**
     * Returns false in every case; it reads none of the experiment flags.
     */
    public final boolean isEnabled() {
        return false;
    }

    public static final class ConfigHolder {
        public Object callbacks;
    }
}
