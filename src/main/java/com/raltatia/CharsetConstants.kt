package com.raltatia

import java.nio.charset.Charset

/**
 * The charset the result texts are written in.
 */
object CharsetConstants {
    val charset: Charset = Charsets.UTF_8
}
