/*
 * Stand-in for ARCore's Session (ARCore is not served by a registry here): no camera image and
 * no tracking. Its frames show the camera where a test or the runner puts it (cameraPose); the
 * modes that the device supports and the answer to a cloud-anchor hosting are set the same way.
 */
package com.google.ar.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnsupportedConfigurationException;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

public class Session {
    /** The modes that the device supports beside the disabled ones. */
    public static final Set<Object> supportedModes = new HashSet<>();
    public static volatile Pose cameraPose = Pose.IDENTITY;
    public static volatile Anchor.CloudAnchorState cloudAnchorState = Anchor.CloudAnchorState.SUCCESS;

    private final Context context;
    private Config config = new Config(this);
    private boolean resumed;
    private int hostedAnchors;
    int displayRotation;
    int viewportWidth = 1;
    int viewportHeight = 1;

    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableDeviceNotCompatibleException {
        if (ArCoreApk.availability == ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE) {
            throw new UnavailableDeviceNotCompatibleException();
        }
        if (ArCoreApk.availability != ArCoreApk.Availability.SUPPORTED_INSTALLED) {
            throw new UnavailableArcoreNotInstalledException();
        }
        this.context = context;
    }

    public boolean isDepthModeSupported(Config.DepthMode mode) {
        return mode == Config.DepthMode.DISABLED || supportedModes.contains(mode);
    }

    public boolean isGeospatialModeSupported(Config.GeospatialMode mode) {
        return mode == Config.GeospatialMode.DISABLED || supportedModes.contains(mode);
    }

    public boolean isSemanticModeSupported(Config.SemanticMode mode) {
        return mode == Config.SemanticMode.DISABLED || supportedModes.contains(mode);
    }

    /** Refuses a config whose geospatial mode the device does not support, as ARCore does. */
    public void configure(Config config) {
        if (!isGeospatialModeSupported(config.geospatialMode)) {
            throw new UnsupportedConfigurationException("The geospatial mode " + config.geospatialMode + " is not supported");
        }
        this.config = config;
    }

    /** The camera image would go to this texture; the stand-in has none. */
    public void setCameraTextureName(int textureId) {
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        displayRotation = rotation;
        viewportWidth = width;
        viewportHeight = height;
    }

    /** The camera opens here, so it needs the camera permission. */
    public void resume() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Camera permission is not granted");
        }
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        resumed = false;
    }

    public Frame update() {
        if (!resumed) {
            throw new IllegalStateException("Session is not resumed");
        }
        return new Frame(this, new Camera(this, cameraPose));
    }

    /** Null unless the geospatial mode is enabled. */
    public Earth getEarth() {
        return config.geospatialMode == Config.GeospatialMode.ENABLED ? new Earth() : null;
    }

    /** Answered at once with cloudAnchorState, and a new cloud id on success. */
    public void hostCloudAnchorAsync(Anchor anchor, int ttlDays, BiConsumer<String, Anchor.CloudAnchorState> callback) {
        if (config.cloudAnchorMode != Config.CloudAnchorMode.ENABLED) {
            throw new IllegalStateException("Cloud anchors are not enabled");
        }
        Anchor.CloudAnchorState state = cloudAnchorState;
        callback.accept(state == Anchor.CloudAnchorState.SUCCESS ? "cloud-anchor-" + ++hostedAnchors : null, state);
    }
}
