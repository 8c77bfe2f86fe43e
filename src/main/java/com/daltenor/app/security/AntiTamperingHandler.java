/*
 * Exposes integrity facts about the installed app to Dart over the anti_tampering channel: the
 * debuggable flag, the installer, a signing-certificate hash, hashes of the APK's classes.dex,
 * stat data for a path and process identity. Most queries run synchronously inside onMethodCall,
 * but getDexChecksum starts a thread that reads and hashes the dex entry and then posts the reply
 * to the main looper, where Flutter expects Result calls. Digests become strings through
 * bytesToHex, and lookups that fail reply with a null success rather than an error.
 */
package com.daltenor.app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.system.Os;
import android.system.StructStat;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import mapping.MappingFunction;

import tasks.TaskRunnable;

public final class AntiTamperingHandler implements MethodChannel.MethodCallHandler {
    public static final Companion Companion = new Companion(null);
    private static final String CHANNEL = "com.daltenor.app/anti_tampering";
    private static final String TAG = "AntiTampering";
    private final Context context;

    private AntiTamperingHandler(Context context) {
        this.context = context;
    }

    public AntiTamperingHandler(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    // Entry points used by the runnables and the hex formatting function
    public static void deliverChecksum(MethodChannel.Result result, Map map) {
        onMethodCall$lambda$2$lambda$0(result, map);
    }

    public static CharSequence formatByte(byte byteVal) {
        return bytesToHex$lambda$6(byteVal);
    }

    public static void computeChecksum(AntiTamperingHandler handler, MethodChannel.Result result) {
        onMethodCall$lambda$2(handler, result);
    }

    public static void deliverChecksumError(MethodChannel.Result result, Exception err) {
        onMethodCall$lambda$2$lambda$1(result, err);
    }

    private final String bytesToHex(byte[] bytes) {
        // Empty separator, prefix and postfix concatenate the per-byte strings directly; a limit
        // of -1 means no limit, so the "..." truncation marker never appears.
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", new MappingFunction(3));
    }

    private static final CharSequence bytesToHex$lambda$6(byte byteVal) {
        // %02x on a Byte treats a negative value as unsigned, so (byte) -1 becomes "ff" and 10
        // becomes "0a"; every byte yields exactly two lowercase characters.
        return String.format("%02x", byteVal);
    }

    private final String getAppSignature() {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // SigningInfo exists from API 28; older releases take the branch below with the
            // GET_SIGNATURES flag.
            if (sdkInt >= Build.VERSION_CODES.P) {
                PackageManager packageManager = this.context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signInfo = packageInfo.signingInfo;
                if (signInfo == null) {
                    return null;
                }
                // With several signers the current APK signers are used, with one signer the
                // signing-certificate history; either way only index 0 is hashed.
                Signature[] signatures = signInfo.hasMultipleSigners() ? signInfo.getApkContentsSigners() : signInfo.getSigningCertificateHistory();
                if (signatures == null || signatures.length == 0) {
                    return null;
                }
                // A package with more than one certificate still yields a single digest, of the
                // first entry only.
                return sha256(signatures[0].toByteArray());
            } else {
                PackageManager packageManager2 = this.context.getPackageManager();
                PackageInfo packageInfo2 = packageManager2.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures2 = packageInfo2.signatures;
                if (signatures2 == null || signatures2.length == 0) {
                    return null;
                }
                return sha256(signatures2[0].toByteArray());
            }
        } catch (Exception err) {
        }
    
        // Reached when a lookup or hash throws, for example when the package is not found; the
        // channel then replies with null.
        return null;
    }

    private final Map<String, String> getDexChecksum() {
        Map<String, String> result;
        try {
            // Only the entry named classes.dex in the base APK at sourceDir is hashed; other dex
            // entries do not affect the result.
            String apkPath = this.context.getApplicationInfo().sourceDir;
            ZipFile zipFile = new ZipFile(apkPath);
            ZipEntry dexEntry = zipFile.getEntry("classes.dex");
            if (dexEntry == null) {
                zipFile.close();
                result = null;
            } else {
                // Both digests are fed from the same 8 KiB reads, so the entry is decompressed and
                // streamed only once, however large it is.
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                MessageDigest messageDigest2 = MessageDigest.getInstance("SHA-256");
        
                byte[] readBuf = new byte[8192];
                InputStream inputStream = zipFile.getInputStream(dexEntry);
                try {
                    while (true) {
                        int numRead = inputStream.read(readBuf);
                        if (numRead == -1) {
                            break;
                        }
                        messageDigest.update(readBuf, 0, numRead);
                        messageDigest2.update(readBuf, 0, numRead);
                    }
                } catch (Throwable th) {
                    // On a read failure the stream and the archive are closed before the throwable
                    // propagates; the outer catch turns an Exception into a null result.
                    CloseableKt.closeFinally(inputStream, th);
                    zipFile.close();
                    throw th;
                }
        
                CloseableKt.closeFinally(inputStream, null);
                zipFile.close();
        
                String md5Hash = bytesToHex(messageDigest.digest());
                String sha256Hash = bytesToHex(messageDigest2.digest());
                
                // The reply is a two-key map, md5 and sha256; a missing dex entry gives null
                // instead.
                result = MapsKt.mapOf(new Pair[]{new Pair("md5", md5Hash), new Pair("sha256", sha256Hash)});
            }
            return result;
        } catch (Exception err) {
        }
        return null;
    }

    private final Map<String, Integer> getFilePermissions(String path) {
        try {
            // Os.stat follows symlinks and throws ErrnoException for a missing or inaccessible
            // path, which gives null.
            StructStat stat = Os.stat(path);
            // mode is the raw st_mode with the file-type bits included: a regular file with
            // permissions 0644 reads as octal 0100644, which is 33188.
            return MapsKt.mapOf(new Pair[]{new Pair("uid", Integer.valueOf(stat.st_uid)), new Pair("mode", Integer.valueOf(stat.st_mode))});
        } catch (Exception err) {
        }
        return null;
    }

    private final Map<String, Object> getProcessInfo() {
        Pair[] arr = new Pair[3];
        // Both ids describe the current process, so pid differs from one launch to the next.
        arr[0] = new Pair("uid", Integer.valueOf(android.os.Process.myUid()));
        arr[1] = new Pair("pid", Integer.valueOf(android.os.Process.myPid()));
        arr[2] = new Pair("packageName", this.context.getPackageName());
        return MapsKt.mapOf(arr);
    }

    private final boolean isDebuggableAPK() {
        try {
            // True when the debuggable bit is set in the installed ApplicationInfo flags.
            return (this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * API 30 and later use getInstallSourceInfo; earlier releases use getInstallerPackageName.
     * Only the Play Store's installer name counts; the system package installer, which a sideloaded
     * APK names, and a null installer give false.
     */
    private final boolean isInstalledFromPlayStore() {
        String installingPackageName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    PackageManager packageManager = this.context.getPackageManager();
                    InstallSourceInfo sourceInfo = packageManager.getInstallSourceInfo(this.context.getPackageName());
                    installingPackageName = sourceInfo.getInstallingPackageName();
                } catch (Exception e) {
                    // A lookup failure on the newer API is treated as an unknown installer, which
                    // gives false.
                    installingPackageName = null;
                }
            } else {
                installingPackageName = this.context.getPackageManager().getInstallerPackageName(this.context.getPackageName());
            }
            // A one-element allow list: any other installer name gives false.
            List<String> listOf = CollectionsKt.listOf(new String[]{"com.android.vending"});
            return installingPackageName != null && listOf.contains(installingPackageName);
        } catch (Exception e3) {
            return false;
        }
    }

    private static final void onMethodCall$lambda$2(AntiTamperingHandler handler, MethodChannel.Result result) {
        try {
            Map<String, String> dexChecksum = handler.getDexChecksum();
            // This runs on the worker thread, so the reply is handed to the main looper; the map,
            // possibly null, travels with the runnable.
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(result, 15, dexChecksum));
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new ChecksumErrorRunnable(result, e));
        }
    }

    private static final void onMethodCall$lambda$2$lambda$0(MethodChannel.Result result, Map map) {
        result.success(map);
    }

    private static final void onMethodCall$lambda$2$lambda$1(MethodChannel.Result result, Exception err) {
        // getMessage may return null, in which case the Dart side gets an error with no message.
        result.error("DEX_CHECKSUM_ERROR", err.getMessage(), null);
    }

    private final String sha256(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return bytesToHex(digest.digest(input));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            String method = call.method;
            if (method != null) {
                switch (method) {
                    case "isDebuggableAPK":
                        result.success(isDebuggableAPK());
                        return;
                    case "isInstalledFromPlayStore":
                        result.success(isInstalledFromPlayStore());
                        return;
                    case "getAppSignature":
                        result.success(getAppSignature());
                        return;
                    case "getDexChecksum":
                        // Starts a new thread per request and returns at once; the Result is
                        // completed later, after hashing finishes.
                        new Thread(new TaskRunnable(this, 16, result)).start();
                        return;
                    case "getFilePermissions":
                        // A path argument of another type fails the String cast and lands in the
                        // catch below as ANTI_TAMPERING_ERROR; an absent one gives INVALID_ARGS.
                        String path = call.argument("path");
                        if (path != null) {
                            // A path that can't be stat'ed replies success with null, not an
                            // error.
                            result.success(getFilePermissions(path));
                        } else {
                            result.error("INVALID_ARGS", "Missing path argument", null);
                        }
                        return;
                    case "getProcessInfo":
                        result.success(getProcessInfo());
                        return;
                    default:
                        break;
                }
            }
            // Reached for unknown method names and for a null one.
            result.notImplemented();
        } catch (Exception e) {
            result.error("ANTI_TAMPERING_ERROR", e.getMessage(), null);
        }
    }

    public static final class Companion {
        private Companion() {
        }
        /**
         * Each call builds one handler holding the application context and binds it to a fresh
         * channel on the engine's messenger.
         */
        public final void register(FlutterEngine flutterEngine, Context context) {
            Context contextVal = context.getApplicationContext();

            AntiTamperingHandler handler = new AntiTamperingHandler(contextVal, null);
            MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), AntiTamperingHandler.CHANNEL);
            channel.setMethodCallHandler(handler);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
