/*
 * Receives each selected video config entry and does nothing with it.
 */
package com.raltatia

class NoOpVideoConfigListener : VideoConfigListener {
    override fun onConfigItemSelected(videoConfigItem: RankedEntry) = Unit
}
