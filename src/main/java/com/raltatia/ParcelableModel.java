/*
 * Marker type for models that Android can pass as Parcelable objects.
 */
package com.raltatia;

import android.os.Parcelable;

public interface ParcelableModel extends Parcelable {
}
