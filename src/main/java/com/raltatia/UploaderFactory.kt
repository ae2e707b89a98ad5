package com.raltatia

/**
 * Makes the uploader and the downloader of the results and config transfers.
 */
interface UploaderFactory {
    fun createRunner(): Uploader

    fun createTagger(): Downloader
}
