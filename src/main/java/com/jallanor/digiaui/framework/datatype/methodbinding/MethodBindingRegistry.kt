/*
 * The methods that control-object actions may call on the objects a config holds, such as a
 * widget's controller kept in state: for each class, its methods by name, each taking the action's
 * named arguments. Action executors use the one shared registry (instance) unless given another,
 * so a binding registered once reaches every flow, nested ones too. A registry starts with the
 * bindings of the SDK's controllers; register adds more.
 */
package com.jallanor.digiaui.framework.datatype.methodbinding

import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.widgets.tabview.TabViewController

/**
 * Methods callable by name on objects of the registered classes.
 */
class MethodBindingRegistry {
    private val bindings = mutableMapOf<Class<*>, Map<String, (Any, Map<String, Any?>) -> Any?>>()

    init {
        register(TabViewController::class.java, mapOf("animateTo" to { c, args -> c.animateTo(NumUtil.toInt(args["index"]) ?: 0) }))
    }

    /** Makes [methods] (by name; each gets the object and the named arguments) callable on objects of [type]. */
    fun <T : Any> register(type: Class<T>, methods: Map<String, (T, Map<String, Any?>) -> Any?>) {
        @Suppress("UNCHECKED_CAST")
        bindings[type] = bindings[type].orEmpty() + (methods as Map<String, (Any, Map<String, Any?>) -> Any?>)
    }

    /**
     * Calls method [methodName] of [target] with [args] and returns its result.
     *
     * @throws IllegalArgumentException when no such method is registered for the target's class
     */
    fun execute(target: Any, methodName: String, args: Map<String, Any?>): Any? {
        val method = bindings.entries.firstNotNullOfOrNull { (type, methods) -> methods[methodName].takeIf { type.isInstance(target) } }
            ?: throw IllegalArgumentException("No method '$methodName' is bound for ${target.javaClass.name}")
        return method(target, args)
    }

    companion object {
        /** The registry that action executors use by default. */
        val instance: MethodBindingRegistry by lazy { MethodBindingRegistry() }
    }
}
