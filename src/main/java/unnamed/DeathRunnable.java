package unnamed;

/** A task chosen by kind; kind 1 forgets a media browser client whose binder died, kind 2 is a player's position tick, which repeats at the player's interval. */
public final class DeathRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DeathRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                ClientDeathRecipient client = (ClientDeathRecipient) target;
                client.owner.connections.remove(client.listener.asBinder());
                return;
            }
            case 2: {
                UMediaPlayer player = (UMediaPlayer) target;
                player.sendPositionUpdate();
                player.mainHandler.postDelayed(this, player.positionUpdateIntervalMs);
                return;
            }
        }
    }
}
