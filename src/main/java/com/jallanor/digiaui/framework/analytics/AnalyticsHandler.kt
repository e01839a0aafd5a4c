/*
 * Evaluates the expressions inside each analytics event's payload against a scope, logs every
 * resulting event, then hands the whole list to a globally settable provider in one call.
 */
package com.jallanor.digiaui.framework.analytics

import android.content.Context
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.utils.Logger
import com.jallanor.digiaui.utils.isDebugMode
import com.jallanor.digiaui.framework.logging.Logger as FrameworkLogger

object AnalyticsHandler {
  /**
   * Stays null until set; while it is null, events are still evaluated and logged but not
   * delivered.
   */
  var analyticsProvider: DUIAnalytics? = null

  fun execute(
    context: Context,
    events: List<AnalyticEvent>,
    scopeContext: ScopeContext?,
  ) {
    // Builds new events instead of changing the inputs; names pass through unchanged and a null
    // payload stays null.
    val evaluatedEvents: List<AnalyticEvent> = events.map { event ->
      val evaluatedPayload: Map<String, Any?>? = event.payload?.let { payload ->
        val evaluated = evaluateNestedExpressions(payload, scopeContext)
        if (evaluated is Map<*, *>) {
          @Suppress("UNCHECKED_CAST")
          evaluated as Map<String, Any?>
        } else {
          // Non-map results are dropped; in debug builds the failed cast is reported
          if (isDebugMode() && evaluated != null) {
            Logger.error(
              "CastError when trying to cast $evaluated to ${Map::class}",
              "FunctionalUtil",
              TypeCastException(),
            )
          }
          null
        }
      }
      AnalyticEvent(
        name = event.name,
        payload = evaluatedPayload
      )
    }
    evaluatedEvents.forEach { event ->
      FrameworkLogger.log("Analytics Event: ${event.name}, Payload: ${event.payload}")
    }
    // One call per execute with the full evaluated list, even when that list is empty.
    analyticsProvider?.onEvent(evaluatedEvents)
  }
}
