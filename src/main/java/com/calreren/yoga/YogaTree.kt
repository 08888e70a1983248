package com.calreren.yoga

import com.calreren.yoga.internal.YogaConfig

/**
 * Holds the config shared by the nodes created for it.
 */
class YogaTree {
    val config = YogaConfig(null)
}
