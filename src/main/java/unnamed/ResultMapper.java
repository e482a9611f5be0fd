/*
 * Maps one input object to a ListenableTaskFuture through apply.
 */
package unnamed;

public interface ResultMapper {
    ListenableTaskFuture apply(Object obj);
}
