/*
 * Abstract Channel implementation that adds no members of its own.
 */
package unnamed;

public abstract class ChannelBase implements Channel {}
