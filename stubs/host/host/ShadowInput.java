// Stand-in for the phone's input system behind Instrumentation: the touches and keys that the
// app injects are kept in order (the phone prints them) instead of reaching a screen.
package host;

import android.app.Instrumentation;
import android.view.MotionEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(Instrumentation.class)
public class ShadowInput extends ShadowInstrumentation {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    @Implementation
    protected void sendKeyDownUpSync(int keyCode) {
        events.add("key " + keyCode);
    }

    @Implementation
    protected void sendPointerSync(MotionEvent event) {
        events.add("pointer " + event.getAction() + " " + (int) event.getX() + "," + (int) event.getY());
    }

    /**
     * Returns at once, unlike Android's Instrumentation, which blocks until the main thread's
     * message queue is idle.
     */
    @Implementation
    protected void waitForIdleSync() {
    }
}
