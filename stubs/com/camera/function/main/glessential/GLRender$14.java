// Stand-in for the renderer's GL-thread part of the camera switch (an anonymous Runnable of the
// camera's OpenGL renderer): the engine reopens the other camera.
package com.camera.function.main.glessential;

public class GLRender$14 implements Runnable {
    final GLRender render;

    public GLRender$14(GLRender render) {
        this.render = render;
    }

    @Override
    public void run() {
        render.engine.switchCamera();
    }
}
