/*
 * The action that goes back one step of the campaign (a guide step, a story page).
 */
package com.jallanor.engage.internal.action

/** Goes back one step; parsed from "Action.previous", "previous", "prev" or "back". */
data object PreviousAction : EngageAction
