/*
 * Draws meshes, flat primitives and quads with OpenGL ES 3.0, using shader programs and GL object
 * handles stored in public fields that must be filled in before any draw call. The program getters
 * throw a lateinit error when their field is still null, so a draw before setup fails at once.
 * drawFlat uploads its vertex and index data into the shared line objects on every call. drawMesh
 * loads every material and frame uniform, puts default textures in empty slots, changes culling,
 * depth and colour-mask state for one draw and resets it afterward. drawQuad draws a fixed strip
 * with depth writes off, and release deletes every program, buffer and texture.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import static android.opengl.GLES30.*;

/**
 * GLES 3.0 renderer holding the shader programs and GL objects used to draw PBR meshes,
 * flat primitives and quads. All GL must run on the GL thread with its context current.
 */
public final class SceneRenderer {

    /**
     * Each program is null until assigned. The get methods below turn a null field into an error
     * that names the program.
     */
    public ShaderProgram pbrProgram, backgroundProgram, planeProgram, flatProgram, quadProgram, videoProgram;

    /**
     * Bound in place of any texture that is 0, so every sampler drawMesh uses always has a
     * texture. A value of 0 means none, and release skips it.
     */
    public int defaultTexture;
    public int fallbackDepthTexture;
    /**
     * lineVao, lineVbo and lineEbo are shared by every drawFlat call, which replaces their buffer
     * contents each time.
     */
    public int meshVao, meshVbo, lineVao, lineVbo, lineEbo, quadVao, quadVbo;

    /** Identity 3x3 UV transform, used when a material has none. */
    public final float[] identityUvTransform = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

    /**
     * Copies the floats into a direct buffer in native byte order, which GL calls need, at 4 bytes
     * per float (6 floats take 24 bytes). Position is reset to 0 because put moves it to the end.
     */
    public static FloatBuffer toFloatBuffer(float[] data) {
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(data);
        ((Buffer) fb).position(0);
        return fb;
    }

    /**
     * vertices holds packed x, y, z triples and mode is a GL primitive type. When indices is null
     * the vertices are drawn in their given order.
     */
    public void drawFlat(float[] vertices, short[] indices, int mode, float[] mvp, float[] color, float pointSize, boolean round) {
        // An empty array returns before any program or buffer is bound.
        if (vertices.length == 0) return;
        getFlatProgram().use();
        getFlatProgram().setMat4("u_Mvp",   mvp   );
        getFlatProgram().setVec4("u_Color", color );
        glUniform1f(getFlatProgram().uniformLocation("u_PointSize"), pointSize);
        glUniform1i(getFlatProgram().uniformLocation("u_Round"), round ? 1 : 0);
        glBindVertexArray(lineVao);
        glBindBuffer(GL_ARRAY_BUFFER, lineVbo);
        // Float.SIZE / Byte.SIZE is 32 / 8 = 4, so 9 floats upload 36 bytes.
        glBufferData(GL_ARRAY_BUFFER, vertices.length * (Float.SIZE / Byte.SIZE), toFloatBuffer(vertices), GL_STREAM_DRAW);
        glEnableVertexAttribArray(0);
        // Attribute 0 reads 3 floats per vertex with a 12-byte stride, matching the packed
        // triples.
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 3 * (Float.SIZE / Byte.SIZE), 0);
        if (indices != null) {
            // Indices are unsigned 16-bit, so they can address only the first 65536 vertices. Each
            // index takes 2 bytes.
            ShortBuffer sb = ByteBuffer.allocateDirect(indices.length * (Short.SIZE / Byte.SIZE)).order(ByteOrder.nativeOrder()).asShortBuffer().put(indices);
            ((Buffer) sb).position(0);
            // The element buffer is bound while lineVao is bound, so the VAO records it for
            // glDrawElements.
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, lineEbo);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, indices.length * (Short.SIZE / Byte.SIZE), sb, GL_STREAM_DRAW);
            glDrawElements(mode, indices.length, GL_UNSIGNED_SHORT, 0);
        } else {
            // Integer division gives whole vertices only: 9 floats draw 3 vertices, and 10 floats
            // still draw 3.
            glDrawArrays(mode, 0, vertices.length / 3);
        }
        glBindVertexArray(0);
    }

    public void drawMesh(Mesh mesh, Material material, float[] model, FrameState frame, int jointTexture, float opacity) {
        getPbrProgram().use();
        getPbrProgram().setMat4("u_Model", model);
        getPbrProgram().setMat4("u_View", frame.viewMatrix);
        getPbrProgram().setMat4("u_Projection", frame.projectionMatrix);
        // Skinning is on only when jointTexture is nonzero. Otherwise unit 6 gets defaultTexture
        // so its sampler still has a texture.
        glUniform1i(getPbrProgram().uniformLocation("u_Skinned"), jointTexture != 0 ? 1 : 0);
        getPbrProgram().bindTexture(6, jointTexture == 0 ? defaultTexture : jointTexture, GL_TEXTURE_2D, "u_JointTexture");
        getPbrProgram().setVec4("u_BaseColor", material.baseColor);
        glUniform1f(getPbrProgram().uniformLocation("u_Metallic"), material.metallic);
        glUniform1f(getPbrProgram().uniformLocation("u_Roughness"), material.roughness);
        getPbrProgram().setVec3("u_Emissive", material.emissive);

        // Bit set telling the shader which optional inputs are present.
        int flags = 0;
        // Worked example: base and normal textures with depth enabled give 1 | 4 | 0x80 = 0x85
        // (133).
        if (material.baseTexture != 0) flags |= 1;
        if (material.mrTexture != 0) flags |= 2;
        if (material.normalTexture != 0) flags |= 4;
        if (material.occlusionTexture != 0) flags |= 8;
        if (material.emissiveTexture != 0) flags |= 0x10;
        if (material.shadingFlag) flags |= 0x20;
        // Occlusion by the frame's depth is flagged only when the frame has depth on and the
        // material does not turn off depth testing.
        if (frame.depthEnabled && !material.noDepthTest) flags |= 0x80;
        glUniform1i(getPbrProgram().uniformLocation("u_Flags"), flags);

        getPbrProgram().bindTexture(0, material.baseTexture == 0 ? defaultTexture : material.baseTexture, GL_TEXTURE_2D, "u_BaseTexture");
        getPbrProgram().bindTexture(1, material.mrTexture == 0 ? defaultTexture : material.mrTexture, GL_TEXTURE_2D, "u_MrTexture");
        getPbrProgram().bindTexture(2, material.normalTexture == 0 ? defaultTexture : material.normalTexture, GL_TEXTURE_2D, "u_NormalTexture");
        getPbrProgram().bindTexture(3, material.occlusionTexture == 0 ? defaultTexture : material.occlusionTexture, GL_TEXTURE_2D, "u_OcclusionTexture");
        getPbrProgram().bindTexture(4, material.emissiveTexture == 0 ? defaultTexture : material.emissiveTexture, GL_TEXTURE_2D, "u_EmissiveTexture");
        // Falls back to fallbackDepthTexture when depth is off or the frame has no depth texture,
        // so unit 5 always has a texture bound.
        int depthTexture = frame.depthEnabled && frame.depthTexture != 0 ? frame.depthTexture : fallbackDepthTexture;
        getPbrProgram().bindTexture(5, depthTexture, GL_TEXTURE_2D, "u_DepthTexture");
        glUniformMatrix3fv(getPbrProgram().uniformLocation("u_DepthTransform"), 1, false, frame.depthTransform, 0);
        glUniform2f(getPbrProgram().uniformLocation("u_Viewport"), frame.viewportWidth, frame.viewportHeight);
        glUniform1f(getPbrProgram().uniformLocation("u_NormalScale"), material.normalScale);
        glUniform1f(getPbrProgram().uniformLocation("u_OcclusionStrength"), material.occlusionStrength);
        glUniform1i(getPbrProgram().uniformLocation("u_AlphaMode"), material.alphaMode);
        glUniform1f(getPbrProgram().uniformLocation("u_AlphaCutoff"), material.alphaCutoff);
        // The material's opacity is scaled by the caller's: 0.5 × 0.8 gives 0.4.
        glUniform1f(getPbrProgram().uniformLocation("u_Opacity"), material.opacity * opacity);
        float[] uvTransform = material.uvTransform == null ? identityUvTransform : material.uvTransform;
        glUniformMatrix3fv(getPbrProgram().uniformLocation("u_UvTransform"), 1, false, uvTransform, 0);
        getPbrProgram().setVec3("u_CameraPos", frame.cameraPos);
        getPbrProgram().setVec3("u_LightDir", frame.lightDir);
        getPbrProgram().setVec3("u_LightColor", frame.lightColor);
        float[] sh = frame.shCoefficients;
        glUniform1i(getPbrProgram().uniformLocation("u_UseSh"), sh != null ? 1 : 0);
        if (sh != null) {
            // Uploads 9 vec3 values, so shCoefficients must hold at least 27 floats whenever it is
            // not null.
            glUniform3fv(getPbrProgram().uniformLocation("u_Sh"), 9, sh, 0);
        }
        getPbrProgram().setVec3("u_Sky", frame.skyColor);
        getPbrProgram().setVec3("u_Ground", frame.groundColor);
        glUniform1f(getPbrProgram().uniformLocation("u_Exposure"), frame.exposure);

        if (material.doubleSided) {
            glDisable(GL_CULL_FACE);
        } else {
            glEnable(GL_CULL_FACE);
        }
        if (material.noDepthTest) {
            glDisable(GL_DEPTH_TEST);
        }
        // Depth-only materials write depth but no colour. The colour mask is set back to all
        // channels after the draw.
        if (material.depthOnly) {
            glColorMask(false, false, false, false);
        }
        glBindVertexArray(mesh.vao);
        // Indices are 32-bit unsigned, and mesh.indexCount of them are drawn from the mesh's own
        // VAO.
        glDrawElements(GL_TRIANGLES, mesh.indexCount, GL_UNSIGNED_INT, 0);
        glBindVertexArray(0);
        if (material.depthOnly) {
            glColorMask(true, true, true, true);
        }
        if (material.noDepthTest) {
            glEnable(GL_DEPTH_TEST);
        }
        // Every call ends with culling turned off, whatever the material asked for.
        glDisable(GL_CULL_FACE);
    }

    /**
     * kind is passed through to the shader unchanged. Depth writes are off while the 4-vertex
     * strip is drawn, so the quad does not hide geometry drawn after it, and they are turned back
     * on afterward.
     */
    public void drawQuad(float[] mvp, float[] color, int kind) {
        getQuadProgram().use();
        getQuadProgram().setMat4("u_Mvp", mvp);
        getQuadProgram().setVec4("u_Color", color);
        glUniform1i(getQuadProgram().uniformLocation("u_Kind"), kind);
        glDepthMask(false);
        glBindVertexArray(quadVao);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glBindVertexArray(0);
        glDepthMask(true);
    }

    /**
     * A null field throws the lateinit error for "flat". The throw null that follows means the
     * method can never return null.
     */
    public ShaderProgram getFlatProgram() {
        ShaderProgram program = this.flatProgram;
        if (program == null) {
            GeneralUtils.throwLateinitError("flat");
            throw null;
        }
        return program;
    }

    public ShaderProgram getPbrProgram() {
        ShaderProgram program = this.pbrProgram;
        if (program == null) {
            GeneralUtils.throwLateinitError("pbr");
            throw null;
        }
        return program;
    }

    public ShaderProgram getPlaneProgram() {
        ShaderProgram program = this.planeProgram;
        if (program == null) {
            GeneralUtils.throwLateinitError("plane");
            throw null;
        }
        return program;
    }

    public ShaderProgram getQuadProgram() {
        ShaderProgram program = this.quadProgram;
        if (program == null) {
            GeneralUtils.throwLateinitError("quad");
            throw null;
        }
        return program;
    }

    public ShaderProgram getVideoProgram() {
        ShaderProgram program = this.videoProgram;
        if (program == null) {
            GeneralUtils.throwLateinitError("video");
            throw null;
        }
        return program;
    }

    /**
     * Every one of the six programs must be set. A missing one throws before anything is deleted.
     */
    public void release() {
        ShaderProgram pbr = getPbrProgram();
        ShaderProgram background = this.backgroundProgram;
        if (background == null) {
            GeneralUtils.throwLateinitError("background");
            throw null;
        }
        // Deletes the six programs in this order: pbr, background, plane, flat, quad, video.
        for (ShaderProgram s : (List<ShaderProgram>) java.util.Arrays.asList(new ShaderProgram[] {pbr, background, getPlaneProgram(), getFlatProgram(), getQuadProgram(), getVideoProgram()})) {
            // Failures while deleting a program are ignored.
            try {
                glDeleteProgram(s.programId);
            } catch (Throwable e) {
                // The exception is wrapped in a failure object that is then discarded, so the loop
                // goes on to the next program.
                kotlin.ResultKt.createFailure(e);
            }
        }
        // Deletes three VAOs and four buffers. GL ignores handle 0, so objects that were never
        // created are harmless here.
        glDeleteVertexArrays(3, new int[] {meshVao, lineVao, quadVao}, 0);
        glDeleteBuffers(4, new int[] {meshVbo, lineVbo, lineEbo, quadVbo}, 0);
        // Textures are deleted only when their handle is nonzero.
        if (defaultTexture       != 0) glDeleteTextures(1, new int[] {defaultTexture},         0);
        if (fallbackDepthTexture != 0) glDeleteTextures(1, new int[] {fallbackDepthTexture}, 0);
    }
}
