/*
 * Drives a render loop on its own thread. Each pass locks the surface's canvas, has the view draw
 * into it while holding the holder's monitor, pauses about 2 ms, then posts the frame.
 * setRunning(true) must come before start(), or the loop exits at once.
 */
package com.js.pianobreaker2;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class MainThread extends Thread {
    /**
     * Volatile so that a setRunning call from another thread is seen at the loop's next check.
     */
    private volatile boolean mRunning = false;
    private SurfaceHolder mSurfaceHolder;
    private MainView mMainView;

    public MainThread(SurfaceHolder surfaceHolder, MainView mainView) {
        mSurfaceHolder = surfaceHolder;
        mMainView = mainView;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    public void setRunning(boolean run) {
        mRunning = run;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        try {
            while (mRunning) {
                Canvas c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                        try {
                            mMainView.onDraw(c);
                            Thread.sleep(2);
                        } catch(Exception e){}
                    }
                } finally {
                    // Only a canvas that was actually locked is posted back.
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }catch(Exception e) {

        };
    }
}
