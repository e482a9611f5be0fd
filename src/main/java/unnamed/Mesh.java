package unnamed;

import static android.opengl.GLES30.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Mesh data on the GPU: a vertex array over the interleaved vertices (position, normal, uv,
 * joints, weights, colour at attribute locations 0 to 5, as the shaders read them) and the
 * triangle indices.
 */
public final class Mesh implements Disposable {
    private static final int[] ATTRIBUTE_SIZES = {3, 3, 2, 4, 4, 4};

    public final int vao;
    public final int vbo;
    public final int ebo;
    public final int indexCount;

    public Mesh(MeshData data) {
        int[] names = new int[2];
        glGenVertexArrays(1, names, 0);
        vao = names[0];
        glGenBuffers(2, names, 0);
        vbo = names[0];
        ebo = names[1];
        indexCount = data.indices.length;
        glBindVertexArray(vao);
        glBindBuffer(GL_ARRAY_BUFFER, vbo);
        glBufferData(GL_ARRAY_BUFFER, data.vertices.length * 4, SceneRenderer.toFloatBuffer(data.vertices), GL_STATIC_DRAW);
        int offset = 0;
        for (int location = 0; location < ATTRIBUTE_SIZES.length; location++) {
            glEnableVertexAttribArray(location);
            // 20 floats, 80 bytes, per vertex.
            glVertexAttribPointer(location, ATTRIBUTE_SIZES[location], GL_FLOAT, false, 80, offset);
            offset += ATTRIBUTE_SIZES[location] * 4;
        }
        IntBuffer indices = ByteBuffer.allocateDirect(indexCount * 4).order(ByteOrder.nativeOrder()).asIntBuffer().put(data.indices);
        indices.position(0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ebo);
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, indexCount * 4, indices, GL_STATIC_DRAW);
        glBindVertexArray(0);
    }

    @Override
    public void dispose() {
        glDeleteVertexArrays(1, new int[]{vao}, 0);
        glDeleteBuffers(2, new int[]{vbo, ebo}, 0);
    }
}
