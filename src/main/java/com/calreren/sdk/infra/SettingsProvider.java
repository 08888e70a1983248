/*
 * Single-method interface whose getSettings returns the AndroidSoundPool type nested in
 * JGOAndroidSoundPoolFactory.
 */
package com.calreren.sdk.infra;

public interface SettingsProvider {
    JGOAndroidSoundPoolFactory.AndroidSoundPool getSettings();
}
