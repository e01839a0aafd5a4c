/*
 * Names the four styles a NudgeButton's variant can take.
 */
package com.jallanor.engage.internal.model

internal enum class NudgeButtonVariant { FILL, OUTLINE, TEXT, ELEVATED }
