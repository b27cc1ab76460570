/*
 * Looks up a uniform's location once, from the program and name given to the constructor. It then
 * writes values to that location with the GLES20 call chosen by the stored type. GL uniform calls
 * act on the program currently in use, so that program must be bound before any setter runs.
 */
package com.bitmovin.player.vr.gl;

import android.opengl.GLES20;

/**
 * Wrapper class to set OpenGL shader uniform values.
 */
public class ShaderUniform {
    public enum UniformType {
        U1i,
        U1f,
        U2fv,
        U1fv,
        UMatrix4fv,
    }

    private UniformType type;
    private int location;

    /**
     * If the name is not an active uniform, glGetUniformLocation returns -1, and GL silently
     * ignores later writes to that location.
     */
    public ShaderUniform(String name, UniformType type, int program) {
        this.type = type;
        this.location = GLES20.glGetUniformLocation(program, name);
    }

    public void setValue(float arg) {
        switch(type) {
            case U1i: {
                // The cast truncates toward zero, so 2.7f is sent as 2 and -1.5f as -1.
                GLES20.glUniform1i(location, (int)arg);
                break;
            }
            case U1f: {
                GLES20.glUniform1f(location, arg);
                break;
            }
            case U2fv: {
                GLES20.glUniform2fv(location, 1, new float[] { arg }, 0);
                break;
            }
            case UMatrix4fv: {
                GLES20.glUniformMatrix2fv(location, 1, false, new float[] { arg }, 0);
                break;
            }
            default:
                break;
        }
    }

    public void setValues(float[] values) {
        switch(type) {
            case U2fv: {
                GLES20.glUniform2fv(location, 1, values, 0);
                break;
            }
            case UMatrix4fv: {
                GLES20.glUniformMatrix4fv(location, 1, false, values,0);
                break;
            }
            case U1fv: {
                GLES20.glUniform1fv(location, 1, values,0);
            }
            default:
                break;
        }

    }

}
