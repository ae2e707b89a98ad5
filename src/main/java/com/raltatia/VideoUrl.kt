package com.raltatia

/**
 * A resolved video link; a blank one is not valid.
 */
open class VideoUrl(val url: String) {
    fun isValid(): Boolean = url.isNotBlank()
}

/**
 * What a resolver gives when it found no link.
 */
class EmptyVideoUrl : VideoUrl("")

/**
 * Resolves a video resource into a playable link by a URL format.
 */
fun interface ResourceGetter {
    fun resolve(resource: String, urlFormat: String): VideoUrl?
}
