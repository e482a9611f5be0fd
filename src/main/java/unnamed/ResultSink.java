package unnamed;

/**
 * A pair of values. A message channel hands its handler one as the reply: the codec first, the
 * messenger's reply second.
 */
public class ResultSink {
    public final Object first;
    public final Object second;

    public ResultSink(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @SuppressWarnings("unchecked")
    public void reply(Object reply) {
        ((BinaryReply) second).reply(((MessageCodec<Object>) first).encodeMessage(reply));
    }
}
