/*
 * Outcome of decoding one parameter value: a decimal reading, a bit-field reading, or a failure
 * for an unknown id or unparsable input.
 */
package com.evritro.data

sealed class DecodeResult {
    data class Plain(
        val paramId: String,
        val paramName: String,
        val value: Int,
        val unit: String,
        val description: String?,
        val min: Int?,
        val max: Int?
    ) : DecodeResult()

    /**
     * allBitsOk is true exactly when activeBits is empty.
     */
    data class Bitmask(
        val paramId: String,
        val paramName: String,
        val rawValue: Int,
        val rawBinary: String,
        val activeBits: List<ActiveBit>,
        val allBitsOk: Boolean
    ) : DecodeResult()

    data class NotFound(val paramId: String, val message: String) : DecodeResult()
    data class Error(val paramId: String, val message: String) : DecodeResult()
}
