/*
 * Runnable that sends one fixed event to the event dispatcher of the owner's player when run. The
 * kind field, fixed by the constructor, selects both the event id and the action object passed to
 * sendEvent. Each send is stamped with the dispatcher's current event time at run time, not at
 * construction.
 */
package unnamed;

public final class EventTask implements Runnable {
    public final int kind;

    public final Holder owner;

    /**
     * This constructor and the other fixed-kind ones set kind 4, 9, 2 and 1 respectively; kinds 0,
     * 3, 5, 6, 7 and 8 come only from the constructor that takes kind directly.
     */
    public EventTask(Holder owner, String msg1, long msg2, long msg3) {
        this.kind = 4;
        this.owner = owner;
    }

    public EventTask(Holder owner, Format playerOwner, ListenerList listenerSet) {
        this.kind = 9;
        this.owner = owner;
    }

    public EventTask(Holder owner, Object result, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public EventTask(Holder owner, long valueTmp1) {
        this.kind = 2;
        this.owner = owner;
    }

    public EventTask(Holder owner, int action, long msg1, long msg2) {
        this.kind = 1;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The player is looked up through owner when run executes, not when the task is
                // built.
                final Player player = this.owner.player;
                final EventDispatcher eventDispatcher = player.impl.eventDispatcher;
                // Each branch passes its own event id and action code, and those numbers go to
                // sendEvent unchanged.
                eventDispatcher.sendEvent(eventDispatcher.currentEventTime(), 1029, new PlayerEventAction(11));
                break;
            case 1:
                final Player player2 = this.owner.player;
                final EventDispatcher eventDispatcher2 = player2.impl.eventDispatcher;
                eventDispatcher2.sendEvent(eventDispatcher2.currentEventTime(), 1011, new PlayerEventAction(8));
                break;
            case 2:
                final Player player3 = this.owner.player;
                final EventDispatcher eventDispatcher3 = player3.impl.eventDispatcher;
                eventDispatcher3.sendEvent(eventDispatcher3.currentEventTime(), 1010, new PlayerEventAction(9));
                break;
            case 3:
                final Player player4 = this.owner.player;
                final EventDispatcher eventDispatcher10 = player4.impl.eventDispatcher;
                // Kinds 3, 4 and 5 pass an EventRouter as the action; every other kind passes a
                // PlayerEventAction.
                eventDispatcher10.sendEvent(eventDispatcher10.currentEventTime(), 1032, new EventRouter(15));
                break;
            case 4:
                final Player player5 = this.owner.player;
                final EventDispatcher eventDispatcher4 = player5.impl.eventDispatcher;
                eventDispatcher4.sendEvent(eventDispatcher4.currentEventTime(), 1008, new EventRouter(26));
                break;
            case 5:
                final Player player6 = this.owner.player;
                final EventDispatcher eventDispatcher5 = player6.impl.eventDispatcher;
                eventDispatcher5.sendEvent(eventDispatcher5.currentEventTime(), 1012, new EventRouter(16));
                break;
            case 6:
                final Player player7 = this.owner.player;
                final EventDispatcher eventDispatcher6 = player7.impl.eventDispatcher;
                eventDispatcher6.sendEvent(eventDispatcher6.currentEventTime(), 1007, new PlayerEventAction(17));
                break;
            case 7:
                final Player player8 = this.owner.player;
                final EventDispatcher eventDispatcher7 = player8.impl.eventDispatcher;
                eventDispatcher7.sendEvent(eventDispatcher7.currentEventTime(), 1031, new PlayerEventAction(29));
                break;
            case 8:
                final Player player9 = this.owner.player;
                final EventDispatcher eventDispatcher8 = player9.impl.eventDispatcher;
                eventDispatcher8.sendEvent(eventDispatcher8.currentEventTime(), 1014, new PlayerEventAction(6));
                break;
            // Reached by kind 9 from its constructor and by any kind value the switch does not
            // list.
            default:
                final Player player10 = this.owner.player;
                final EventDispatcher eventDispatcher9 = player10.impl.eventDispatcher;
                eventDispatcher9.sendEvent(eventDispatcher9.currentEventTime(), 1009, new PlayerEventAction(0));
        }
    }
}
