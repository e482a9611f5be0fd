/*
 * A Task that, when invoked, tells the renderer an overlay node finished by sending a map event
 * with type "node", the overlay's id and an event name, then returns Unit.
 */
package unnamed;

import kotlin.Unit;

public final class NodeEventDispatcher implements Task {
	public final int kind;
	public final Overlay overlay;
	public final GlRenderer renderer;

	public NodeEventDispatcher(GlRenderer renderer, Overlay overlay, int kind) {
			this.kind = kind;
			this.renderer = renderer;
			this.overlay = overlay;
	}

	@Override
	public final Object invoke() {
			int kind = this.kind;
		final Overlay overlay = this.overlay;
		final GlRenderer renderer = this.renderer;
		// Kind 0 reports "animationEnded"; every other kind reports "videoEnded".
		switch (kind) {
			case 0:
				renderer.sendEvent(MapFactory.of(new KeyValuePair[]{new KeyValuePair("type", "node"), new KeyValuePair("id", overlay.id), new KeyValuePair("event", "animationEnded")}));
				return Unit.INSTANCE;
			default:
				renderer.sendEvent(MapFactory.of(new KeyValuePair[]{new KeyValuePair("type", "node"), new KeyValuePair("id", overlay.id), new KeyValuePair("event", "videoEnded")}));
				return Unit.INSTANCE;
		}
	}
}
