/*
 * Fetches the project's campaigns from the campaign server:
 * GET {serverUrl}/engage/projects/{projectId}/campaigns, answered with {"campaigns": [ ... ]}.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.JallanorConfig
import com.jallanor.engage.internal.model.CampaignModel
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Reads the campaigns of [config]'s project, sending this install's [deviceId]. */
internal class CampaignFetcher(
    private val config: JallanorConfig,
    private val deviceId: String,
) {
    /** The project's campaigns; throws when the server cannot be reached or answers an error. */
    suspend fun fetch(): List<CampaignModel> = withContext(Dispatchers.IO) {
        val project = URLEncoder.encode(config.projectId, "UTF-8")
        val url = URL("${config.serverUrl.trimEnd('/')}/engage/projects/$project/campaigns")
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("X-Device-Id", deviceId)
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("campaign server answered HTTP $code for $url")
            parse(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 15_000

        /** The campaigns of a server answer; entries without an id or a type are skipped. */
        fun parse(json: String): List<CampaignModel> {
            val list = JSONObject(json).getJSONArray("campaigns")
            return (0 until list.length()).mapNotNull { i -> list.optJSONObject(i)?.let(CampaignModel::fromJson) }
        }
    }
}
