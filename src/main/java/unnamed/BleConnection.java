/*
 * Runs GATT operations for one connection strictly one at a time: pendingOperations holds queued
 * work, currentOperation the one in flight, and each operation finishes through its own callback.
 * completeCurrent reports the in-flight result and then calls startNextOperation. disconnect fails
 * pendingCallback with the given details, then fails the in-flight operation and every queued one
 * with "disconnected".
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

import java.util.ArrayDeque;

import kotlin.Result;

public final class BleConnection {
    public BluetoothGatt gatt;
    /**
     * Set only while an operation has started and awaits completion; completeCurrent does nothing
     * while it is null.
     */
    public PendingGattOperation currentOperation;
    public final ArrayDeque<PendingGattOperation> pendingOperations = new ArrayDeque<>();
    public MethodResultSink pendingCallback;
    // default ATT MTU
    public int mtu = 23;

    public BleConnection(String address) {}

    public final void disconnect(String details) {
        if (this.pendingCallback != null) {
            this.pendingCallback.error(details, null, null);
        }
        this.pendingCallback = null;
        if (this.currentOperation != null) {
            this.currentOperation.callback.error("disconnected", null, null);
        }
        this.currentOperation = null;
        while (true) {
            if (this.pendingOperations.isEmpty()) {
                return;
            }
            final PendingGattOperation queued = this.pendingOperations.poll();
            if (queued != null) {
                queued.callback.error("disconnected", null, null);
            }
        }
    }

    public final void completeCurrent(boolean success) {
        if (this.currentOperation != null) {
            final MethodResultSink callback = this.currentOperation.callback;
            if (success) {
                callback.success(null);
            } else {
                callback.error("failed", null, null);
            }
            // Only reached when an operation was in flight, so a stray completion cannot advance
            // the queue.
            this.startNextOperation();
        }
    }

    public final void startNextOperation() {
        this.currentOperation = null;
        // An operation that returns false or null, or throws, is failed at once and the loop moves
        // on; the first one returning true stays as currentOperation and ends the loop. Example: a
        // queue of A, which cannot start, then B, which starts, leaves B current and A's callback
        // failed.
        while (!this.pendingOperations.isEmpty()) {
            final PendingGattOperation next = this.pendingOperations.poll();
            if (next != null) {
                this.currentOperation = next;
                Object started;
                try {
                    Boolean result = next.operation.execute();
                    // a null result counts as a failure
                    result.getClass();
                    started = result;
                } catch (Throwable e) {
                    started = kotlin.ResultKt.createFailure(e);
                }
                // A thrown exception, including the one from the null check above, is treated here
                // as false.
                if (started instanceof Result.Failure) {
                    started = Boolean.FALSE;
                }
                if ((Boolean) started) {
                    break;
                }
                this.currentOperation = null;
                next.callback.error("failed", "operation could not start", null);
            } else {
                return;
            }
        }
    }
}
