/*
 * Plain holder for an EGL display, context, surface and config plus width, height, texture id and
 * framebuffer id; it only carries these values between users.
 */
package com.selvalio.ulive.egl;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public final class EglSurfaceState {
    public EGLDisplay  display             = null;
    public EGLContext  context             = null;
    public EGLSurface  surface             = null;

    public EGLConfig   config              = null;
    public int         width               = 0;
    public int         height              = 0;
    public int         textureId           = 0;
    public int         framebufferId       = 0;
}
