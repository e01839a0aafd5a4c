/*
 * Reads and writes whole files by path on the IO dispatcher, turning IOException into a null or
 * false result instead of throwing. Writes create any missing parent directories first and replace
 * existing content.
 */
package com.jallanor.digiaui.utils

import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * File operations implementation backed by the local file system
 */
class FileOperationsImpl : FileOperations {
    
    /**
     * Returns null both for a missing file and for a read failure, so callers cannot tell these
     * apart; readText decodes as UTF-8.
     */
    override suspend fun readString(fileName: String): String? = withContext(Dispatchers.IO) {
        return@withContext try {
            val file = File(fileName)
            if (file.exists()) {
                file.readText()
            } else {
                null
            }
        } catch (e: IOException) {
            null
        }
    }
    
    override suspend fun writeStringToFile(content: String, fileName: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val file = File(fileName)
            // The mkdirs result is ignored; if the directory cannot be made, the write throws an
            // IOException and false is returned.
            file.parentFile?.mkdirs()
            file.writeText(content)
            true
        } catch (e: IOException) {
            false
        }
    }
    
    override suspend fun writeBytesToFile(bytes: ByteArray, fileName: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val file = File(fileName)
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
            true
        } catch (e: IOException) {
            false
        }
    }
}
