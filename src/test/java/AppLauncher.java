import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app under Robolectric for a person at the terminal (README, "Start"); not a test. It starts the stub
 * server, points the app's settings at it, launches the launcher activity (or the activity class named as the first
 * argument), runs the main looper with the app's clock following real time, and prints each screen as it appears.
 * Commands on stdin: tap &lt;id&gt;, tap &lt;text&gt; (a list row or the clickable view holding that text), text &lt;id&gt; &lt;text&gt;,
 * back, gps &lt;lat&gt; &lt;lng&gt;, allow, deny (every open permission prompt), pick &lt;file&gt; (answers the last request for a
 * result sent outside the app), open &lt;activity class&gt;, wait &lt;seconds&gt;, quit.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        HttpServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("tec.api.url", base + "/");
        System.setProperty("sdk.geocoder.url", base + "/api/v2/sdk/aa8d414f590a191f");
        System.setProperty("sdk.nlp.url", base + "/api/v2/sdk/location");
        System.setProperty("sdk.token.url", base + "/api/v2/sdk/token");
        if (System.getProperty("sdk.auth.key") == null) {
            System.setProperty("sdk.auth.key", "launcher-auth-key");
        }
        if (args.length > 0) {
            System.setProperty("app.launch", args[0]);
        }
        System.out.println("stub server at " + base + "; starting the app under Robolectric (this takes a while)");
        new JUnitCore().run(Session.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop(0);
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        private static final class Screen {
            ActivityController<? extends Activity> controller;
            Activity activity;
            Intent request;
            int requestCode;
            boolean covered;
        }

        private final Deque<Screen> stack = new ArrayDeque<>();
        private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
        private Application app;
        private String shown = "";
        private int toasts;
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private int serviceStarts;
        private final Map<ShadowActivity.IntentForResult, Activity> permissionRequests = new HashMap<>();
        private ShadowActivity.IntentForResult outside;
        private Activity outsideFrom;
        private final Set<Notification> notified = new HashSet<>();

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        input.add(line.trim());
                    }
                } catch (Exception ignored) {
                    // stdin closed
                }
                input.add("quit");
            });
            reader.setDaemon(true);
            reader.start();
            String name = System.getProperty("app.launch");
            Intent first = name != null ? new Intent().setClassName(app, name)
                    : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(new ShadowActivity.IntentForResult(first, -1, null));
            long last = System.nanoTime();
            long waitUntil = 0;
            while (!stack.isEmpty()) {
                String command = System.nanoTime() < waitUntil ? null : input.poll(30, TimeUnit.MILLISECONDS);
                if (command == null && waitUntil != 0) {
                    Thread.sleep(30);
                }
                long now = System.nanoTime();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
                last = now;
                if (command != null && !command.isEmpty()) {
                    System.out.println("> " + command);
                    if (command.equals("quit")) {
                        return;
                    }
                    if (command.startsWith("wait ")) {
                        waitUntil = now + (long) (Double.parseDouble(command.substring(5).trim()) * 1e9);
                    } else {
                        perform(command);
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    shown = "";
                }
                hostServices();
                navigate();
                report();
            }
            System.out.println("(the app has closed)");
        }

        private void perform(String command) {
            String[] parts = command.split("\\s+", 3);
            Dialog dialog = openDialog();
            Activity top = stack.peek().activity;
            try {
                switch (parts[0]) {
                    case "tap":
                        View view = find(dialog, top, parts[1], false);
                        String text = command.substring(4).trim();
                        if (view != null) {
                            view.performClick();
                        } else if (!(dialog != null && tapText(dialog.getWindow().getDecorView(), text))
                                && !tapText(top.getWindow().getDecorView(), text)) {
                            throw new IllegalArgumentException("no view with id or text " + text + " on this screen");
                        }
                        break;
                    case "text":
                        ((EditText) find(dialog, top, parts[1], true)).setText(parts.length > 2 ? parts[2] : "");
                        break;
                    case "back":
                        if (dialog != null) {
                            dialog.onBackPressed();
                        } else {
                            top.onBackPressed();
                        }
                        break;
                    case "gps":
                        gps(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
                        break;
                    case "allow":
                    case "deny":
                        for (ShadowActivity.IntentForResult asked : permissionRequests.keySet()) {
                            String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                            if (parts[0].equals("allow")) {
                                shadowOf(app).grantPermissions(names);
                            } else {
                                shadowOf(app).denyPermissions(names);
                            }
                        }
                        answerPermissions();
                        break;
                    case "pick":
                        if (outside == null) {
                            throw new IllegalStateException("no request for a result has left the app");
                        }
                        File file = new File(command.substring(5).trim());
                        Intent data = new Intent().setData(Uri.fromFile(file));
                        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.intent.getAction())) {
                            data.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
                        }
                        shadowOf(outsideFrom).receiveResult(outside.intent, Activity.RESULT_OK, data);
                        outside = null;
                        break;
                    case "open":
                        top.startActivity(new Intent().setClassName(app, parts[1]));
                        break;
                    default:
                        System.out.println("commands: tap <id or text> | text <id> <text> | back | gps <lat> <lng> | allow | deny"
                                + " | pick <file> | open <activity class> | wait <seconds> | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("(" + e + ")");
            }
        }

        private View find(Dialog dialog, Activity top, String idName, boolean needed) {
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(idName, "id", "android");
            }
            View view = dialog != null && id != 0 ? dialog.findViewById(id) : null;
            if (view == null && id != 0) {
                view = top.findViewById(id);
            }
            if (view == null && needed) {
                throw new IllegalArgumentException("no view with id " + idName + " on this screen");
            }
            return view;
        }

        private void gps(double lat, double lng) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            answerPermissions();
            shadowOf(manager).simulateLocation(location);
        }

        /** Taps the shown view with exactly that text: its row of a list (the item click), else its nearest clickable view. */
        private boolean tapText(View view, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().equals(text)) {
                View clickable = null;
                for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                    if (row.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) row.getParent();
                        int position = list.getPositionForView(row);
                        list.performItemClick(row, position, list.getItemIdAtPosition(position));
                        return true;
                    }
                    clickable = clickable == null && row.isClickable() ? row : clickable;
                }
                if (clickable != null) {
                    clickable.performClick();
                }
                return clickable != null;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** Answers each open permission prompt with what is granted now, as the system's dialog does. */
        private void answerPermissions() {
            for (Map.Entry<ShadowActivity.IntentForResult, Activity> asked : permissionRequests.entrySet()) {
                String[] names = asked.getKey().intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                for (int i = 0; i < names.length; i++) {
                    results[i] = app.checkSelfPermission(names[i]);
                }
                // Through the activity's result dispatch for its permission request (Activity's REQUEST_PERMISSIONS_WHO_PREFIX),
                // which also lets the activity ask again.
                shadowOf(asked.getValue()).internalCallDispatchActivityResult("@android:requestPermissions:", asked.getKey().requestCode,
                        Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            }
            permissionRequests.clear();
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Opens what the app started, closes what finished and hands its result back. */
        private void navigate() {
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult(); next != null;
                 next = shadowOf(app).getNextStartedActivityForResult()) {
                started.add(0, next);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult next : started) {
                open(next);
            }
            boolean closed = false;
            for (Screen screen : new ArrayList<>(stack)) {
                if (screen.activity.isFinishing()) {
                    stack.remove(screen);
                    Screen parent = stack.peek();
                    if (parent != null && screen.requestCode >= 0) {
                        ShadowActivity child = shadowOf(screen.activity);
                        shadowOf(parent.activity).receiveResult(screen.request, child.getResultCode(), child.getResultIntent());
                    }
                    (screen.covered ? screen.controller : screen.controller.pause().stop()).destroy();
                    closed = true;
                }
            }
            if (closed && !stack.isEmpty() && stack.peek().covered) {
                stack.peek().covered = false;
                stack.peek().controller.restart().resume();
            }
        }

        @SuppressWarnings("unchecked")
        private void open(ShadowActivity.IntentForResult next) {
            Intent intent = next.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && !stack.isEmpty()) {
                // The system's permission prompt: `allow` or `deny` answers it, `gps` allowing location.
                permissionRequests.put(next, stack.peek().activity);
                System.out.println("(asks for " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + "; allow, deny, or gps allows location)");
                return;
            }
            if (intent.getComponent() == null) {
                if (next.requestCode >= 0 && !stack.isEmpty()) {
                    outside = next;
                    outsideFrom = stack.peek().activity;
                }
                System.out.println("(leaves the app: " + intent.getAction() + " " + intent.getData() + (next.requestCode >= 0 ? "; pick <file> answers" : "") + ")");
                return;
            }
            Class<? extends Activity> type;
            try {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("(" + intent.getComponent().getShortClassName() + " is not in this build)");
                return;
            }
            Screen top = stack.peek();
            if (top != null && !top.activity.isFinishing() && !top.covered) {
                top.covered = true;
                top.controller.pause().stop();
            }
            Screen screen = new Screen();
            screen.request = intent;
            screen.requestCode = next.requestCode;
            screen.controller = Robolectric.buildActivity(type, intent).create();
            // A service the screen starts runs before the binding that follows it connects, as on a device.
            hostServices();
            screen.controller.start().postCreate(null).resume().visible();
            screen.activity = screen.controller.get();
            stack.push(screen);
        }

        /** Creates each service the app starts (once) and delivers the start to it. */
        @SuppressWarnings("unchecked")
        private void hostServices() {
            for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
                try {
                    String name = intent.getComponent().getClassName();
                    if (!services.containsKey(name)) {
                        services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                    }
                    services.get(name).withIntent(intent).startCommand(0, ++serviceStarts);
                } catch (ClassNotFoundException | RuntimeException e) {
                    System.out.println("(service " + intent + ": " + e + ")");
                }
            }
        }

        private Dialog openDialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        /** Prints the top screen when what it shows has changed, and each new toast and notification. */
        private void report() {
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                if (notified.add(notification)) {
                    System.out.println("   notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            if (stack.isEmpty()) {
                return;
            }
            Activity top = stack.peek().activity;
            StringBuilder out = new StringBuilder("== ").append(top.getClass().getSimpleName());
            TextView title = top.findViewById(app.getResources().getIdentifier("tv_title", "id", app.getPackageName()));
            out.append("  [").append(title != null && title.getText().length() > 0 ? title.getText() : top.getTitle()).append("]\n");
            describe(top.getWindow().getDecorView(), out, "   ");
            Dialog dialog = openDialog();
            if (dialog != null) {
                out.append("   -- dialog --\n");
                describe(dialog.getWindow().getDecorView(), out, "   ");
            }
            if (!out.toString().equals(shown)) {
                shown = out.toString();
                System.out.print(shown);
                System.out.flush();
            }
        }

        private void describe(View root, StringBuilder out, String indent) {
            List<String> texts = new ArrayList<>();
            List<String> taps = new ArrayList<>();
            List<String> edits = new ArrayList<>();
            walk(root, texts, taps, edits);
            out.append(indent).append("text: ").append(String.join(" | ", texts)).append('\n');
            out.append(indent).append("tap:  ").append(String.join(", ", taps)).append('\n');
            if (!edits.isEmpty()) {
                out.append(indent).append("edit: ").append(String.join(", ", edits)).append('\n');
            }
        }

        private void walk(View view, List<String> texts, List<String> taps, List<String> edits) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = null;
            if (view.getId() != View.NO_ID) {
                try {
                    id = view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException noName) {
                    id = null;
                }
            }
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
                texts.add("page " + shadowOf((WebView) view).getLastLoadedUrl());
            }
            if (view instanceof EditText) {
                edits.add(id + "=\"" + ((EditText) view).getText() + "\"");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString().replace('\n', ' '));
            }
            if (view.isClickable() && id != null && !(view instanceof EditText)) {
                taps.add(id);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    walk(group.getChildAt(i), texts, taps, edits);
                }
            }
        }
    }
}
