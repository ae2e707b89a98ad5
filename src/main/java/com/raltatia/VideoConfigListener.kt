package com.raltatia

/**
 * Told which video config item a video test chose.
 */
interface VideoConfigListener {
    fun onConfigItemSelected(videoConfigItem: RankedEntry)
}
