package unnamed;

/** Told how an asynchronous request ended (≈ Guava FutureCallback). */
public interface ResponseCallback {

    void onSuccess(Object result);

    void onError(Throwable error);
}
