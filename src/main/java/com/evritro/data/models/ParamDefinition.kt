/*
 * Describes a parameter; fields after name default to null, including the optional BitDef list.
 */
package com.evritro.data.models

data class ParamDefinition(
    val id: String,
    val type: String,
    val name: String,
    val description: String? = null,
    val min: Int? = null,
    val max: Int? = null,
    val unit: String? = null,
    val bits: List<BitDef>? = null
)
