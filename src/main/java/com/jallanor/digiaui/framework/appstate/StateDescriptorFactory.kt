/*
 * Reads the app state declarations of the DSL config. A declaration is a JSON map with "type"
 * (number, string, bool, json or list), "name" (the key), "value" (the initial value),
 * "shouldPersist" and "streamName". Bool declarations go through BoolDescriptorParser; the other
 * types differ only in how a value is read from the declaration or from its stored text.
 */
package com.jallanor.digiaui.framework.appstate

import com.jallanor.digiaui.framework.utils.JsonUtil
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList

/**
 * Parses app state declarations by their type.
 */
class StateDescriptorFactory {
    /**
     * The declaration [json] holds.
     *
     * @throws IllegalArgumentException for an unknown type
     */
    fun fromJson(json: Map<String, Any?>): StateDescriptor<*> = when (val type = json["type"]) {
        "bool" -> BoolDescriptorParser().parse(json)
        "number" -> descriptor<Number>(json, "number", { it.toString() }) { it as? Number ?: NumUtil.toNum(it) ?: 0 }
        "string" -> descriptor<String>(json, "string", { it }) { it?.toString() ?: "" }
        "json" -> descriptor<Map<String, Any?>>(json, "json", JsonUtil::encode) { _toJsonLike(decodeText(it)) ?: emptyMap() }
        "list" -> descriptor<List<Any?>>(json, "list", JsonUtil::encode) { _toList(decodeText(it)) ?: emptyList() }
        else -> throw IllegalArgumentException("Unknown app state type: $type")
    }

    private fun <T> descriptor(
        json: Map<String, Any?>,
        description: String,
        serialize: (T) -> String,
        deserialize: (Any?) -> T,
    ): StateDescriptor<T> = StateDescriptor(
        key = json["name"] as String,
        initialValue = deserialize(json["value"]),
        shouldPersist = (json["shouldPersist"] as? Boolean) ?: false,
        deserialize = deserialize,
        serialize = serialize,
        description = description,
        streamName = json["streamName"] as String,
    )

    // Stored json and list values are JSON text; declared ones are already maps and lists.
    private fun decodeText(value: Any?): Any? = if (value is String) JsonUtil.decode(value) else value
}
