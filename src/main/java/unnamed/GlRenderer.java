package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Surface;

import com.google.ar.core.Config;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import io.flutter.view.TextureRegistry;

/**
 * One AR session: an ARCore session drawn on its own GL thread into a Flutter texture, with its
 * scene nodes and anchors, and its events on "u/ar/events/<id>". Its GL set-up and teardown, the
 * sensor and the anchor tasks' pause and resume are RendererTasks on the GL thread; the frame
 * loop (SessionFrameCallback) asks for one frame at each vsync.
 */
public final class GlRenderer implements SensorEventListener, EventStreamHandler {
    /** The camera image as a strip over the whole view, in normalized device coordinates. */
    private static final float[] VIEW_CORNERS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public final int id;
    public final Context context;
    public final Map<String, Object> config;
    public final SessionEndCallback callback;
    public final TextureRegistry.SurfaceTextureEntry texture;
    public final SurfaceTexture surfaceTexture;
    public final int width;
    public final int height;
    public final ApiMessageChannel eventChannel;
    public final HandlerThread glThread;
    public final Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SceneRenderer sceneRenderer = new SceneRenderer();
    public final FrameState frameState = new FrameState();
    /** Scene nodes by id; only the GL thread touches them. */
    public final Map<String, Overlay> overlays = new LinkedHashMap<>();
    public final Map<String, Disposable> resources = new LinkedHashMap<>();
    public volatile EventStreamSink eventSink;
    public volatile boolean released;
    public volatile int displayRotation;
    public boolean sessionReady;
    public Session session;
    /** Puts reference images in the session's configuration; null until the session is configured. */
    public ImageDatabaseBuilder imageDatabase;
    public final ImageLoader imageLoader;
    public AnchorController anchorTasks;
    /** Why the ARCore session did not open; reported by the first frame, which ends the session. */
    public Throwable sessionError;
    /** What the last frame threw; the frame loop reports it at the next vsync. */
    public volatile Throwable frameFailure;
    public SensorManager sensorManager;
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLConfig eglConfig;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    /** The 1x1 pbuffer that keeps the context current when no frame is drawn. */
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /** The Flutter texture, as the surface that frames are drawn on. */
    public EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    public int cameraTextureId;

    /** Returns once the GL thread has set up GL and the ARCore session. */
    public GlRenderer(int id, Context context, BinaryMessenger messenger, TextureRegistry textureRegistry,
                      Map<String, Object> config, SessionEndCallback callback) {
        this.id = id;
        this.context = context;
        this.config = config;
        this.callback = callback;
        imageLoader = new ImageLoader(context);
        texture = textureRegistry.createSurfaceTexture();
        surfaceTexture = texture.surfaceTexture();
        width = size(config.get("width"), 720);
        height = size(config.get("height"), 1280);
        surfaceTexture.setDefaultBufferSize(width, height);
        eventChannel = new ApiMessageChannel(messenger, "u/ar/events/" + id);
        eventChannel.setStreamHandler(this);
        glThread = new HandlerThread("u/ar session " + id);
        glThread.start();
        handler = new Handler(glThread.getLooper());
        CountDownLatch prepared = new CountDownLatch(1);
        handler.post(new TaskRunnable(6, this, prepared));
        try {
            prepared.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int size(Object value, int fallback) {
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    /** On the GL thread: GL, the surface on the Flutter texture, the sensor, the ARCore session, then the frame loop. */
    public void prepare() {
        new RendererTask(this, 4).run();
        windowSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
        frameState.viewportWidth = width;
        frameState.viewportHeight = height;
        new RendererTask(this, 1).run();
        try {
            session = new Session(context);
            Config arConfig = new Config(session);
            if (GeneralUtils.equalsNullSafe(config.get("geospatial"), true)) {
                arConfig.setGeospatialMode(Config.GeospatialMode.ENABLED);
            }
            if (GeneralUtils.equalsNullSafe(config.get("cloudAnchors"), true)) {
                arConfig.setCloudAnchorMode(Config.CloudAnchorMode.ENABLED);
            }
            session.configure(arConfig);
            imageDatabase = new ImageDatabaseBuilder(session, arConfig);
            session.setCameraTextureName(cameraTextureId);
            anchorTasks = new AnchorController(session, new HandlerExecutor(handler));
            anchorTasks.resume();
            sessionReady = true;
        } catch (Throwable e) {
            sessionError = e;
        }
        mainHandler.post(() -> Choreographer.getInstance().postFrameCallback(new SessionFrameCallback(this)));
    }

    /** An EGL config with 8-bit colour and alpha, a depth buffer and ES 3, with that many samples if not 0. */
    public EGLConfig chooseConfig(int samples) {
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0, EGL14.EGL_SAMPLES, samples, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        return EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0 ? configs[0] : null;
    }

    /** Called by the frame loop at each vsync: throws what the last frame threw, and asks the GL thread for the next one. */
    public void renderFrame() throws Throwable {
        Throwable failure = frameFailure;
        if (failure != null) {
            frameFailure = null;
            throw failure;
        }
        handler.post(new RendererTask(this, 6));
    }

    /** On the GL thread: the camera image, then each loaded node, onto the Flutter texture. */
    public void drawFrame() {
        if (released) return;
        try {
            Throwable error = sessionError;
            if (error != null) {
                sessionError = null;
                String message = error.getMessage();
                sendEvent(MapFactory.of(new KeyValuePair("type", "error"), new KeyValuePair("code", ArCoreUtils.classifyError(error)),
                        new KeyValuePair("message", message != null ? message : error.getClass().getSimpleName())));
                mainHandler.post(() -> callback.sessionEnded(this));
                return;
            }
            if (!sessionReady || anchorTasks.paused) return;
            EGL14.eglMakeCurrent(eglDisplay, windowSurface, windowSurface, eglContext);
            session.setDisplayGeometry(displayRotation, width, height);
            Frame frame = session.update();
            frame.getCamera().getViewMatrix(frameState.viewMatrix, 0);
            frame.getCamera().getProjectionMatrix(frameState.projectionMatrix, 0, 0.05f, 100f);
            frameState.cameraPos = frame.getCamera().getPose().getTranslation();
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            drawBackground(frame);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            for (Overlay node : overlays.values()) {
                if (!node.loaded) continue;
                if (node.texture != null) {
                    drawVideo(node);
                } else {
                    sceneRenderer.drawMesh(node.mesh, node.material, node.model, frameState, 0, 1f);
                }
            }
            EGL14.eglSwapBuffers(eglDisplay, windowSurface);
        } catch (Throwable e) {
            frameFailure = e;
        }
    }

    private void drawBackground(Frame frame) {
        float[] imageCorners = new float[8];
        frame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, VIEW_CORNERS,
                Coordinates2d.TEXTURE_NORMALIZED, imageCorners);
        // Each vertex is its position, then its place on the camera image.
        float[] vertices = new float[16];
        for (int i = 0; i < 4; i++) {
            System.arraycopy(VIEW_CORNERS, 2 * i, vertices, 4 * i, 2);
            System.arraycopy(imageCorners, 2 * i, vertices, 4 * i + 2, 2);
        }
        ShaderProgram program = sceneRenderer.backgroundProgram;
        program.use();
        program.bindTexture(0, cameraTextureId, 36197, "u_Texture");
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES30.glBindVertexArray(sceneRenderer.meshVao);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, sceneRenderer.meshVbo);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, 64, SceneRenderer.toFloatBuffer(vertices));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glBindVertexArray(0);
        GLES20.glDepthMask(true);
    }

    private void drawVideo(Overlay node) {
        OverlayTexture video = node.texture;
        video.update();
        ShaderProgram program = sceneRenderer.getVideoProgram();
        program.use();
        float[] viewProjection = MiscUtil.multiplyMatrices(frameState.projectionMatrix, frameState.viewMatrix);
        program.setMat4("u_Mvp", MiscUtil.multiplyMatrices(viewProjection, node.model));
        program.setMat4("u_TexMatrix", video.transform);
        GLES20.glUniform1f(program.uniformLocation("u_Opacity"), node.material.opacity);
        program.bindTexture(0, video.textureId, 36197, "u_Texture");
        GLES30.glBindVertexArray(node.mesh.vao);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, node.mesh.indexCount, GLES20.GL_UNSIGNED_INT, 0);
        GLES30.glBindVertexArray(0);
    }

    /**
     * On the GL thread: a mesh node from the call's "positions" and "indices" (and "normals", or
     * smooth ones), in its ARGB "color", at its "pose" ([x, y, z, qx, qy, qz, qw]). It replaces a
     * node of the same "id".
     */
    public void addMesh(MethodCallData call) {
        List<?> indices = (List<?>) call.argument("indices");
        int[] triangles = new int[indices.size()];
        for (int i = 0; i < triangles.length; i++) {
            triangles[i] = ((Number) indices.get(i)).intValue();
        }
        MeshData data = GeneralUtils.buildMesh(floats(call.argument("positions")), floats(call.argument("normals")),
                null, null, null, null, 0, triangles);
        Overlay node = new Overlay((String) call.argument("id"));
        node.mesh = new Mesh(data);
        node.material.baseColor = MiscUtil.applyGamma(MiscUtil.argbToFloats(0xFFFFFFFFL, call.argument("color")));
        node.model = model(call.argument("pose"));
        node.loaded = true;
        Overlay previous = overlays.put(node.id, node);
        if (previous != null) {
            releaseOverlay(previous);
        }
    }

    /**
     * On the GL thread: a video or image node of the call's "width" (and "height", or the image's
     * aspect ratio) at its "pose", which replaces a node of the same "id" and shows once its
     * "source" is read, off the GL thread, and loaded (CallbackRunnable 8 or 9).
     */
    public void addOverlay(MethodCallData call, boolean video) {
        Overlay node = new Overlay((String) call.argument("id"));
        node.tag = UUID.randomUUID().toString();
        node.options = (Map) call.arguments;
        node.width = ((Number) call.argument("width")).floatValue();
        Object height = call.argument("height");
        node.height = height instanceof Number ? ((Number) height).floatValue() : 0f;
        node.model = model(call.argument("pose"));
        Overlay previous = overlays.put(node.id, node);
        if (previous != null) {
            releaseOverlay(previous);
        }
        Map source = (Map) call.argument("source");
        ThreadPoolSingleton.getInstance().executeOnDiskIO(() -> {
            try {
                Object payload;
                if (video && "file".equals(source.get("kind"))) {
                    payload = new File((String) source.get("value"));
                } else {
                    byte[] bytes = (byte[]) imageLoader.resolveSource(source).value;
                    if (video) {
                        // The player reads a file: other sources are copied into the cache.
                        File file = new File(context.getCacheDir(), "u_ar_" + node.tag);
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(bytes);
                        }
                        payload = file;
                    } else {
                        payload = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (payload == null) throw new IOException("The image does not decode");
                    }
                }
                handler.post(new CallbackRunnable(this, node, node.tag, payload, video ? 8 : 9));
            } catch (Throwable e) {
                reportError(node, e);
            }
        });
    }

    /** A node's model matrix from its pose, [x, y, z, qx, qy, qz, qw]. */
    private static float[] model(Object pose) {
        return MiscUtil.listToMatrix(pose instanceof ArrayList ? (ArrayList<?>) pose : new ArrayList<>());
    }

    private static float[] floats(Object list) {
        return list instanceof List ? MiscUtil.toFloatArray(list, ((List<?>) list).size(), 0f) : null;
    }

    /** What the Dart side is told of a node: its id and size. */
    public Map<String, Object> nodeProperties(Overlay node) {
        return MapFactory.of(new KeyValuePair("id", node.id), new KeyValuePair("width", (double) node.width),
                new KeyValuePair("height", (double) node.height));
    }

    /** Tells the Dart side that a node's content failed to load. */
    public void reportError(Overlay node, Throwable error) {
        String message = error.getMessage();
        sendEvent(MapFactory.of(new KeyValuePair("type", "error"), new KeyValuePair("code", "loadFailed"), new KeyValuePair("id", node.id),
                new KeyValuePair("message", message != null ? message : error.getClass().getSimpleName())));
    }

    /** Sends an event to the Dart side, on the main thread, if it listens. */
    public void sendEvent(Map event) {
        mainHandler.post(new TaskRunnable(5, this, event));
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel() {
        eventSink = null;
    }

    /** The display turns to the side of the device that points up, unless the device lies flat. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // The third row is the world's up axis in the device's axes.
        float x = rotation[6];
        float y = rotation[7];
        if (Math.abs(rotation[8]) > 0.8f) return;
        displayRotation = Math.abs(x) > Math.abs(y) ? (x > 0 ? Surface.ROTATION_90 : Surface.ROTATION_270)
                : (y > 0 ? Surface.ROTATION_0 : Surface.ROTATION_180);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void releaseSession() {
        sessionReady = false;
        if (session != null) {
            session.close();
        }
    }

    public void releaseOverlay(Overlay node) {
        if (node.texture != null) {
            node.texture.release();
        }
        if (node.textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{node.textureId}, 0);
        }
        if (node.mesh != null) {
            node.mesh.dispose();
        }
    }

    public void releaseWindowSurface() {
        if (!GeneralUtils.equalsNullSafe(windowSurface, EGL14.EGL_NO_SURFACE)) {
            EGL14.eglDestroySurface(eglDisplay, windowSurface);
            windowSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /** Ends the session: no more frames or events; the GL thread stops the sensor, tears down and ends. */
    public void release() {
        if (released) return;
        released = true;
        eventChannel.setStreamHandler(null);
        handler.post(new RendererTask(this, 0));
        handler.post(new RendererTask(this, 5));
        handler.post(texture::release);
    }
}
