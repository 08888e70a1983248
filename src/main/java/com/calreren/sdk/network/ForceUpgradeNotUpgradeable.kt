/*
 * Supplies a fixed message for a required upgrade the app cannot perform.
 */
package com.calreren.sdk.network

private object ForceUpgradeNotUpgradeable : () -> String {
    override fun invoke() = "Upgrade required, but app is not upgradeable"
}
