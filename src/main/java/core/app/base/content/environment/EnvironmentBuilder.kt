package core.app.base.content.environment

import core.app.base.content.ContentStore
import org.json.JSONObject

/**
 * Builds the environment the web client runs in: its name, the server it talks to with the key for
 * its calls, and where its content lies.
 */
class EnvironmentBuilder {

    fun build(contentStore: ContentStore, serverUrl: String, apiKey: String, name: String): JSONObject =
        JSONObject()
            .put("name", name)
            .put("serverUrl", serverUrl)
            .put("apiKey", apiKey)
            .put("basePath", contentStore.basePath)
}
