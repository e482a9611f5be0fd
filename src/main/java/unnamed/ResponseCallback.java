package unnamed;

/** Told how an asynchronous request ended. */
public interface ResponseCallback {

    void onSuccess(Object result);

    void onError(Throwable error);
}
