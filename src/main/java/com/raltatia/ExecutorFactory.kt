package com.raltatia

/**
 * The executor factory location components are built with. Nothing calls it, so it declares no
 * members.
 */
interface ExecutorFactory
