/*
 * Feeds TouchEventSimulator JSON touch requests and browser key codes, then compares the Android
 * input that ShadowInput records. setUp clears that shared static list so each test sees only its
 * own events.
 */
package com.iflytek.JustCast;

import android.view.KeyEvent;

import host.ShadowInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The sink's touch and key requests as Android input. */
@RunWith(RobolectricTestRunner.class)
public class TouchEventSimulatorTest {
    private final TouchEventSimulator simulator = new TouchEventSimulator();

    @Before
    public void setUp() {
        ShadowInput.events.clear();
    }

    @Test
    public void portraitTouchesAreMovedAndScaledAndOffScreenOnesDropped() {
        simulator.setIsPortrait(true);
        simulator.handleTouchEvt("{\"evt\":2,\"x\":340,\"y\":100}");
        simulator.handleTouchEvt("{\"evt\":2,\"x\":240,\"y\":100}");
        simulator.handleTouchEvt("{\"evt\":11,\"x\":500,\"y\":100}");
        simulator.handleTouchEvt("{\"evt\":2}");
        // Four requests give a single pointer event, action 2 at 100,160. The test therefore
        // expects the other three, including the one with no coordinates, to be dropped without an
        // error.
        assertEquals("[pointer 2 100,160]", ShadowInput.events.toString());
    }

    @Test
    public void browserKeyCodesMapToAndroidKeys() {
        for (String code : new String[] {"48", "105", "90", "13", "8", "222", "x", "7"}) {
            simulator.handleKeyEvt(code);
        }
        // Eight codes give six keys: 48, 105, 90, 13, 8 and 222 become 0, 9, Z, Enter, Del and
        // apostrophe in that order, while "x" and "7" are expected to yield nothing.
        assertEquals("[key " + KeyEvent.KEYCODE_0 + ", key " + KeyEvent.KEYCODE_9 + ", key " + KeyEvent.KEYCODE_Z
                + ", key " + KeyEvent.KEYCODE_ENTER + ", key " + KeyEvent.KEYCODE_DEL + ", key "
                + KeyEvent.KEYCODE_APOSTROPHE + "]", ShadowInput.events.toString());
    }
}
