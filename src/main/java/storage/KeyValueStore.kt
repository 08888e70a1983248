package storage

/**
 * A named map of string keys to values, kept by a persistent store (see MmkvStore.MmkvStorage).
 */
abstract class KeyValueStore<ValueT> {
    abstract fun get(key: String): ValueT?

    abstract fun put(value: ValueT, key: String)

    abstract fun putAll(map: LinkedHashMap<String, ValueT>)

    abstract fun allKeys(): List<String>

    abstract fun remove(key: String)

    abstract fun clear()
}
