package com.calreren.sdk.infra

import okio.FileSystem

/**
 * A resource loader that reads through an okio file system.
 */
abstract class FileSystemBackend(val fileSystem: FileSystem) : ResourceLoader {
    abstract override fun loadBytes(uri: String): ByteArray
}
