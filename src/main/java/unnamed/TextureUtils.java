/*
 * Creates GLES 2.0 textures: one from a bitmap with mipmaps, and one 1x1 texture of a solid
 * colour. Both calls need a current GL context on the calling thread, and both leave the new
 * texture bound to GL_TEXTURE_2D.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

/** GL texture helpers. */
public final class TextureUtils {

    private TextureUtils() {
    }

    /** A 2D texture of the bitmap, with these wrap modes and filters, and its mipmaps. */
    public static int createTexture(Bitmap bitmap, int wrapS, int wrapT, int minFilter, int magFilter) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // The parameter and image calls that follow act on whichever texture is bound, so binding
        // has to come first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Mipmaps are built from level 0, so this call has to follow the bitmap upload.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        return textures[0];
    }

    /** A 1x1 RGBA texture of one colour, components 0 to 255. */
    public static int createSolidTexture(int red, int green, int blue, int alpha) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // The byte cast keeps only the low 8 bits, so 255 is sent as 0xFF. After put, the position
        // is 4, so the next line resets it because GL reads from the position.
        ByteBuffer texel = ByteBuffer.allocateDirect(4).put(new byte[]{(byte) red, (byte) green, (byte) blue, (byte) alpha});
        texel.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, texel);
        return textures[0];
    }
}
