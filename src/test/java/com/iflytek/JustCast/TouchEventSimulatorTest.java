package com.iflytek.JustCast;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The sink's touch and key requests as Android input. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingInstrumentation.class)
public class TouchEventSimulatorTest {
    private final TouchEventSimulator simulator = new TouchEventSimulator();

    @Before
    public void setUp() {
        RecordingInstrumentation.events.clear();
    }

    @Test
    public void portraitTouchesAreMovedAndScaledAndOffScreenOnesDropped() {
        simulator.setIsPortrait(true);
        simulator.handleTouchEvt("{\"evt\":2,\"x\":340,\"y\":100}");
        simulator.handleTouchEvt("{\"evt\":2,\"x\":240,\"y\":100}");
        simulator.handleTouchEvt("{\"evt\":11,\"x\":500,\"y\":100}");
        simulator.handleTouchEvt("{\"evt\":2}");
        assertEquals("[pointer 2 100,160]", RecordingInstrumentation.events.toString());
    }

    @Test
    public void browserKeyCodesMapToAndroidKeys() {
        for (String code : new String[] {"48", "105", "90", "13", "8", "222", "x", "7"}) {
            simulator.handleKeyEvt(code);
        }
        assertEquals("[key " + KeyEvent.KEYCODE_0 + ", key " + KeyEvent.KEYCODE_9 + ", key " + KeyEvent.KEYCODE_Z
                + ", key " + KeyEvent.KEYCODE_ENTER + ", key " + KeyEvent.KEYCODE_DEL + ", key "
                + KeyEvent.KEYCODE_APOSTROPHE + "]", RecordingInstrumentation.events.toString());
    }
}
