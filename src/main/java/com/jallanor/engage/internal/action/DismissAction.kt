/*
 * Single-instance action that resolution returns unchanged and analytics labels "dismiss".
 */
package com.jallanor.engage.internal.action

data object DismissAction : EngageAction
