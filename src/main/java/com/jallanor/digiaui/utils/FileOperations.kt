/*
 * Whole-file reads and writes by path; FileOperationsImpl does them on the local file system.
 */
package com.jallanor.digiaui.utils

/**
 * Reads and writes whole files.
 */
interface FileOperations {
    /** The text of file [fileName]; null when it is missing or unreadable. */
    suspend fun readString(fileName: String): String?

    /** Writes [content] to file [fileName]; false when that fails. */
    suspend fun writeStringToFile(content: String, fileName: String): Boolean

    /** Writes [bytes] to file [fileName]; false when that fails. */
    suspend fun writeBytesToFile(bytes: ByteArray, fileName: String): Boolean
}
