package unnamed;

/** A channel, all of whose members ChannelBase leaves to its implementers. */
public interface Channel {
}
