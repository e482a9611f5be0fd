/* Stand-in for ARCore's Frame: the camera of one update, and the mapping onto its image. */
package com.google.ar.core;

public class Frame {
    private final Session session;
    private final Camera camera;

    Frame(Session session, Camera camera) {
        this.session = session;
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Maps view points in normalized device coordinates onto the camera image (texture
     * coordinates, y down). The image is upright at display rotation 0; each quarter turn of the
     * display turns the points back by one.
     */
    public void transformCoordinates2d(Coordinates2d inputType, float[] input, Coordinates2d outputType, float[] output) {
        for (int i = 0; i + 1 < input.length; i += 2) {
            float x = input[i];
            float y = input[i + 1];
            for (int turn = 0; turn < session.displayRotation; turn++) {
                float t = x;
                x = -y;
                y = t;
            }
            output[i] = (x + 1) / 2;
            output[i + 1] = (1 - y) / 2;
        }
    }
}
