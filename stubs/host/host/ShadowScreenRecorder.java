// Stand-in for JustCastScreenRecorder's native screen encoder: start() reports the start and
// then, every 1/frnum s, a frame of bitRate/8/frnum bytes, each frnum-th frame (a key frame)
// four times that; stop() ends it and reports the finish.
package host;

import android.media.justcastscreenrecorder.JustCastScreenRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;

@Implements(JustCastScreenRecorder.class)
public class ShadowScreenRecorder {
    private static int frameRate;
    private static int bitRate;
    private static volatile Thread producer;

    @Implementation
    protected static void native_justcast_init(int rotation, int width, int height,
            int frnum, int rate, int timeLimitSec, boolean recordAudio) {
        frameRate = frnum;
        bitRate = rate;
    }

    @Implementation
    protected static boolean native_justcast_start(String path) {
        final int fps = Math.max(frameRate, 1);
        final int frameSize = bitRate / 8 / fps;
        ReflectionHelpers.callStaticMethod(JustCastScreenRecorder.class, "onJustCastingStarted");
        producer = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; producer == Thread.currentThread(); i++) {
                    int size = i % fps == 0 ? frameSize * 4 : frameSize;
                    ReflectionHelpers.callStaticMethod(JustCastScreenRecorder.class, "onJustCastingGetBuff",
                            ClassParameter.from(ByteBuffer.class, ByteBuffer.allocate(size)));
                    try {
                        Thread.sleep(Math.max(1000 / fps, 1));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ScreenRecorder");
        producer.setDaemon(true);
        producer.start();
        return true;
    }

    @Implementation
    protected static void native_justcast_stop() {
        Thread t = producer;
        producer = null;
        if (t != null) {
            t.interrupt();
        }
        ReflectionHelpers.callStaticMethod(JustCastScreenRecorder.class, "onJustCastingFinished");
    }
}
