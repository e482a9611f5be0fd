package unnamed;

import kotlin.Unit;

public final class NodeEventDispatcher implements Task {
	public final int kind;
	public final Overlay source;
	public final GlRenderer sink;

	public NodeEventDispatcher(GlRenderer sink, Overlay source, int kind) {
			this.kind = kind;
			this.sink = sink;
			this.source = source;
	}

	/**
	 * Kind 0 sends animationEnded; any other kind sends videoEnded. Both carry type "node" and the
	 * overlay's id.
	 */
	@Override
	public final Object invoke() {
			int kind = this.kind;
		final Overlay source = this.source;
		final GlRenderer sink = this.sink;
		switch (kind) {
			case 0:
				sink.sendEvent(MapFactory.of(new KeyValuePair[]{new KeyValuePair("type", "node"), new KeyValuePair("id", source.id), new KeyValuePair("event", "animationEnded")}));
				return Unit.INSTANCE;
			default:
				sink.sendEvent(MapFactory.of(new KeyValuePair[]{new KeyValuePair("type", "node"), new KeyValuePair("id", source.id), new KeyValuePair("event", "videoEnded")}));
				return Unit.INSTANCE;
		}
	}
}
