/*
 * Stand-in for libGDX's Android backend (it needs Android native libraries and a GPU). It sets
 * Gdx.app, Gdx.graphics (the view's size), Gdx.gl (a GL that draws nothing), Gdx.files (the app's
 * assets) and Gdx.input (the view's touches), and makes them its own again before each resume,
 * frame, size change, touch and posted runnable, since several hosts may live at once. It loads
 * libGDX's desktop natives so that textures and skeletons load for real, and runs the listener's
 * create, resize, render, pause, resume and dispose on the main thread, a frame every 16 ms while
 * resumed.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

final class GdxHost {
    private static final long FRAME_MILLIS = 16;

    private final Context context;
    private final ApplicationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger glNames = new AtomicInteger();
    private final Runnable frame = this::frame;
    /**
     * Every GL20 call draws nothing and only names objects or reports success, unlike libGDX's
     * Android backend, which hands the calls to OpenGL ES on its render thread.
     */
    private final GL20 gl = stub(GL20.class, this::gl);
    private final Graphics graphics;
    private final Input input;
    private final Files files;
    private final Application app;
    private InputProcessor processor;
    private int width;
    private int height;
    private float delta;
    private long lastFrame;
    private boolean created;
    private boolean running;

    GdxHost(Context context, ApplicationListener listener, Runnable exit) {
        this.context = context;
        this.listener = listener;
        GdxNativesLoader.load();
        graphics = stub(Graphics.class, (method, args) -> {
            // Only size and delta time are answered here; any other Graphics query, such as frame
            // rate or density, gives zero, false or null, where libGDX's backend reports the
            // device's values.
            switch (method.getName()) {
                case "getWidth": case "getBackBufferWidth": return width;
                case "getHeight": case "getBackBufferHeight": return height;
                case "getDeltaTime": case "getRawDeltaTime": return delta;
                default: return null;
            }
        });
        input = stub(Input.class, (method, args) -> {
            if (method.getName().equals("setInputProcessor")) {
                processor = (InputProcessor) args[0];
            }
            return method.getName().equals("getInputProcessor") ? processor : null;
        });
        // Only internal handles are served; classpath, local, external and absolute requests give
        // null here, while libGDX's Android Files serves each of those types.
        files = stub(Files.class, (method, args) -> method.getName().equals("internal")
                || (method.getName().equals("getFileHandle") && args[1] == Files.FileType.Internal)
                ? new AssetFileHandle(context.getAssets(), (String) args[0]) : null);
        app = stub(Application.class, (method, args) -> {
            switch (method.getName()) {
                case "getType": return Application.ApplicationType.Android;
                case "getVersion": return Build.VERSION.SDK_INT;
                case "getApplicationListener": return listener;
                case "getGraphics": return graphics;
                case "getInput": return input;
                case "getFiles": return files;
                case "postRunnable": return handler.post(() -> { makeCurrent(); ((Runnable) args[0]).run(); });
                case "exit": exit.run(); return null;
                case "log": case "debug": Log.i(String.valueOf(args[0]), String.valueOf(args[1])); return null;
                case "error": Log.e(String.valueOf(args[0]), String.valueOf(args[1])); return null;
                // Calls not listed, such as getPreferences, getClipboard or getAudio, give null
                // here, unlike libGDX's AndroidApplication, which returns working objects.
                default: return null;
            }
        });
        makeCurrent();
    }

    /** Makes this host's app, graphics, GL, files and input libGDX's globals, as the backend does on resume. */
    private void makeCurrent() {
        Gdx.app = app;
        Gdx.graphics = graphics;
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.files = files;
        Gdx.input = input;
    }

    /** The view the listener draws in: its size is the screen's, its touches the input. */
    View createView() {
        return new View(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldW, int oldH) {
                setSize(w, h);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return touch(event);
            }
        };
    }

    void setSize(int w, int h) {
        makeCurrent();
        width = w;
        height = h;
        if (!created) {
            created = true;
            listener.create();
        }
        listener.resize(w, h);
        if (running) {
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    boolean touch(MotionEvent event) {
        if (processor == null) {
            return false;
        }
        makeCurrent();
        final int index = event.getActionIndex();
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);
        final int pointer = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN:
                return processor.touchDown(x, y, pointer, Input.Buttons.LEFT);
            case MotionEvent.ACTION_MOVE:
                return processor.touchDragged(x, y, pointer);
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP:
                return processor.touchUp(x, y, pointer, Input.Buttons.LEFT);
            default:
                return processor.touchCancelled(x, y, pointer, Input.Buttons.LEFT);
        }
    }

    void resume() {
        makeCurrent();
        running = true;
        if (created) {
            listener.resume();
        }
        lastFrame = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    void pause() {
        running = false;
        handler.removeCallbacks(frame);
        if (created) {
            listener.pause();
        }
    }

    void dispose() {
        pause();
        if (created) {
            created = false;
            listener.dispose();
        }
    }

    /**
     * Frames run on the main thread through Handler posts, while libGDX's Android backend renders
     * on the GL surface's own thread.
     */
    private void frame() {
        if (!running || !created) {
            return;
        }
        makeCurrent();
        final long now = SystemClock.uptimeMillis();
        delta = (now - lastFrame) / 1000f;
        lastFrame = now;
        listener.render();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    /** The GL draws nothing: it names objects, and reports every shader and program as built. */
    private Object gl(Method method, Object[] args) {
        final String name = method.getName();
        if (method.getReturnType() == int.class && (name.startsWith("glGen") || name.startsWith("glCreate"))) {
            return glNames.incrementAndGet();
        }
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            final int query = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, query == GL20.GL_ACTIVE_ATTRIBUTES || query == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
        }
        if (name.equals("glCheckFramebufferStatus")) {
            return GL20.GL_FRAMEBUFFER_COMPLETE;
        }
        return method.getReturnType() == String.class ? "" : null;
    }

    interface Answer {
        Object answer(Method method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    static <T> T stub(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": if (method.getParameterCount() == 0) return System.identityHashCode(proxy); break;
                case "equals": if (method.getParameterCount() == 1) return proxy == args[0]; break;
                case "toString": if (method.getParameterCount() == 0) return type.getSimpleName() + " stand-in"; break;
                default: break;
            }
            final Object result = answer.answer(method, args);
            return result != null ? result : zero(method.getReturnType());
        });
    }

    private static Object zero(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
