package unnamed;

/** The handle of a registration made on a BaseFuture (≈ kotlinx DisposableHandle). */
public class FutureResult {
}
