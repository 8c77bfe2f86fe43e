/*
 * Records uncaught exceptions as JSON files in a private crash-log folder and lets callers read
 * and delete them. install saves the previous default handler and puts in one that writes a crash
 * file and then forwards to that saved handler. Before each write the oldest logs are deleted once
 * ten or more exist, and the new file stores a scrubbed message, stack trace and cause chain along
 * with device, app and memory details. crashDir and defaultHandler are static state set by
 * install; the read and delete methods fall back to the same folder path when install has not run.
 */
package com.daltenor.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.RegexOption;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeCrashHandler {

    /**
     * Cleanup deletes the oldest files once this many exist, leaving MAX_CRASH_FILES - 1 so the
     * new file brings the count back to this number.
     */
    private static final int MAX_CRASH_FILES = 10;
    private static final String CRASH_DIR_NAME = "native_crash_logs";

    /**
     * Single instance used by the installed handler lambda and by the static calls to sanitize and
     * getStackTraceString.
     */
    public static final NativeCrashHandler INSTANCE = new NativeCrashHandler();
    private static final String TAG = "NativeCrashHandler";
    /**
     * Null until install runs; writeCrashFile writes nothing while it is null.
     */
    private static File crashDir;

    /**
     * The handler that was current when install ran; it is called after the crash file is written,
     * and skipped if it was null.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    private NativeCrashHandler() {
    }

    /**
     * These public wrappers exist so CrashFileFilter can reach the private predicates; all three
     * apply the same name test.
     */
    public static boolean isDeleteAllMatch(File file) {
        return deleteAllCrashLogsMatch(file);
    }

    public static boolean isCleanupMatch(File file) {
        return cleanupCrashLogsMatch(file);
    }

    public static boolean isPendingMatch(File file) {
        return pendingCrashLogsMatch(file);
    }

    /**
     * Any failure while listing, sorting or deleting is swallowed, so a write still goes ahead
     * even if trimming fails.
     */
    private final void cleanupOldFiles(File dir) {
        try {
            File[] files = dir.listFiles(new CrashFileFilter(1));
            // Example: with 12 matching files, 12 - 9 = 3 of the oldest are deleted, leaving 9 for
            // the new log to join; with 10 files one is deleted, and with fewer than 10 nothing is
            // deleted.
            if (files != null && files.length >= MAX_CRASH_FILES) {
                List<File> sortedFiles = ArraysKt.sortedWith(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                // Oldest first: delete all but the newest MAX_CRASH_FILES - 1 to leave room for the new log
                Iterator<File> iterator = CollectionsKt.take(sortedFiles, files.length - (MAX_CRASH_FILES - 1)).iterator();
                while (iterator.hasNext()) {
                    iterator.next().delete();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Accepts names such as crash_123.json: the name must start with crash_ and end with .json.
     */
    private static final boolean cleanupCrashLogsMatch(File file) {
        return file.getName().startsWith("crash_") && file.getName().endsWith(".json");
    }

    private static final boolean deleteAllCrashLogsMatch(File file) {
        return file.getName().startsWith("crash_") && file.getName().endsWith(".json");
    }

    /**
     * Limits the printed trace to 4096 characters and adds a marker, so a 5000-character trace
     * becomes 4096 characters plus "...[truncated]". The flush pushes buffered output into the
     * StringWriter before it is read.
     */
    private final String getStackTraceString(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        printWriter.flush();
        String trace = stringWriter.toString();
        if (trace.length() > 4096) {
            trace = trace.substring(0, 4096).concat("...[truncated]");
        }
        return trace;
    }

    /**
     * Write failures that are Exceptions are swallowed and the previous handler still runs. Other
     * Throwables, such as Errors, also forward to the previous handler and are then rethrown. The
     * file is written before forwarding so the log is already on disk when the previous handler
     * takes over.
     */
    private final void handleUncaughtException(Context context, Thread thread, Throwable th) {
        try {
            writeCrashFile(context, thread, th);
        } catch (Exception unused) {
        } catch (Throwable error) {
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = defaultHandler;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(thread, th);
            }
            throw error;
        }
        Thread.UncaughtExceptionHandler handler = defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, th);
        }
    }

    private static final boolean pendingCrashLogsMatch(File file) {
        return file.getName().startsWith("crash_") && file.getName().endsWith(".json");
    }

    private final String sanitize(String str) {
        Pattern emailPattern = Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");
        Intrinsics.checkNotNullExpressionValue(emailPattern, "compile(...)");
        Intrinsics.checkNotNullParameter(str, "input");
        String noEmails = emailPattern.matcher(str).replaceAll("<EMAIL>");
        Intrinsics.checkNotNullExpressionValue(noEmails, "replaceAll(...)");
        Pattern ipPattern = Pattern.compile("\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b");
        Intrinsics.checkNotNullExpressionValue(ipPattern, "compile(...)");
        String noIps = ipPattern.matcher(noEmails).replaceAll("<IP>");
        Intrinsics.checkNotNullExpressionValue(noIps, "replaceAll(...)");
        Pattern pathPattern = Pattern.compile("/data/user/\\d+/[^/]+");
        Intrinsics.checkNotNullExpressionValue(pathPattern, "compile(...)");
        // Replaces both the user number and the next path segment, so
        // "/data/user/10/some.app/files" becomes "/data/user/0/<PKG>/files".
        String noPaths = pathPattern.matcher(noIps).replaceAll("/data/user/0/<PKG>");
        Intrinsics.checkNotNullExpressionValue(noPaths, "replaceAll(...)");
        RegexOption regexOption = RegexOption.IGNORE_CASE;
        int flags = regexOption.getValue();
        // Case-insensitive matching also enables UNICODE_CASE
        Pattern secretPattern = Pattern.compile("(?:token|key|password|secret|credential|auth|bearer)[\\s]*[=:]\\s*\\S+",
                (flags & Pattern.CASE_INSENSITIVE) != 0 ? flags | Pattern.UNICODE_CASE : flags);
        Intrinsics.checkNotNullExpressionValue(secretPattern, "compile(...)");
        // The keyword and its value are both replaced, and the keyword may sit inside a longer
        // word: "Password: x" becomes "<REDACTED>", and "monkey=1" becomes "mon<REDACTED>".
        String noSecrets = secretPattern.matcher(noPaths).replaceAll("<REDACTED>");
        Intrinsics.checkNotNullExpressionValue(noSecrets, "replaceAll(...)");
        int uuidFlags = regexOption.getValue();
        Pattern uuidPattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}",
                (uuidFlags & Pattern.CASE_INSENSITIVE) != 0 ? uuidFlags | Pattern.UNICODE_CASE : uuidFlags);
        Intrinsics.checkNotNullExpressionValue(uuidPattern, "compile(...)");
        String result = uuidPattern.matcher(noSecrets).replaceAll("<UUID>");
        Intrinsics.checkNotNullExpressionValue(result, "replaceAll(...)");
        return result;
    }

    /**
     * Callers pass non-null strings to sanitize because null messages are replaced with "" first;
     * sanitize rejects a null input through its Intrinsics check.
     */
    private final void writeCrashFile(Context context, Thread thread, Throwable th) throws IOException, JSONException {
        File file = crashDir;
        if (file == null) {
            return;
        }
        // Trimming runs before the write so the new file is never among the ones deleted.
        cleanupOldFiles(file);
        JSONObject json = new JSONObject();
        json.put("crash_type", "native_uncaught_exception");
        json.put("exception_class", th.getClass().getName());
        String message = th.getMessage();
        if (message == null) {
            message = "";
        }
        json.put("error_message", INSTANCE.sanitize(message));
        json.put("stack_trace", INSTANCE.sanitize(INSTANCE.getStackTraceString(th)));
        json.put("thread_name", thread.getName());
        json.put("thread_id", thread.getId());
        // This field is in seconds, while the file name uses a separate milliseconds reading; the
        // file name cannot be rebuilt from this field.
        json.put("timestamp", System.currentTimeMillis() / 1000);
        json.put("os_version", "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        json.put("device_model", Build.MANUFACTURER + " " + Build.MODEL);
        String[] abis = Build.SUPPORTED_ABIS;
        // Records only the first, preferred ABI, or "unknown" when the list is null or empty.
        String abi = (abis == null || abis.length == 0) ? null : abis[0];
        if (abi == null) {
            abi = "unknown";
        }
        json.put("device_abi", abi);
        try {
            // If the package lookup throws, app_version and build_number are simply left out of
            // the JSON. From API 28 the long version code is used; older versions read
            // versionCode.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            if (versionName == null) {
                versionName = "";
            }
            json.put("app_version", versionName);
            json.put("build_number", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? String.valueOf(packageInfo.getLongVersionCode()) : String.valueOf(packageInfo.versionCode));
        } catch (Exception unused) {
        }
        json.put("platform", "android");
        Runtime runtime = Runtime.getRuntime();
        // Dividing by 1048576 (1024 * 1024) turns bytes into whole MiB, with the fraction dropped:
        // 268435456 bytes gives 256.
        json.put("memory_free_mb", runtime.freeMemory() / 1048576);
        json.put("memory_total_mb", runtime.totalMemory() / 1048576);
        json.put("memory_max_mb", runtime.maxMemory() / 1048576);
        try {
            // The vpn_connected key is left out if the check throws.
            json.put("vpn_connected", RelayVpnService.Companion.isVpnRunning());
        } catch (Exception ignored) {
        }
        List<String> causes = new ArrayList<>();
        Throwable cause = th.getCause();
        int i = 0;
        // Records at most five causes, which also bounds the loop when a cause chain loops back on
        // itself. Each entry looks like "java.io.IOException: msg", and entries are joined with "
        // <- ", outermost first.
        while (cause != null && i < 5) {
            StringBuilder sb = new StringBuilder();
            sb.append(cause.getClass().getName());
            sb.append(": ");
            String causeMessage = cause.getMessage();
            if (causeMessage == null) {
                causeMessage = "";
            }
            sb.append(INSTANCE.sanitize(causeMessage));
            causes.add(sb.toString());
            cause = cause.getCause();
            i++;
        }
        // The cause_chain key is present only when the exception has at least one cause.
        if (!causes.isEmpty()) {
            json.put("cause_chain", CollectionsKt.joinToString(causes, " <- ", "", "", -1, "...", null));
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Two crashes written in the same millisecond get the same name, and the later write
        // replaces the earlier file.
        File crashFile = new File(crashDir, "crash_" + currentTimeMillis + ".json");
        String jsonText = json.toString();
        Intrinsics.checkNotNullExpressionValue(jsonText, "toString(...)");
        FilesKt.writeText(crashFile, jsonText, Charsets.UTF_8);
    }

    /**
     * Does not need install to have run: it falls back to the folder path under filesDir and does
     * nothing if that folder is missing or cannot be listed. Failed deletes are ignored.
     */
    public final void deleteAllCrashLogs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = crashDir;
        if (file == null) {
            file = new File(context.getFilesDir(), CRASH_DIR_NAME);
        }
        if (file.exists()) {
            File[] crashFiles = file.listFiles(new CrashFileFilter(2));
            if (crashFiles == null) {
                return;
            }
            for (File crashFile : crashFiles) {
                try {
                    crashFile.delete();
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Returns true only when crash_<timestamp>.json existed and the delete succeeded.
     */
    public final boolean deleteCrashLog(Context context, long timestamp) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = crashDir;
        if (file == null) {
            file = new File(context.getFilesDir(), CRASH_DIR_NAME);
        }
        // The timestamp must be the milliseconds value from the file name, not the seconds stored
        // in the JSON timestamp field.
        File crashFile = new File(file, "crash_" + timestamp + ".json");
        if (crashFile.exists()) {
            return crashFile.delete();
        }
        return false;
    }

    /**
     * Creates the folder if needed and records it even if mkdirs fails, in which case later writes
     * fail and are swallowed. defaultHandler is replaced on every call with whichever handler is
     * current at that moment. The lambda keeps the given context for the life of the process, and
     * any exception during setup leaves the earlier state in place.
     */
    public final void install(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            File file = new File(context.getFilesDir(), CRASH_DIR_NAME);
            if (!file.exists()) {
                file.mkdirs();
            }
            crashDir = file;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> INSTANCE.handleUncaughtException(context, thread, throwable));
        } catch (Exception unused) {
        }
    }

    /**
     * Returns file contents oldest first and does not delete them; the deleteCrashLog methods
     * remove them. Returns an empty list if the folder or listing is missing. Unreadable files are skipped
     * rather than failing the batch.
     */
    public final List<String> readPendingCrashLogs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = crashDir;
        if (file == null) {
            file = new File(context.getFilesDir(), CRASH_DIR_NAME);
        }
        if (!file.exists()) {
            return CollectionsKt.emptyList();
        }
        File[] crashFiles = file.listFiles(new CrashFileFilter(0));
        if (crashFiles == null) {
            return CollectionsKt.emptyList();
        }
        // Sorting by lastModified ascending gives the oldest-first order promised above; files
        // with equal times keep their listing order.
        List<File> sortedFiles = ArraysKt.sortedWith(crashFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        List<String> logs = new ArrayList<>();
        for (File crashFile : sortedFiles) {
            String content;
            try {
                // Each file is read whole as UTF-8; a read failure turns into null so only that
                // file is skipped.
                content = FilesKt.readText(crashFile, Charsets.UTF_8);
            } catch (Exception unused) {
                content = null;
            }
            if (content != null) {
                logs.add(content);
            }
        }
        return logs;
    }
}
