package com.raltatia.sdk.domain.video

/**
 * Declared in the case order of VideoPlatformOrdinalMap; UNKNOWN has no case.
 */
enum class VideoPlatform(val platformName: String) {
    YOUTUBE("YOUTUBE"),
    RALTATIA("RALTATIA"),
    FACEBOOK("FACEBOOK"),
    NETFLIX("NETFLIX"),
    CLOUDFRONT("CLOUDFRONT"),
    CLOUDFLARE("CLOUDFLARE"),
    GOOGLECLOUD("GOOGLECLOUD"),
    AKAMAI("AKAMAI"),
    UNKNOWN("UNKNOWN")
}
