package app.analytics;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class GlUtil
{

    public static final float[] IDENTITY_MATRIX;


    static
    {
        // The array is public and mutable. A caller writing into it changes the identity matrix
        // for every user.
        IDENTITY_MATRIX = new float[16];
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Checks to see if a GLES error has been raised.
     */
    public static void checkGlError(String op)
    {
        // Reports only the first queued error. Any others stay for the next check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR)
        {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtil", msg);
            throw new RuntimeException(msg);
        }
    }
}
