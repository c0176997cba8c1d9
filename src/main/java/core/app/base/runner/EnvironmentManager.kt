package core.app.base.runner

import org.json.JSONObject
import java.io.File

/**
 * Hands the environment to the web client: writes it as environment.json into the client's content
 * folder. Setup fails when that folder is missing (no content extracted) or the file can't be
 * written.
 */
class EnvironmentManager {

    fun setup(environment: JSONObject, contentPath: String, listener: SetupListener) {
        val folder = File(contentPath)
        val isFailed = !folder.isDirectory || !runCatching {
            File(folder, "environment.json").writeText(environment.toString())
        }.isSuccess
        listener.onSetup(isFailed)
    }
}
