package app.links

import com.dev.core.domain.repository.MainRepository
import com.dev.core.utils.toArrayListUsingJson
import com.google.gson.JsonParseException
import kotlinx.coroutines.CancellationException

import java.io.IOException

/**
 * Returns the result of checking the decrypted backup links, or null when nothing is fetched or
 * any exception is thrown; every failure is logged, never rethrown. Cancellation is passed on.
 */
suspend fun fetchBackupLinks(repository: MainRepository): String? {
    return try {
        val result = repository.fetchDataAndCache()
        if (result != null) {
            // A missing link_backup is passed on as an empty string, not null.
            val links = repository.decrypted(result.link_backup.orEmpty()).toArrayListUsingJson()
            repository.checkUrlsInBatches(links)
        } else {
            null
        }
    } catch (e: IllegalArgumentException) {
        repository.logError("Invalid argument provided: ${e.message}", e)
        null
    } catch (e: SecurityException) {
        repository.logError("Security exception occurred: ${e.message}", e)
        null
    } catch (e: JsonParseException) {
        repository.logError("Error parsing JSON: ${e.message}", e)
        null
    } catch (e: NullPointerException) {
        repository.logError("Unexpected null value: ${e.message}", e)
        null
    } catch (e: CancellationException) {
        // A subclass of IllegalStateException, so it is caught before that.
        throw e
    } catch (e: IllegalStateException) {
        repository.logError("Illegal state detected: ${e.message}", e)
        null
    } catch (e: IOException) {
        repository.logError("I/O error occurred: ${e.message}", e)
        null
    } catch (e: Exception) {
        // Catches anything not matched above, so it must stay last.
        repository.logError("Unexpected error fetching URL: ${e.message}", e)
        null
    }
}
