// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.extensions

/** Keeps the first item for each non-null key, and every item whose key is null. */
fun <T, K> List<T>.distinctByOrTakeAnyway(selector: (T) -> K?): List<T> {
    val seen = HashSet<K>()
    return filter { item -> selector(item)?.let { seen.add(it) } ?: true }
}
