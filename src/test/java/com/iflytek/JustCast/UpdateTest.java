/*
 * Checks the update flow and the crash log. serve writes a one-line catalogue and an APK into a
 * temporary folder and starts UpdateServer on port 18090; the Phone then casts, and the tests
 * compare the dialogs and the install intent it records. Other tests reach UpdateApp's private
 * parseUpdateInfo and fields through ReflectionHelpers, and check that LogUtil's global handler
 * writes crash.log and passes the exception on.
 */
package com.iflytek.JustCast;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.iflytek.update.UpdateApp;
import com.iflytek.update.VersionInfo;
import com.util.LogUtil;

import host.Phone;
import update.UpdateServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.iflytek.JustCast.Screen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check against the update server stand-in, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Phone phone = new Phone();
    private UpdateServer server;

    @After
    public void tearDown() {
        phone.stop();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The catalogue maps the package name to a version, a file name and a force flag. The APK is
     * 50000 zero bytes with a 7 in the last one, so a truncated download fails the byte-for-byte
     * comparison.
     */
    private byte[] serve(String latest) throws Exception {
        File catalogue = folder.newFile("catalogue.properties");
        Files.write(catalogue.toPath(), ("com.iflytek.JustCast=" + latest + "\n").getBytes(StandardCharsets.UTF_8));
        byte[] apk = new byte[50000];
        apk[49999] = 7;
        Files.write(new File(folder.getRoot(), "justcast.apk").toPath(), apk);
        server = new UpdateServer(catalogue, 18090);
        server.start();
        return apk;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = serve("2.0.1.0 justcast.apk false");
        phone.start("changyan-lab", "", "");
        phone.step("cast");
        waitFor(phone, "dialog: [温馨提示, 一键同屏有新版本，是否立即更新?, 现在更新, 暂不更新]", 3000);
        // Taps the dialog's first button. The file must then land under external storage in
        // iflytek/Updates and be handed to a VIEW intent with the APK MIME type, which the Phone
        // prints because no class of the app resolves it.
        phone.step("tap button");
        File file = new File(Environment.getExternalStorageDirectory(), "iflytek/Updates/justcast.apk");
        waitFor(phone, "intent: android.intent.action.VIEW file://" + file.getAbsolutePath()
                + " application/vnd.android.package-archive", 3000);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void forcedUpdateAsksOtherwise() throws Exception {
        serve("2.0.0.2 justcast.apk true");
        phone.start("changyan-lab", "", "");
        phone.step("cast");
        waitFor(phone, "dialog: [软件更新, 一键同屏有新版本，是否更新?, 立即更新, 退出程序]", 3000);
    }

    @Test
    public void sameVersionAsksNothing() throws Exception {
        serve("2.0.0.1 justcast.apk true");
        phone.start("changyan-lab", "", "");
        phone.step("cast");
        phone.settle(1000);
        assertFalse(phone.seen.toString(), phone.seen.stream().anyMatch(l -> l.startsWith("dialog:")));
    }

    @Test
    public void updateInfoIsReadFromTheFirstEntryOnly() {
        UpdateApp app = new UpdateApp(RuntimeEnvironment.getApplication());
        VersionInfo info = parse(app, "[{\"pkg\":\"http://127.0.0.1/a.apk\",\"force\":true}]");
        assertEquals("http://127.0.0.1/a.apk", info.getPkg());
        assertTrue(info.getForce());
        // An empty array, empty text and an entry without force all give null, so only an entry
        // with both pkg and force yields a VersionInfo.
        assertNull(parse(app, "[]"));
        assertNull(parse(app, ""));
        assertNull(parse(app, "[{\"pkg\":\"x\"}]"));
    }

    private static VersionInfo parse(UpdateApp app, String text) {
        return ReflectionHelpers.callInstanceMethod(app, "parseUpdateInfo", ClassParameter.from(String.class, text));
    }

    @Test
    public void fifthVersionPartGoesToThePackageName() {
        Application context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // The version is changed before UpdateApp is built, because the test reads fields the
        // constructor is expected to have set. With five parts, 2.0.0.1.7 gives package
        // com.iflytek.JustCast.7 and version 2.0.0.1.
        info.versionName = "2.0.0.1.7";
        UpdateApp app = new UpdateApp(context);
        assertEquals("com.iflytek.JustCast.7", ReflectionHelpers.getField(app, "mPackageName"));
        assertEquals("2.0.0.1", ReflectionHelpers.getField(app, "mVersionName"));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndPassedOn() throws Exception {
        // The default handler is swapped for one that records the throwable and is restored in
        // finally, so a failure cannot leave it behind for other tests. processGlobalException is
        // expected to pass exceptions on to this recorder.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            LogUtil.processGlobalException(RuntimeEnvironment.getApplication(), true);
            Thread t = new Thread(() -> {
                throw new IllegalStateException("cast crashed");
            });
            t.start();
            // join returns only after the dying thread has run the uncaught handler, so passed is
            // filled before the assertions read it.
            t.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertEquals("cast crashed", passed.get(0).getMessage());
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "iflytek/justcast/crash.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("java.lang.IllegalStateException: cast crashed"));
    }
}
