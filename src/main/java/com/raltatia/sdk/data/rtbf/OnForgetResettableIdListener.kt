package com.raltatia.sdk.data.rtbf

interface OnForgetResettableIdListener {
    fun onForgetResettableId(resettableId: Boolean)
}
