package collections

/**
 * Returns an empty read-only map.
 */
fun <K, V> emptyMap(): Map<K, V> = EmptyMap as Map<K, V>

/**
 * Returns the value for the given key, as resolved by [lookupImplicitDefault].
 */
fun <K, V> Map<K, V>.getOrImplicitDefault(key: K): V {
    return lookupImplicitDefault(key)
}

/**
 * Returns an empty map if this map is empty,
 * or the single key-value pair as a read-only map if size is 1,
 * or the map itself otherwise.
 */
fun <K, V> Map<K, V>.optimizeReadOnlyMap(): Map<K, V> = when (size) {
    0 -> emptyMap()
    1 -> toSingletonMap()
    else -> this
}

/**
 * Puts all the elements of the given collection into this [MutableMap].
 *
 * If any of the entries' keys in the collection is already present in this map,
 * the corresponding value in this map will be overwritten with an entry from the collection.
 */
fun <K, V> MutableMap<in K, in V>.putPairs(pairs: Iterable<Pair<K, V>>) {
    // Pairs go in iteration order, so for a repeated key the last value wins.
    for ((key, value) in pairs) {
        put(key, value)
    }
}

/**
 * Returns a [Map] containing the given elements.
 *
 * The returned map preserves the entry iteration order of the original collection.
 */
fun <K, V> Iterable<Pair<K, V>>.toMapOf(): Map<K, V> {
    if (this is Collection) {
        return when (size) {
            0 -> emptyMap()
            // A List is read by index and needs no iterator.
            1 -> mapOf(if (this is List) get(0) else iterator().next())
            else -> toMapDestination(LinkedHashMap<K, V>(mapCapacity(size)))
        }
    }
    // Size is unknown without a Collection, so the map is built first and then shrunk by its final
    // size.
    return toMapDestination(LinkedHashMap<K, V>()).optimizeReadOnlyMap()
}

/**
 * Populates and returns the [destination] mutable map with key-value pairs
 * from elements of the given collection.
 */
fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.toMapDestination(destination: M): M {
    destination.putPairs(this)
    return destination
}

internal val EmptyMap: Map<Any?, Nothing> = java.util.Collections.emptyMap()

/**
 * Returns the single entry of this map as a read-only singleton map.
 */
internal fun <K, V> Map<out K, V>.toSingletonMap(): Map<K, V> =
    entries.iterator().next().let { java.util.Collections.singletonMap(it.key, it.value) }

/**
 * Initial capacity for a hash map that holds expectedSize entries without resizing at the default
 * load factor of 0.75.
 */
internal fun mapCapacity(expectedSize: Int): Int = when {
    expectedSize < 3 -> expectedSize + 1
    expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
    else -> Int.MAX_VALUE
}

/**
 * Returns the value for the key; a key absent from the map throws NoSuchElementException.
 */
internal fun <K, V> Map<K, V>.lookupImplicitDefault(key: K): V {
    val value = get(key)
    if (value == null && !containsKey(key)) throw NoSuchElementException("Key $key is missing in the map.")
    @Suppress("UNCHECKED_CAST")
    return value as V
}
