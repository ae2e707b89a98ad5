/*
 * Performs one insert of fixed values at a fixed URI; a null client returns null and inserts
 * nothing.
 */
package com.raltatia

import android.content.ContentProviderClient
import android.content.ContentValues
import android.net.Uri

class ContentInsertAction(private val uri: Uri, private val values: ContentValues) : (ContentProviderClient?) -> Uri? {
    override fun invoke(client: ContentProviderClient?): Uri? = client?.insert(uri, values)
}
