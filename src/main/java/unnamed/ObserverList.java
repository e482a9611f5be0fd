package unnamed;

import java.util.ArrayList;

/** The observers held under one key. */
public final class ObserverList extends ArrayList {
}
