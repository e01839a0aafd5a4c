/*
 * Describes the showing of a component of the config in the bottom sheet, with the sheet's look;
 * ShowBottomSheetProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.showBottomSheet

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Shows component [componentId] with [args] (values may hold expressions) in the bottom sheet. The
 * look fields are those of BottomSheetRequest; colours are hex texts or theme colour names.
 */
data class ShowBottomSheetAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val componentId: String,
    val args: Map<String, Any?>? = null,
    val borderRadius: Any? = null,
    val borderColor: String? = null,
    val borderWidth: Float? = null,
    val maxHeightRatio: Float? = null,
    val backgroundColor: String? = null,
    val barrierColor: String? = null,
    val useSafeArea: Boolean? = null,
) : Action {
    override val actionType: ActionType = ActionType.SHOW_BOTTOM_SHEET

    override fun toJson(): Map<String, Any?> = mapOf(
        "type" to actionType.value,
        "componentId" to componentId,
        "args" to args,
        "borderRadius" to borderRadius,
        "borderColor" to borderColor,
        "borderWidth" to borderWidth,
        "maxHeightRatio" to maxHeightRatio,
        "backgroundColor" to backgroundColor,
        "barrierColor" to barrierColor,
        "useSafeArea" to useSafeArea,
    )

    companion object {
        /** Reads the keys of [toJson] but type. */
        fun fromJson(json: Map<String, Any?>): ShowBottomSheetAction = ShowBottomSheetAction(
            componentId = json["componentId"] as? String ?: "",
            args = _toJsonLike(json["args"]),
            borderRadius = json["borderRadius"],
            borderColor = json["borderColor"] as? String,
            borderWidth = NumUtil.toFloat(json["borderWidth"]),
            maxHeightRatio = NumUtil.toFloat(json["maxHeightRatio"]),
            backgroundColor = json["backgroundColor"] as? String,
            barrierColor = json["barrierColor"] as? String,
            useSafeArea = json["useSafeArea"] as? Boolean,
        )
    }
}
