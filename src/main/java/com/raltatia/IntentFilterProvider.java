/*
 * Declares one method through which implementers supply an Android IntentFilter.
 */
package com.raltatia;

import android.content.IntentFilter;

public interface IntentFilterProvider {

    IntentFilter getIntentFilter();

}
