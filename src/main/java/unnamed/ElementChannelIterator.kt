package unnamed

/**
 * Iterates the elements of a channel. hasNext receives the next element into [receiveResult];
 * the reader takes it from there and puts back [ChannelSymbols.NO_RECEIVE_RESULT].
 */
class ElementChannelIterator(@JvmField val channel: ElementChannel) {
    @JvmField
    var receiveResult: Any? = ChannelSymbols.NO_RECEIVE_RESULT

    /** True with an element waiting; false once the channel is closed normally; a close cause is thrown. */
    suspend fun hasNext(): Boolean {
        // An element not yet taken is still the next one.
        if (receiveResult !== ChannelSymbols.NO_RECEIVE_RESULT && receiveResult !== ChannelSymbols.CLOSED) {
            return true
        }
        val result = channel.receiveOrClosed()
        receiveResult = result
        if (result !== ChannelSymbols.CLOSED) {
            return true
        }
        throw channel.closeCause() ?: return false
    }
}
