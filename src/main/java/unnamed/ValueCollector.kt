package unnamed

/** Takes the values of a flow one at a time; emit may suspend until the value is handled. */
fun interface ValueCollector {
    suspend fun emit(value: Any?)
}
