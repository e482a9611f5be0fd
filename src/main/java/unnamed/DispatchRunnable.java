package unnamed;

/** Runs a per-session "u/ar" call on the session's GL thread; a method that it does not know is not implemented. */
public final class DispatchRunnable implements Runnable {
    private final GlRenderer renderer;
    private final ResultWrapper result;
    private final MethodCallData call;

    /** The last argument is the caller's task number (13); this class has only that one. */
    public DispatchRunnable(GlRenderer renderer, ResultWrapper result, MethodCallData call, int kind) {
        this.renderer = renderer;
        this.result = result;
        this.call = call;
    }

    @Override
    public void run() {
        try {
            switch (call.method) {
                case "hostCloudAnchor": {
                    Number ttlDays = (Number) call.argument("ttlDays");
                    renderer.anchorTasks.hostCloudAnchor((String) call.argument("anchorId"), ttlDays != null ? ttlDays.intValue() : 1, result);
                    return;
                }
                case "resolveTerrainAnchor":
                case "resolveRooftopAnchor": {
                    String anchorId = (String) call.argument("anchorId");
                    double latitude = ((Number) call.argument("latitude")).doubleValue();
                    double longitude = ((Number) call.argument("longitude")).doubleValue();
                    double altitude = ((Number) call.argument("altitude")).doubleValue();
                    // An absent rotation normalizes to the identity.
                    float[] rotation = MiscUtil.normalizeQuaternion(MiscUtil.toFloatArray(call.argument("rotation"), 4, 0f));
                    if (call.method.equals("resolveTerrainAnchor")) {
                        renderer.anchorTasks.resolveTerrainAnchor(anchorId, latitude, longitude, altitude, rotation, result);
                    } else {
                        renderer.anchorTasks.resolveRooftopAnchor(anchorId, latitude, longitude, altitude, rotation, result);
                    }
                    return;
                }
                case "addMesh":
                    renderer.addMesh(call);
                    result.success(null);
                    return;
                case "setReferenceImages":
                    // The images are decoded here, on the GL thread; the database is installed on
                    // the main thread, and a failure there comes as a "loadFailed" event.
                    new TaskRunnable(3, call.argument("images"), renderer).run();
                    result.success(null);
                    return;
                case "addVideo":
                case "addImage":
                    renderer.addOverlay(call, call.method.equals("addVideo"));
                    result.success(null);
                    return;
                default:
                    result.notImplemented();
            }
        } catch (Throwable error) {
            String message = error.getMessage();
            result.error("unknown", message != null ? message : "AR call failed", null);
        }
    }
}
