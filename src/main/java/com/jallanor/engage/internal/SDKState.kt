/*
 * The start state of the engage SDK.
 */
package com.jallanor.engage.internal

/** Where the SDK's start stands: [READY] once the campaigns are in, [FAILED] when the fetch failed. */
internal enum class SDKState {
    NOT_INITIALIZED,
    INITIALIZING,
    READY,
    FAILED,
}
