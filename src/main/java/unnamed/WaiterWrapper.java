/*
 * Holds a Waiter so that toString shows it as WaiterEB(...) containing the waiter's own text.
 */
package unnamed;

public final class WaiterWrapper {

    public final Waiter waiter;

    public WaiterWrapper(Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ')';
    }
}
