/*
 * Loads parameter definitions from the errors.json asset and turns a raw value string into a
 * DecodeResult. decode looks up the definition by id and routes on its type: DEC gives a Plain
 * result and BIN a Bitmask of matched bits. Lookup and parse failures come back as NotFound or
 * Error rather than as exceptions.
 */
package com.evritro.data

import android.content.Context
import com.evritro.data.models.ParamDefinition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ErrorRepository(private val context: Context) {

    /**
     * The asset is read and parsed only on first access, so asset or JSON errors surface at the
     * first lookup.
     */
    private val params: List<ParamDefinition> by lazy { loadParams() }

    private fun loadParams(): List<ParamDefinition> {
        val json = context.assets.open("errors.json")
            .bufferedReader(Charsets.UTF_8).use { it.readText() }
        val type = object : TypeToken<List<ParamDefinition>>() {}.type
        return Gson().fromJson(json, type)
    }

    fun getAllParams(): List<ParamDefinition> = params

    /**
     * Ids match case-insensitively; if ids repeat, the first entry wins.
     */
    fun getParamById(id: String): ParamDefinition? =
        params.firstOrNull { it.id.equals(id, ignoreCase = true) }

    fun decode(paramId: String, value: String): DecodeResult {
        val def = getParamById(paramId)
            ?: return DecodeResult.NotFound(paramId, "Параметр $paramId не найден")

        return when (def.type.uppercase()) {
            "DEC" -> decodePlain(def, value)
            "BIN" -> decodeBitmask(def, value)
            else  -> DecodeResult.Error(paramId, "Неизвестный тип: ${def.type}")
        }
    }

    private fun decodePlain(def: ParamDefinition, value: String): DecodeResult {
        val intVal = value.toIntOrNull()
            ?: return DecodeResult.Error(def.id, "Не число: '$value'")

        return DecodeResult.Plain(
            paramId    = def.id,
            paramName  = def.name,
            value      = intVal,
            unit       = def.unit ?: "",
            description = def.description,
            min        = def.min,
            max        = def.max
        )
    }

    private fun decodeBitmask(def: ParamDefinition, value: String): DecodeResult {
        val intVal = value.toIntOrNull()
            ?: return DecodeResult.Error(def.id, "Не число: '$value'")
        val bits = def.bits ?: emptyList()
        // Without bit definitions the value is shown as a single byte
        val maxPos = bits.maxOfOrNull { it.pos } ?: 7
        val numBits = maxPos + 1
        // For a value of 5 with bits up to pos 3, numBits is 4 and rawBinary is 0101; padStart
        // never cuts a longer value.
        val rawBinary = intVal.toString(2).padStart(numBits, '0')
        val activeBits = bits
            .filter { ((intVal shr it.pos) and 1).toString() == it.activeOn && it.name != "не используется" }
            .map { ActiveBit(it.pos, it.name, it.message, it.severity) }
        return DecodeResult.Bitmask(def.id, def.name, intVal, rawBinary, activeBits, activeBits.isEmpty())
    }
}
