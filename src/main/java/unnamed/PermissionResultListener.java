package unnamed;

/** Receives the results of runtime permission requests; true claims a result as its own. */
public interface PermissionResultListener {
    boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
