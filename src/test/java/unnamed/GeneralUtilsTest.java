/*
 * Tests static helpers of GeneralUtils. They build an interleaved mesh vertex array with bounds,
 * describe capabilities, throw the lateinit error, parse ID3 frames under options, and filter NAL
 * units and find start codes. In the mesh array each vertex takes 20 floats: position 3, normal 3,
 * uv 2, four for the null fourth input, four weights, and color 4.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import kotlin.UninitializedPropertyAccessException;

import org.junit.Test;

public class GeneralUtilsTest {

    @Test
    public void buildMeshInterleavesAttributesAndComputesBounds() {
        // The second vertex has no uv and no weights; colors are RGB, so alpha is 1.
        MeshData mesh = GeneralUtils.buildMesh(
                new float[]{1, -2, 3, -4, 5, 0},
                new float[]{0, 0, 1, 0, 1, 0},
                new float[]{0.25f, 0.75f},
                null,
                new float[]{1, 0, 0, 0},
                new float[]{0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f},
                3,
                new int[]{0, 1, 0});

        // Vertex 0 fills floats 0–19 and vertex 1 fills floats 20–39. The fourth input is null, so
        // its four floats are zeros. The weights cover vertex 0 only, and three-component colors
        // get alpha 1 appended.
        assertArrayEquals(new float[]{
                1, -2, 3, 0, 0, 1, 0.25f, 0.75f, 0, 0, 0, 0, 1, 0, 0, 0, 0.1f, 0.2f, 0.3f, 1,
                -4, 5, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.4f, 0.5f, 0.6f, 1}, mesh.vertices, 0f);
        // Per axis over both positions: x min(1, −4) = −4, y min(−2, 5) = −2, z min(3, 0) = 0, and
        // the max likewise.
        assertArrayEquals(new float[]{-4, -2, 0}, mesh.min, 0f);
        assertArrayEquals(new float[]{1, 5, 3}, mesh.max, 0f);
    }

    @Test
    public void buildMeshDerivesUnitNormalsFromTheTriangles() {
        // Vertex 3 is in no triangle, so it gets the up vector; no colors means opaque white.
        MeshData mesh = GeneralUtils.buildMesh(
                new float[]{0, 0, 0, 2, 0, 0, 0, 2, 0, 5, 5, 5}, null, null, null, null, null, 0, new int[]{0, 1, 2});

        for (int vertex = 0; vertex < 3; vertex++) {
            // The normal sits at offsets 3 to 5 of each 20-float vertex.
            assertArrayEquals(new float[]{0, 0, 1}, Arrays.copyOfRange(mesh.vertices, vertex * 20 + 3, vertex * 20 + 6), 0f);
        }
        // Vertex 3 starts at 60, so its normal is floats 63–65.
        assertArrayEquals(new float[]{0, 1, 0}, Arrays.copyOfRange(mesh.vertices, 63, 66), 0f);
        // Its color is floats 76–79, at offset 16 of the vertex.
        assertArrayEquals(new float[]{1, 1, 1, 1}, Arrays.copyOfRange(mesh.vertices, 76, 80), 0f);
    }

    @Test
    public void emptyMeshHasBoundsAtTheOrigin() {
        // With no vertices, the bounds come out as zeros.
        MeshData mesh = GeneralUtils.buildMesh(new float[0], null, null, null, null, null, 0, new int[0]);
        assertArrayEquals(new float[]{0, 0, 0}, mesh.min, 0f);
        assertArrayEquals(new float[]{0, 0, 0}, mesh.max, 0f);
    }

    @Test
    public void capabilitiesDescribeTheViewer() {
        // Compared by toString, so both key order and values are checked.
        assertEquals("{platform=android, viewer=true, nativeViewer=true, snapshot=true, recording=true, formats=[glb, gltf]}",
                GeneralUtils.getCapabilities().toString());
    }

    @Test
    public void lateinitErrorNamesThePropertyAndStartsAtTheCaller() {
        UninitializedPropertyAccessException e = assertThrows(UninitializedPropertyAccessException.class,
                () -> GeneralUtils.throwLateinitError("renderer"));
        assertEquals("lateinit property renderer has not been initialized", e.getMessage());
        // The first stack frame is this test class, so the helper's own frame is not at the top.
        assertEquals(GeneralUtilsTest.class.getName(), e.getStackTrace()[0].getClassName());
    }

    private static List<Object> frameIds(DecodedResult result) {
        // Reads each decoded frame's key, which holds the frame id.
        return Arrays.stream(result.data).map(frame -> ((KeyValuePair) frame).key).toList();
    }

    @Test
    public void parseWithOptionsDecodesTheId3FramesThatTheOptionsPick() {
        // A tag holding a TIT2 frame and a COMM frame.
        byte[] tag = "ID3\4\0\0\0\0\0\40TIT2\0\0\0\5\0\0\3SongCOMM\0\0\0\7\0\0\3eng\0hi".getBytes(StandardCharsets.ISO_8859_1);
        // Followed by 16 zero bytes.
        byte[] stream = RecordingOutput.concat(tag, new byte[16]);

        DefaultExtractorInput input = RecordingOutput.input(stream);
        assertEquals(List.of("TIT2", "COMM"), frameIds(GeneralUtils.parseWithOptions(input, true, false)));
        // After parsing, the peek position sits exactly at the end of the tag.
        assertEquals(tag.length, input.getPeekPosition());
        // With the second flag set, TIT2 is left out and only COMM is returned.
        assertEquals(List.of("COMM"), frameIds(GeneralUtils.parseWithOptions(RecordingOutput.input(stream), true, true)));
        // With the first flag off, nothing is parsed and null comes back.
        assertNull(GeneralUtils.parseWithOptions(RecordingOutput.input(stream), false, false));
    }

    @Test
    public void filterNalUnitsHidesItuT35MetadataObusButCanKeepHdr10PlusAndFindNalStartFindsStartCodes() {
        byte[] sample = {
            0x2A, 7, 4, (byte) 0xB5, 0, 0x3C, 0, 1, 4, // T.35 metadata: HDR10+
            0x2A, 4, 4, (byte) 0xB5, 0, 0x31, // T.35 metadata: other
            0x32, 2, 4, 4}; // frame
        byte[] kept = sample.clone();
        // true keeps the HDR10+ unit; false hides it too.
        GeneralUtils.filterNalUnits(ByteBuffer.wrap(kept), true);
        byte[] hidden = sample.clone();
        GeneralUtils.filterNalUnits(ByteBuffer.wrap(hidden), false);

        // Filtering rewrites offset 2 of each hidden unit to 0x1F. With keep on, only the second
        // unit, at index 9, changes.
        sample[11] = 0x1F;
        assertArrayEquals(sample, kept);
        // With keep off, the HDR10+ unit changes as well. The frame unit is never touched.
        sample[2] = 0x1F;
        assertArrayEquals(sample, hidden);
        // 0,0,1 begins at index 2 inside 0,0,0,1, so the search returns 2.
        assertEquals(2, GeneralUtils.findNalStart(0, ByteBuffer.wrap(new byte[] {5, 0, 0, 0, 1, 9}), 6));
        // No 0,0,1 occurs before the limit of 5, so the limit itself is returned.
        assertEquals(5, GeneralUtils.findNalStart(0, ByteBuffer.wrap(new byte[] {5, 0, 1, 0, 0}), 5));
    }
}
