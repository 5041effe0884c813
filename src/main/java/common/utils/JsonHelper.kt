/*
 * Serializes any object to a JSON string through one shared Jackson ObjectMapper.
 */
package common.utils

import com.fasterxml.jackson.databind.ObjectMapper

object JsonHelper {
    private val mapper = ObjectMapper()

    fun instance(): JsonHelper? = this

    fun Convert(value: Any): String = mapper.writeValueAsString(value)
}
