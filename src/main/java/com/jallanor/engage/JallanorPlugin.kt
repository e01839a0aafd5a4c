/*
 * The bridge to the engagement platform: it hears the screens the app shows and the campaigns'
 * analytics, reports its health, and triggers campaigns through Jallanor.trigger.
 */
package com.jallanor.engage

/**
 * A connection to an engagement platform, registered with [Jallanor.registerPlugin].
 *
 * The platform decides which campaign to show and hands it in with [Jallanor.trigger]; a campaign
 * it withdraws is dismissed with [Jallanor.invalidateCampaign].
 */
interface JallanorPlugin {
    /** Name shown in diagnostics. */
    val name: String

    /** The app reported [screenName] as the current screen. */
    fun onScreenChanged(screenName: String)

    /** Checks the plugin's own setup; run once when the SDK becomes ready. */
    fun healthCheck(): DiagnosticReport

    /**
     * An analytics event of the campaign of [payload], e.g. `impression` or `guide_step_clicked`,
     * with its [properties].
     */
    fun onCampaignEvent(payload: CEPTriggerPayload, event: String, properties: Map<String, String?>)

    /**
     * An inline carousel item was seen: its [itemId] and [index], and [source], either
     * `autoSlideChange` or `userSlideChange`.
     */
    fun onCarouselItemView(payload: CEPTriggerPayload, itemTitle: String?, itemId: String, index: Int, source: String)
}
