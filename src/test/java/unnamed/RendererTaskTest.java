/*
 * Checks the lifecycle of a GlRenderer session created through ArTestBase. Activity pause and
 * resume reach its anchor tasks. The GL context, PBR program, camera texture and rotation-vector
 * listener exist while the session runs and go away on dispose. Frames build the view matrix from
 * the camera pose and carry meshes added over the channel. Each step that posts work is followed
 * by settle, a join or frames before its asserts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.EGL14;

import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;

public class RendererTaskTest extends ArTestBase {

    @Test
    public void pauseAndResumeOfTheActivityPauseAndResumeTheAnchorTasks() {
        GlRenderer session = create();
        controller.pause();
        settle();
        assertTrue(session.anchorTasks.paused);
        controller.resume();
        settle();
        assertFalse(session.anchorTasks.paused);
    }

    @Test
    public void glAndTheSensorStartWithTheSessionAndStopWithIt() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Adding a rotation vector sensor gives the session one to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        GlRenderer session = create();
        assertNotEquals(EGL14.EGL_NO_CONTEXT, session.eglContext);
        assertNotNull(session.sceneRenderer.pbrProgram);
        assertNotEquals(0, session.cameraTextureId);
        assertTrue(shadowOf(sensors).hasListener(session));
        // Dispose ends the GL thread; the join waits up to 2 s before checking that the thread is
        // gone, the listener removed and anchorTasks cleared.
        call("dispose", "sessionId", session.id);
        session.glThread.join(2000);
        assertFalse(session.glThread.isAlive());
        assertFalse(shadowOf(sensors).hasListener(session));
        assertNull(session.anchorTasks);
    }

    @Test
    public void framesShowTheSceneFromWhereTheCameraIsWithItsMeshes() {
        GlRenderer session = create();
        List<Object> events = dart.listen("u/ar/events/" + session.id);
        assertEquals("null", call("addMesh", "sessionId", session.id, "id", "floor",
                "positions", List.of(0, 0, 0, 1, 0, 0, 0, 0, 1), "indices", List.of(0, 1, 2)).toString());
        // Camera at (1, 2, 3) with the identity rotation; the view matrix is the pose's inverse,
        // so column-major entries 12 to 14 hold -1, -2 and -3.
        Session.cameraPose = new Pose(new float[]{1, 2, 3}, new float[]{0, 0, 0, 1});
        frames(3);
        assertEquals(-1f, session.frameState.viewMatrix[12], 1e-6f);
        assertEquals(-2f, session.frameState.viewMatrix[13], 1e-6f);
        assertEquals(-3f, session.frameState.viewMatrix[14], 1e-6f);
        // Three indices make one triangle, and the mesh keeps their count; no event, error or
        // other, is sent.
        assertEquals(3, session.overlays.get("floor").mesh.indexCount);
        assertEquals(List.of(), events);
    }
}
