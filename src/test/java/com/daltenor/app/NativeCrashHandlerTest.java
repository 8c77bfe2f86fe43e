/*
 * Tests NativeCrashHandler, which takes uncaught exceptions, writes each one as a JSON log in the
 * app's native_crash_logs folder, passes it on to the previous default handler, and serves the
 * logs over the native_crash channel. Each test installs a recording handler as the previous one.
 * It then crashes a fresh thread and joins it, so the log exists once crash returns. The handler
 * keeps its folder and previous handler in static fields. setUp saves them by reflection and
 * tearDown restores them, together with the JVM default, so an install in one test does not leak
 * into the next.
 */
package com.daltenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashHandlerTest {
    private static final String CHANNEL = "com.daltenor.app/native_crash";
    /**
     * Exceptions that reached the previous handler, in crash order.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "native_crash_logs");
    private Thread.UncaughtExceptionHandler original;
    /**
     * Values of the static crashDir and defaultHandler fields before the test, restored in
     * tearDown.
     */
    private Object[] saved;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        original = Thread.getDefaultUncaughtExceptionHandler();
        // get(null) reads a static field; both are saved before any install can overwrite them.
        saved = new Object[] {field("crashDir").get(null), field("defaultHandler").get(null)};
        // The previous handler that install() must pass each crash on to
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Only the first test builds an activity; the others install directly on the
            // application.
            controller.destroy();
        }
        Thread.setDefaultUncaughtExceptionHandler(original);
        field("crashDir").set(null, saved[0]);
        field("defaultHandler").set(null, saved[1]);
    }

    private static Field field(String name) throws Exception {
        Field f = NativeCrashHandler.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Throws on a new thread and waits for the handlers to finish with it. */
    private static void crash(RuntimeException error) throws Exception {
        Thread thread = new Thread(() -> {
            // Uncaught on this thread, so it goes to the default handler; join returns only after
            // the handlers have run.
            throw error;
        });
        thread.start();
        thread.join();
    }

    private File[] logs() {
        // Only names starting with crash_ count, so other files in the folder are ignored;
        // listFiles gives null if the folder is missing.
        return dir.listFiles((d, name) -> name.startsWith("crash_"));
    }

    private static long millis(File log) {
        // Strips every non-digit, so a name like crash_1234.json gives 1234.
        return Long.parseLong(log.getName().replaceAll("\\D", ""));
    }

    @Test
    public void crashIsWrittenPassedOnAndServedOverTheChannel() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RuntimeException first = new IllegalArgumentException("boom");
        crash(first);
        // Distinct milliseconds and times, so the second crash gets its own, newer file
        Thread.sleep(20);
        crash(new IllegalStateException("again"));
        // The very same exception object is passed on, not a copy, and the first crash arrives
        // first.
        assertSame(first, passedOn.get(0));
        assertEquals(2, passedOn.size());
        File[] logs = logs();
        // listFiles has no fixed order, so the logs are sorted by the time in their names.
        Arrays.sort(logs, Comparator.comparingLong(NativeCrashHandlerTest::millis));
        assertEquals(2, logs.length);

        List<?> pending = (List<?>) DartSide.call(activity, CHANNEL, "getPendingCrashLogs", null);
        assertEquals(2, pending.size());
        // Oldest first
        JSONObject json = new JSONObject((String) pending.get(0));
        assertEquals(IllegalArgumentException.class.getName(), json.getString("exception_class"));
        assertEquals("boom", json.getString("error_message"));
        assertEquals("android", json.getString("platform"));

        // The timestamp is passed as a Long, and only the file it names is deleted.
        assertEquals(true, DartSide.call(activity, CHANNEL, "deleteCrashLog",
            Collections.singletonMap("timestamp", (Object) millis(logs[0]))));
        assertFalse(logs[0].exists());
        assertTrue(logs[1].exists());
        assertEquals(true, DartSide.call(activity, CHANNEL, "deleteAllCrashLogs", null));
        assertEquals(0, logs().length);
        // Unknown and null method names both get the not-implemented reply.
        assertSame(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, CHANNEL, "unknown", null));
        assertSame(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, CHANNEL, null, null));
    }

    @Test
    public void crashLogIsSanitizedAndItsTraceCapped() throws Exception {
        // Installs directly on the application, with no activity or channel involved.
        NativeCrashHandler.INSTANCE.install(RuntimeEnvironment.getApplication());
        // The long tail pushes the trace past its cap
        crash(new IllegalStateException("mail a.b@mail.com from 10.0.0.12 in /data/user/10/com.daltenor.app/files"
            + " password: hunter2 id 123E4567-E89B-12D3-A456-426614174000 " + "#".repeat(5000),
            new RuntimeException("token=abc from 192.168.1.1")));
        JSONObject json = new JSONObject(NativeCrashHandler.INSTANCE.readPendingCrashLogs(
            RuntimeEnvironment.getApplication()).get(0));
        String message = json.getString("error_message");
        String causes = json.getString("cause_chain");
        String trace = json.getString("stack_trace");
        // Each kind of personal data becomes its own placeholder; the user number in the data path
        // becomes 0, the package becomes <PKG>, and a key with its value collapses into one
        // <REDACTED>.
        assertTrue(message, message.startsWith("mail <EMAIL> from <IP> in /data/user/0/<PKG>/files <REDACTED> id <UUID> #"));
        // The cause chain holds the cause's class name and its sanitized message.
        assertEquals("java.lang.RuntimeException: <REDACTED> from <IP>", causes);
        String all = message + causes + trace;
        // None of the original values may survive in the message, the cause chain or the trace.
        for (String original : new String[] {"a.b@mail.com", "10.0.0.12", "192.168.1.1", "/data/user/10", "hunter2", "abc", "123E4567"}) {
            assertFalse(original, all.contains(original));
        }
        assertTrue(trace.endsWith("...[truncated]"));
        assertTrue(trace.length() <= 4110);
    }

    @Test
    public void crashTrimsToTheNewestTenLogs() throws Exception {
        NativeCrashHandler.INSTANCE.install(RuntimeEnvironment.getApplication());
        // crash_1.json is the newest of twelve, crash_12.json the oldest
        for (int i = 1; i <= 12; i++) {
            File log = new File(dir, "crash_" + i + ".json");
            assertTrue(log.createNewFile());
            // Names and modification times run in opposite directions, so keeping crash_1.json and
            // dropping crash_12.json shows trimming goes by modification time, not by the number
            // in the name; with the new crash's log, 13 logs are cut to 10.
            log.setLastModified(1_000_000_000_000L - i * 60_000L);
        }
        // Not named crash_, so trimming must leave it alone.
        File notes = new File(dir, "notes.txt");
        assertTrue(notes.createNewFile());
        crash(new IllegalStateException("trim"));
        assertEquals(10, logs().length);
        assertFalse(new File(dir, "crash_12.json").exists());
        assertTrue(new File(dir, "crash_1.json").exists());
        assertTrue(notes.exists());
    }
}
