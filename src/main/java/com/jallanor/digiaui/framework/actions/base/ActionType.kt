/*
 * The kinds of action a config's action flow may hold, each with the type text the config names it
 * by ("Action.<name>").
 */
package com.jallanor.digiaui.framework.actions.base

/**
 * An action kind and its config type text [value].
 */
enum class ActionType(val value: String) {
    SHOW_TOAST("Action.showToast"),
    SET_STATE("Action.setState"),
    REBUILD_STATE("Action.rebuildState"),
    NAVIGATE_TO_PAGE("Action.navigateToPage"),
    NAVIGATE_BACK("Action.navigateBack"),
    OPEN_URL("Action.openUrl"),
    CALL_REST_API("Action.callRestApi"),
    SHOW_BOTTOM_SHEET("Action.showBottomSheet"),
    SHOW_DIALOG("Action.showDialog"),
    HIDE_BOTTOM_SHEET("Action.hideBottomSheet"),
    DISMISS_DIALOG("Action.dismissDialog"),
    CONTROL_OBJECT("Action.controlObject"),
    SHARE_CONTENT("Action.share"),
    DELAY("Action.delay"),
    COPY_TO_CLIPBOARD("Action.copyToClipBoard"),
    POST_MESSAGE("Action.postMessage"),
    FIRE_EVENT("Action.fireEvent"),
    EXECUTE_CALLBACK("Action.executeCallback"),
    CALL_EXTERNAL_METHOD("Action.callExternalMethod"),
    SET_APP_STATE("Action.setAppState"),
    ;

    companion object {
        /**
         * The kind whose type text is [s].
         *
         * @throws IllegalArgumentException when no kind has that text
         */
        fun fromString(s: String): ActionType =
            entries.firstOrNull { it.value == s } ?: throw IllegalArgumentException("Unknown action type: $s")
    }
}
