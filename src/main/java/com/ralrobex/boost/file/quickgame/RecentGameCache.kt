/*
 * Keeps a list of recently played games as a JSON array in one file under the app's files
 * directory, external if usable and internal otherwise. The file name is the MD5 hex of a fixed
 * key. Reads take the read lock and writes take the write lock of one shared
 * ReentrantReadWriteLock, so addRecentGame's read-modify-write of the file cannot overlap another
 * call made through this object. addRecentGame either refreshes a matching entry's clickTime or
 * puts the new entry first, then rewrites the whole file.
 */
package com.ralrobex.boost.file.quickgame

import android.content.Context
import android.os.Environment
import com.ralrobex.boost.file.util.CryptoUtils
import com.prirara.module.kit.tools.FileUtils
import com.prirara.module.sdk.tools.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.locks.ReentrantReadWriteLock

object RecentGameCache {
    private const val RECENTLY_PLAYED_GAME = "recently_played_game"
    private const val GAME_CACHE = "game"

    private val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()

    /**
     * Returns the parsed list, or null when the file is missing, unreadable or not parseable.
     */
    fun getRecentlyPlayed(context: Context): MutableList<Source2>? {
        try {
            lock.readLock().lock()
            return readList(context, RECENTLY_PLAYED_GAME, Source2::class.java)
        } finally {
            lock.readLock().unlock()
        }
    }

    fun addRecentGame(context: Context, source: Source2?) {
        try {
            lock.writeLock().lock()
            val array = JSONArray()
            val recentlyPlayed = readList(context, RECENTLY_PLAYED_GAME, Source2::class.java)
            if (recentlyPlayed != null && recentlyPlayed.isNotEmpty()) {
                // Entries match on adid, so adding a game already in the list keeps its position.
                // For example, with [A, B], adding B gives [A, B] with B's clickTime updated,
                // while adding C gives [C, A, B].
                val first = recentlyPlayed.firstOrNull { it -> it.adid == source?.adid }
                if (first != null) {
                    first.clickTime = System.currentTimeMillis()
                } else {
                    array.put(JSONObject(JsonUtils.toJson(source)))
                }
                val list = recentlyPlayed.map { JSONObject(JsonUtils.toJson(it)) }
                for (item in list) {
                    array.put(item)
                }
            } else {
                array.put(JSONObject(JsonUtils.toJson(source)))
            }
            // Any exception while reading, converting or writing is swallowed, and the file then
            // stays as it was before the write began.
            FileUtils.writeByteFile(array.toString().toByteArray(), getCacheFile(context, RECENTLY_PLAYED_GAME))
        } catch (e: Exception) {
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Any exception, including a missing file or a null File from getCacheFile, makes this return
     * null rather than an empty list.
     */
    private fun <T> readList(context: Context?, key: String, clazz: Class<T>): MutableList<T>? {
        try {
            val fileContentInByte = FileUtils.readFileByte(getCacheFile(context, key))
            return JsonUtils.jsonToList(String(fileContentInByte, Charset.defaultCharset()), clazz)
        } catch (e: Exception) {
            return null
        }
    }


    /**
     * Only the directory is created here, not the file itself. A null context fails at the !! and
     * is caught, so the result is null.
     */
    private fun getCacheFile(context: Context?, key: String): File? {
        return try {
            var cacheDir = getCacheDir(context!!, GAME_CACHE)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            File(cacheDir, toFileKey(key))
        } catch (ignore: Throwable) {
            null
        }
    }

    private fun toFileKey(key: String): String {
        return CryptoUtils.getMd5Hex(key)
    }

    /**
     * Resolves to magic/game under getExternalFilesDir(null). It falls back to filesDir when
     * external storage is unusable, when that call returns null or when it throws.
     */
    private fun getCacheDir(context: Context, cachePath: String): File {
        var cachePath = "magic/$cachePath"
        if (isExternalStorageAvailable()) {
            try {
                context.getExternalFilesDir(null)?.let { return File(it, cachePath) }
            } catch (e: Exception) {}
        }
        return File(context.getFilesDir(), cachePath)
    }

    /**
     * Storage counts as usable when it is mounted, or when the primary external storage is not
     * removable.
     */
    private fun isExternalStorageAvailable(): Boolean {
        return try {
            Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
        } catch (e: Exception) {
            false
        }
    }
}
