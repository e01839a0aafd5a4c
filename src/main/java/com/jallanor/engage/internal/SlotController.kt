/*
 * What each inline slot shows: the carousel or story config and the trigger payload, per placement
 * key. The slot composables collect these maps.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.model.CampaignModel
import com.jallanor.engage.internal.model.InlineCarouselConfig
import com.jallanor.engage.internal.model.InlineStoryConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The inline campaigns placed in the app's slots, by placement key. */
internal class SlotController {
    private val _slotConfigs = MutableStateFlow<Map<String, InlineCarouselConfig>>(emptyMap())
    private val _storySlotConfigs = MutableStateFlow<Map<String, InlineStoryConfig>>(emptyMap())
    private val _slotPayloads = MutableStateFlow<Map<String, CEPTriggerPayload>>(emptyMap())

    val slotConfigs: StateFlow<Map<String, InlineCarouselConfig>> = _slotConfigs.asStateFlow()
    val storySlotConfigs: StateFlow<Map<String, InlineStoryConfig>> = _storySlotConfigs.asStateFlow()
    val slotPayloads: StateFlow<Map<String, CEPTriggerPayload>> = _slotPayloads.asStateFlow()

    /** Places [campaign] in the slot [placementKey], replacing what it showed; false if it has no inline config. */
    fun show(placementKey: String, campaign: CampaignModel, payload: CEPTriggerPayload): Boolean {
        val carousel = campaign.inlineCarouselConfig
        val story = campaign.inlineStoryConfig
        if (carousel == null && story == null) return false
        _slotConfigs.update { if (carousel != null) it + (placementKey to carousel) else it - placementKey }
        _storySlotConfigs.update { if (story != null) it + (placementKey to story) else it - placementKey }
        _slotPayloads.update { it + (placementKey to payload) }
        return true
    }

    /** Empties every slot that shows [campaignId]. */
    fun dismiss(campaignId: String) {
        val keys = _slotPayloads.value.filterValues { it.cepCampaignId == campaignId }.keys
        if (keys.isEmpty()) return
        _slotConfigs.update { it - keys }
        _storySlotConfigs.update { it - keys }
        _slotPayloads.update { it - keys }
    }
}
