/*
 * Tries each no-argument method name in order on the named class, invoked on input, and returns
 * the first call that does not throw, else defaultValue.
 */
package com.raltatia

class ReflectiveMethodInvoker {

    fun <T> invokeFirstAvailableMethod(
        className: String?,
        methods: Array<String>,
        input: Any?,
        defaultValue: T
    ): T {
        for (methodName in methods) {
            try {
                // The cast is unchecked, so a wrong T only fails later at the caller.
                @Suppress("UNCHECKED_CAST")
                return Class.forName(className).getMethod(methodName)
                    .invoke(input) as T
            } catch (_: NoClassDefFoundError) {
            } catch (_: Exception) {
            }
        }

        return defaultValue
    }

}
