/*
 * Value specifications: AutoSpec and FixedSpec are shared singletons with no fields, and
 * FractionSpec carries a callback that yields a float.
 */
package com.calreren.sdk.box;

import kotlin.jvm.functions.Function0;

public interface ValueSpec {
    public static final class AutoSpec implements ValueSpec {
        public static final AutoSpec INSTANCE = new AutoSpec();
    }

    public static final class FixedSpec implements ValueSpec {
        public static final FixedSpec INSTANCE = new FixedSpec();
    }

    public static final class FractionSpec implements ValueSpec {
        /**
         * A Function0, so the fraction is produced each time the callback is invoked rather than
         * stored here.
         */
        public final Function0<Float> fraction;

        public FractionSpec(Function0<Float> callback) {
            this.fraction = callback;
        }
    }
}
