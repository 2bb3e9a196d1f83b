package com.galvarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// Draws the splash screen drawable as a textured quad, kept to its aspect ratio, while the game starts.
class MabSplashScreen
{
    private static final String VERTEX_SHADER =
        "attribute vec2 a_position;\n" +
        "attribute vec2 a_tex_coord;\n" +
        "varying vec2 v_tex_coord;\n" +
        "void main() {\n" +
        "    gl_Position = vec4(a_position, 0.0, 1.0);\n" +
        "    v_tex_coord = a_tex_coord;\n" +
        "}\n";

    private static final String FRAGMENT_SHADER =
        "precision mediump float;\n" +
        "uniform sampler2D u_texture;\n" +
        "varying vec2 v_tex_coord;\n" +
        "void main() {\n" +
        "    gl_FragColor = texture2D(u_texture, v_tex_coord);\n" +
        "}\n";

    private int program = 0;
    private int texture = 0;
    private int image_width = 0;
    private int image_height = 0;
    private FloatBuffer quad = null;

    public void init(Context context, int resource_id)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
        if (bitmap == null)
        {
            MabLog.err("Splash screen: cannot decode resource " + resource_id);
            return;
        }
        image_width = bitmap.getWidth();
        image_height = bitmap.getHeight();

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();

        program = GLES20.glCreateProgram();
        int vertex_shader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment_shader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program, vertex_shader);
        GLES20.glAttachShader(program, fragment_shader);
        GLES20.glLinkProgram(program);
        // flagged for deletion: freed with the program in tearDown
        GLES20.glDeleteShader(vertex_shader);
        GLES20.glDeleteShader(fragment_shader);
    }

    private int loadShader(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void updateViewSize(int width, int height)
    {
        // Fit the image inside the view, keeping its aspect ratio
        float scale_x = 1.0f;
        float scale_y = 1.0f;
        if (width > 0 && height > 0 && image_width > 0 && image_height > 0)
        {
            float view_aspect = (float)width / height;
            float image_aspect = (float)image_width / image_height;
            if (image_aspect > view_aspect)
            {
                scale_y = view_aspect / image_aspect;
            }
            else
            {
                scale_x = image_aspect / view_aspect;
            }
        }

        // x, y, u, v for each corner of a triangle strip
        float[] vertices = {
            -scale_x, -scale_y, 0.0f, 1.0f,
             scale_x, -scale_y, 1.0f, 1.0f,
            -scale_x,  scale_y, 0.0f, 0.0f,
             scale_x,  scale_y, 1.0f, 0.0f
        };
        quad = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(vertices).position(0);

        GLES20.glViewport(0, 0, width, height);
    }

    public void renderTexture()
    {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (texture == 0 || quad == null)
        {
            return;
        }

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texture"), 0);

        int position = GLES20.glGetAttribLocation(program, "a_position");
        int tex_coord = GLES20.glGetAttribLocation(program, "a_tex_coord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex_coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex_coord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(tex_coord);
    }

    public void tearDown()
    {
        if (texture != 0)
        {
            GLES20.glDeleteTextures(1, new int[] { texture }, 0);
            texture = 0;
        }
        if (program != 0)
        {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        quad = null;
    }
}
