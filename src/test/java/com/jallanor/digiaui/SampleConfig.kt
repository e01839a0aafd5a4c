/*
 * Test helper: the stand-in server's sample DSL config (stubs/data/ui/config.json), as text and as
 * a started JallanorUI made without a server.
 */
package com.jallanor.digiaui

import com.jallanor.digiaui.framework.utils.JsonUtil
import com.jallanor.digiaui.init.DSLConfig
import com.jallanor.digiaui.init.JallanorUI
import com.jallanor.digiaui.init.JallanorUIOptions
import java.io.File

/** The sample config's JSON text. */
val sampleConfigText: String get() = File("stubs/data/ui/config.json").readText()

/** A JallanorUI holding the sample config. */
@Suppress("UNCHECKED_CAST")
fun sampleJallanorUI(): JallanorUI =
    JallanorUI(JallanorUIOptions("http://127.0.0.1"), DSLConfig.fromJson(JsonUtil.decode(sampleConfigText) as Map<String, Any?>))
