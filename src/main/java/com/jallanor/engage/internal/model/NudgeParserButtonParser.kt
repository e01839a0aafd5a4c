/*
 * Wraps NudgeParser.parseButton as a two-argument function object bound to a parser instance, so
 * callers can hold and invoke it like any other Function2.
 */
package com.jallanor.engage.internal.model

import kotlin.jvm.internal.FunctionReferenceImpl

import org.json.JSONObject

/**
 * The superclass records arity 2, the bound receiver, the owner class, the method name and its JVM
 * signature for reflection on the reference.
 */
internal class NudgeParserButtonParser(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        NudgeParser::class.java,
        "parseButton",
        "parseButton(Lcom/jallanor/engage/internal/model/NudgeBox;Lorg/json/JSONObject;)Lcom/jallanor/engage/internal/model/NudgeNode;",
        0
    ),
    Function2<NudgeBox, JSONObject, NudgeNode> {

    /**
     * Casts the receiver at call time, so a non-NudgeParser receiver fails here rather than at
     * construction.
     */
    override fun invoke(box: NudgeBox, json: JSONObject): NudgeNode = (receiver as NudgeParser).parseButton(box, json)
}
