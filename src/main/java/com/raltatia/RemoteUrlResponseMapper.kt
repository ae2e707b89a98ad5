package com.raltatia

/**
 * The remote link resolver's response mapper, handed to the video test factory; the factory builds
 * no remote resolver (none is configured), so nothing maps yet.
 */
class RemoteUrlResponseMapper
