/*
 * Stand-in for media3's Timeline: the stand-in player's item is one window of one period, whose
 * uid is the item; without an item the timeline is empty.
 */
package unnamed;

public final class Timeline {
    public static final Timeline EMPTY = new Timeline(null);

    public final Object periodUid;

    public Timeline(Object periodUid) {
        this.periodUid = periodUid;
    }

    public boolean isEmpty() {
        return periodUid == null;
    }

    public int getWindowCount() {
        return isEmpty() ? 0 : 1;
    }

    public int getPeriodCount() {
        return isEmpty() ? 0 : 1;
    }

    /** C.INDEX_UNSET (-1) when no period has that uid. */
    public int getIndexOfPeriod(Object uid) {
        return !isEmpty() && periodUid.equals(uid) ? 0 : -1;
    }
}
