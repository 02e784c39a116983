package com.iflytek.JustCast;

import android.app.Instrumentation;
import android.view.MotionEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the input events that reach Instrumentation. */
@Implements(Instrumentation.class)
public class RecordingInstrumentation extends ShadowInstrumentation {
    static final List<String> events = new CopyOnWriteArrayList<>();

    @Implementation
    protected void sendKeyDownUpSync(int keyCode) {
        events.add("key " + keyCode);
    }

    @Implementation
    protected void sendPointerSync(MotionEvent event) {
        events.add("pointer " + event.getAction() + " " + (int) event.getX() + "," + (int) event.getY());
    }

    @Implementation
    protected void waitForIdleSync() {
    }
}
