/*
 * Plays Unity's part around MainActivity, both for the script runner and for ProgramTest, which
 * reuses the static startServer, startProgram, call and settle. run starts the server and the
 * activity, then for each script line dispatches to tap, pick or a reflective call, settles, and
 * prints what changed. printWhatCameBack compares against fields that record what it has already
 * printed. It also builds any other started activity into photo, which pick later answers.
 */
package com.valrovan.lmcq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Toast;

import com.valrovan.server.StandInServer;
import com.valrovan.stat.InterfaceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: does Unity's part and no more. It starts the server stand-in, points https.proxyHost and
 * https.proxyPort at it, builds MainActivity as a device would, then runs a script of calls, one a line,
 * "method|arg|arg...", on the activity by name the way Unity's AndroidJavaObject.Call does, and prints
 * what came back. "tap|TEXT" presses a dialog button, "pick|FILE" answers PhotoTools' picture request
 * ("pick|" cancels it). Run: mvn -q test -Dtest=UnityHost -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Used when the script property is not set. It is a relative path, resolved against the JVM's
     * working directory.
     */
    private static final String EXAMPLE = "src/test/java/com/valrovan/lmcq/example-script.txt";

    /** What call returns for a void method. */
    public static final Object VOID = new Object();

    private MainActivity activity;
    /**
     * The last started activity other than MainActivity, built in printWhatCameBack. It stays null
     * until such an activity starts.
     */
    private Activity photo;
    /**
     * Index into ShadowLog's list for the Unity tag, marking how many messages are already
     * printed.
     */
    private int messagesSeen;
    /**
     * Toasts and dialogs are compared by identity, so a new toast with the same text still prints.
     */
    private Toast toastSeen;
    private Dialog dialogSeen;
    private boolean finishingSeen;

    @Test
    public void run() throws Exception {
        StandInServer server = startServer();
        activity = startProgram();
        String script = System.getProperty("script", EXAMPLE);
        try {
            System.out.println("started MainActivity; server stand-in on 127.0.0.1:" + server.getPort());
            // Prints what start-up alone produced.
            printWhatCameBack();
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                // Skips blank lines and lines whose first character is #. A # line with leading
                // spaces is run as a call.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // The -1 limit keeps trailing empty fields, so pick| gives one empty arg and pick
                // cancels. A line with no | gives no args, so tap and pick need one.
                String[] parts = line.split("\\|", -1);
                String[] args = new String[parts.length - 1];
                System.arraycopy(parts, 1, args, 0, args.length);
                if (parts[0].equals("tap")) {
                    tap(args[0]);
                } else if (parts[0].equals("pick")) {
                    pick(args[0]);
                } else {
                    try {
                        Object result = call(activity, parts[0], args);
                        if (result != VOID) {
                            System.out.println("  returns: " + result);
                        }
                    } catch (InvocationTargetException e) {
                        System.out.println("  throws: " + e.getCause());
                    }
                }
                settle();
                printWhatCameBack();
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the server stand-in on a free port of 127.0.0.1, with the key of the JVM's trust store, and points the JVM's https proxy at it. */
    public static StandInServer startServer() throws Exception {
        // The trust store file is also loaded as the server's PKCS12 key store, so it must hold
        // the server's key. Both system properties must be set. Port 0 picks a free port.
        StandInServer server = new StandInServer(0, new File(System.getProperty("javax.net.ssl.trustStore")),
                System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        // These are set after the server exists so its port is known. The properties are JVM-wide,
        // so later https connections go through it.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** The device's part: an ANDROID_ID, the manifest's permissions granted at install (target 22); starts MainActivity. */
    public static MainActivity startProgram() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests at once, as granting at install does.
        String[] permissions = application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(application).grantPermissions(permissions);
        // A fixed id, so each run sees the same device.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // setup runs create, start, postCreate, resume and visible in turn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the main looper and pending network replies finish, waiting at most ten seconds. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // This first idle runs the posted tasks, which may be what starts a network thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 10 ms and idles in between so callbacks posted from the network thread run.
        // After ten seconds it returns without error, even if a thread is still alive.
        while (networkBusy() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs whatever the last network thread posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean networkBusy() {
        // Only live threads named HttpProtocolHelper count, so work on other threads is not waited
        // for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpProtocolHelper") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Calls the method by name as AndroidJavaObject.Call does; an InterfaceCallback gets mCallback. */
    public static Object call(MainActivity activity, String name, String... args) throws Exception {
        // Invokes the first public method, inherited ones included, whose name matches and whose
        // count of non-InterfaceCallback parameters equals the argument count. getMethods has no
        // fixed order, so among overloads that tie on that count any one may run.
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int plain = 0;
            for (Class<?> type : types) {
                plain += type == InterfaceCallback.class ? 0 : 1;
            }
            if (!method.getName().equals(name) || plain != args.length) {
                continue;
            }
            Object[] values = new Object[types.length];
            // i walks the parameters and a walks the script arguments, which skip callback slots.
            // For m(String, InterfaceCallback, int) and the line m|a|5, the values become a,
            // mCallback and 5.
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = types[i] == InterfaceCallback.class ? activity.mCallback : convert(types[i], args[a++]);
            }
            Object result = method.invoke(activity, values);
            // A void method's null becomes VOID, so run can tell it apart from a method that
            // returned null.
            return method.getReturnType() == void.class ? VOID : result;
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /**
     * Converts only boolean, int, long and byte[]; every other parameter type gets the raw String.
     * parseBoolean gives false for anything but true in any case, and parseInt or parseLong throw
     * on empty text.
     */
    private static Object convert(Class<?> type, String text) {
        if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == byte[].class) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
        return text;
    }

    /** The user's part: presses the button with that text on the dialog that shows. */
    private void tap(String text) {
        // Tries only the latest dialog, and only when it is a showing AlertDialog. It checks the
        // positive, negative, then neutral button and presses the first whose text matches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        System.out.println("  no button " + text + " shows");
    }

    /** The camera's or the album's part: answers PhotoTools' request with the image file, or cancels. */
    private void pick(String file) {
        // getNextStartedActivityForResult takes the request off photo's queue, so each pick
        // answers one request.
        ShadowActivity.IntentForResult request = photo == null ? null : shadowOf(photo).getNextStartedActivityForResult();
        if (request == null) {
            System.out.println("  no picture was asked for");
            return;
        }
        Intent data = null;
        if (!file.isEmpty()) {
            // A camera request gets the decoded bitmap as the data extra. Any other request gets
            // the file's Uri as its data.
            data = MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())
                    ? new Intent().putExtra("data", BitmapFactory.decodeFile(file))
                    : new Intent().setData(Uri.fromFile(new File(file)));
        }
        // An empty file name cancels with null data. receiveResult finds the request code through
        // the request's intent.
        shadowOf(photo).receiveResult(request.intent, file.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private void printWhatCameBack() {
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        // Each message prints once, because messagesSeen advances past it.
        for (; messagesSeen < messages.size(); messagesSeen++) {
            System.out.println("  unity: " + messages.get(messagesSeen).msg);
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastSeen) {
            toastSeen = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != dialogSeen) {
            dialogSeen = dialog;
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                ShadowAlertDialog shadow = shadowOf(alert);
                System.out.println("  dialog: " + shadow.getTitle() + " / " + shadow.getMessage() + " ["
                        + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                        + alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            }
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started.toUri(0));
            // Any started component other than MainActivity is built with its intent, set up and
            // kept as photo. Intents without a component are only printed.
            if (started.getComponent() != null && !started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                try {
                    photo = (Activity) Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup().get();
                } catch (ClassNotFoundException e) {
                    System.out.println("  no such activity: " + e.getMessage());
                }
            }
        }
        if (activity.isFinishing() && !finishingSeen) {
            finishingSeen = true;
            System.out.println("  MainActivity finishing");
        }
    }
}
