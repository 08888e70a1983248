/*
 * Experimental behaviour switches, holding a single entry whose value is zero.
 */
package com.calreren.yoga.internal.enums

enum class YGExperiment(val value: Int) {
    YGExperimentWebFlexBasis(0),
}
