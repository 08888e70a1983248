/*
 * Load-completion callback for a sound pool: logs how long loading took, then plays the sound only
 * when the reported sample is this one.
 */
package com.calreren.sdk.infra

private class AndroidSoundPoolPlayBlock(
    private val factory: JGOAndroidSoundPoolFactory,
    private val soundId: Int,
    private val soundPool: JGOAndroidSoundPoolFactory.AndroidSoundPool,
    private val playCount: Int,
    private val path: String,
    private val loadStart: Long
) : (Int) -> Unit {
    override fun invoke(sampleId: Int) {
        factory.logger.verbose(tag = "JGOSoundPool") { "Loaded '$path' loaded in ${System.currentTimeMillis() - loadStart}ms" }
        // Other samples' completions are ignored, so playback waits for this soundId.
        if (sampleId == soundId) {
            soundPool.tryPlayStream(soundId, playCount)
        }
    }
}
