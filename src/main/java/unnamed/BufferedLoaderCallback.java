package unnamed;

/** Asked to let a BufferedLoader load more. */
public interface BufferedLoaderCallback {

    void onContinueLoadingRequested(BufferedLoader source);
}
