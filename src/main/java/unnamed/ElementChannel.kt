package unnamed

/** A channel that elements are received from until it is closed, with or without a cause. */
interface ElementChannel {
    /** Suspends until an element arrives and returns it, or returns [ChannelSymbols.CLOSED] once closed. */
    suspend fun receiveOrClosed(): Any?

    /** Why the channel was closed; null while open or when closed normally. */
    fun closeCause(): Throwable?
}
