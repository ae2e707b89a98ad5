package com.raltatia

/**
 * One unit of work the task services run.
 */
interface Command : Runnable
