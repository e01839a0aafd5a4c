/*
 * The settings an app passes to Jallanor.initialize: its project, the campaign server, the font of
 * campaign texts and the callback that receives custom key-value actions.
 */
package com.jallanor.engage

/**
 * Settings for [Jallanor.initialize].
 *
 * @property projectId The project whose campaigns are fetched.
 * @property serverUrl Base address of the campaign server, e.g. `http://127.0.0.1:8080`; the campaigns
 *   are read from `GET {serverUrl}/engage/projects/{projectId}/campaigns`.
 * @property fontFamily Font family of campaign texts (a font resource name or a device font); null keeps
 *   the default font.
 * @property onCustomAction Receives the key-value payload of a campaign's custom action.
 */
data class JallanorConfig(
    val projectId: String,
    val serverUrl: String,
    val fontFamily: String? = null,
    val onCustomAction: ((Map<String, String>) -> Unit)? = null,
)
