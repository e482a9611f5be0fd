package unnamed;

/** A listener that events are handed to; as the audio sink's listener it names the renderer that owns the sink. */
public class ClientListener {
    public Object player;

    public ClientListener(Object player) {
        this.player = player;
    }
}
