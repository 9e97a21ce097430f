/*
 * Room calls fromList when writing and toList when reading; null stays null both ways, and
 * listOf("a", "b") is stored as ["a","b"].
 */
package converter

import androidx.room.TypeConverter
import org.json.JSONArray

/**
 * Stores a list of strings in one text column as a JSON array.
 */
class StringListConverter {
    @TypeConverter
    fun fromList(list: List<String>?): String? = list?.let { JSONArray(it).toString() }

    @TypeConverter
    fun toList(value: String?): List<String>? = value?.let { json ->
        val array = JSONArray(json)
        List(array.length()) { array.getString(it) }
    }
}
