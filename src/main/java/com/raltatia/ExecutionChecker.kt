package com.raltatia

/**
 * Handed to the TaskManager, which reads nothing from it yet.
 */
class ExecutionChecker
