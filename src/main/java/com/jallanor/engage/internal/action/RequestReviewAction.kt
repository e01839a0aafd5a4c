/*
 * The action that asks for an in-app review through Google Play.
 */
package com.jallanor.engage.internal.action

/** Starts Play's in-app review flow. */
data object RequestReviewAction : EngageAction
