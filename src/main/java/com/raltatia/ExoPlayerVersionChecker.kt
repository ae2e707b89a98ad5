package com.raltatia

/**
 * Tells whether the player library is there and which version it is, by reflection, so the SDK
 * runs without it.
 */
class ExoPlayerVersionChecker {

    fun isClassAvailable(className: String): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: LinkageError) {
        false
    }

    /**
     * The library's VERSION_INT (2.19.1 is 2019001), or -1 without the library.
     */
    fun exoPlayerVersion(): Int = try {
        Class.forName("com.google.android.exoplayer2.ExoPlayerLibraryInfo")
            .getField("VERSION_INT").getInt(null)
    } catch (e: Exception) {
        -1
    }

    fun isBelow214(): Boolean = exoPlayerVersion() < 2014000

    /**
     * Before 2.15 the library had one 5G network type; later it splits it into SA and NSA.
     */
    fun usesSingle5GNetworkType(): Boolean = exoPlayerVersion() < 2015000
}
