package com.raltatia

/**
 * Makes the live-stream check for resolved links, handed to the video test factory; the factory
 * builds no link resolver (none is configured), so nothing checks yet.
 */
class LiveVideoCheckerFactory
