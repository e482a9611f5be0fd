/*
 * Stand-in for media3's DefaultAllocator, which hands a load control its buffer segments: the
 * stand-in player buffers nothing, so it hands out none.
 */
package unnamed;

public final class BufferAllocator {
    public BufferAllocator(int individualAllocationSize, boolean trimOnReset) {
    }
}
