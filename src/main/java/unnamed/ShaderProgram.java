/*
 * Compiles a vertex and a fragment shader, links them into one GL program in the constructor, and
 * throws IllegalStateException with GL's info log if either step fails. The setters then upload
 * values to uniforms, looking each location up through a per-name cache. Every call goes to
 * GLES20, so a GL context must be current on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

/** A linked GL program from a vertex and a fragment shader, with its uniforms looked up once each. */
public final class ShaderProgram {
    public final int programId;
    /**
     * Locations by uniform name; a name the program lacks caches GL's -1, which the glUniform
     * calls silently ignore.
     */
    private final Map<String, Integer> uniforms = new HashMap<>();

    public ShaderProgram(String vertexSource, String fragmentSource) {
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(programId, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(programId);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("Program link failed: " + GLES20.glGetProgramInfoLog(programId));
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * glUniform calls act on the program in use, so call this before the setters and bindTexture.
     */
    public void use() {
        GLES20.glUseProgram(programId);
    }

    public int uniformLocation(String name) {
        return uniforms.computeIfAbsent(name, key -> GLES20.glGetUniformLocation(programId, key));
    }

    public void setMat4(String name, float[] matrix) {
        GLES20.glUniformMatrix4fv(uniformLocation(name), 1, false, matrix, 0);
    }

    public void setVec4(String name, float[] vector) {
        GLES20.glUniform4fv(uniformLocation(name), 1, vector, 0);
    }

    public void setVec3(String name, float[] vector) {
        GLES20.glUniform3fv(uniformLocation(name), 1, vector, 0);
    }

    public void bindTexture(int unit, int texture, int target, String uniform) {
        // The unit is an offset from GL_TEXTURE0, e.g. 2 selects GL_TEXTURE2; the sampler uniform
        // then takes that unit index, not the texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(uniformLocation(uniform), unit);
    }
}
