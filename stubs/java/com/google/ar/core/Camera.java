/* Stand-in for ARCore's Camera: its pose, and a 60 degree perspective over the display's aspect. */
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
    private final Session session;
    private final Pose pose;

    Camera(Session session, Pose pose) {
        this.session = session;
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public void getViewMatrix(float[] viewMatrix, int offset) {
        float[] world = new float[16];
        pose.toMatrix(world, 0);
        Matrix.invertM(viewMatrix, offset, world, 0);
    }

    public void getProjectionMatrix(float[] projectionMatrix, int offset, float near, float far) {
        // ARCore derives the projection from the camera's intrinsics instead.
        Matrix.perspectiveM(projectionMatrix, offset, 60f, (float) session.viewportWidth / session.viewportHeight, near, far);
    }
}
