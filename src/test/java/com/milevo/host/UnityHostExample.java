package com.milevo.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.net.NetworkInfo.DetailedState.CONNECTED;
import static android.net.NetworkInfo.DetailedState.DISCONNECTED;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays Unity's part for the app under Robolectric. It builds the launcher activity, then
 * plays a calls file line by line (the format is in the README, "Start") and prints each return
 * value, each activity started and each UnitySendMessage. Where a job needs another app (camera,
 * gallery, crop, SMS, browser, store), a device would have one: start() installs them.
 *
 *     mvn -q test -Dtest=UnityHostExample -Dcalls=examples/camera.calls
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** The replies since start(): each UnitySendMessage and each call on a proxy, as printed. */
    public static final List<String> replies = new CopyOnWriteArrayList<>();
    private static final Gson gson = new Gson();

    @Test
    public void play() throws Exception {
        startStandInServers();
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/camera.calls")))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            call(line);
        }
    }

    private static com.pridalio.stub.GatewayServer gateway;
    private static com.pridalio.stub.OnGameLoginSite onGameSite;

    /** The stand-in servers start here, before the app: the Gamebase gateway and the OnGame login site. */
    static void startStandInServers() throws IOException {
        if (gateway == null) {
            gateway = new com.pridalio.stub.GatewayServer();
            gateway.start();
            onGameSite = new com.pridalio.stub.OnGameLoginSite().start();
        }
    }

    /** Sets up the device and builds the launcher activity. */
    public static void start() throws Exception {
        if (!(System.out instanceof Recorder)) {
            System.setOut(new Recorder(System.out));
            System.setErr(new PrintStream(System.err, true) { // without Robolectric's line on each broadcast
                @Override public PrintStream format(String format, Object... args) {
                    return format.startsWith("Intent = ") ? this : super.format(format, args);
                }
            });
        }
        replies.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        // The app's user has allowed the permissions that the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        installApp("com.android.camera2", filter(MediaStore.ACTION_IMAGE_CAPTURE, null, null));
        installApp("com.android.gallery3d", filter(Intent.ACTION_PICK, null, "vnd.android.cursor.dir/image"),
                filter("com.android.camera.action.CROP", "file", "image/*"));
        installApp("com.android.messaging", filter(Intent.ACTION_VIEW, "sms", null));
        installApp("com.android.browser", filter(Intent.ACTION_VIEW, "http", null), filter(Intent.ACTION_VIEW, "https", null));
        installApp("com.android.vending", filter(Intent.ACTION_VIEW, "market", null));
        installApp(app.getPackageManager().getPermissionControllerPackageName(), filter(PackageManager.ACTION_REQUEST_PERMISSIONS, null, null));
        writePicture(null, 640, 480, new File(Gallery.photos(), "IMG_1.jpg"));
        Robolectric.setupContentProvider(Gallery.class, "media");
        network("wifi");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        running.add(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
        settle();
    }

    /** Plays one line of a calls file. */
    public static void call(String line) throws Exception {
        String[] head = line.trim().split("\\s+", 3);
        if (head[0].equals("result")) {
            result(Integer.parseInt(head[1]), head.length > 2 ? Uri.parse(head[2]) : null);
        } else if (head[0].equals("network")) {
            network(head[1]);
        } else if (head[0].equals("press")) {
            press(line.trim().substring(6));
        } else if (head[0].equals("web")) {
            web(head[1], head.length > 2 ? head[2] : null);
        } else if (head[0].equals("permissions")) {
            permissions(head[1].equals("grant"));
        } else if (head[0].equals("screen")) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setState(head[1].equals("off") ? Display.STATE_OFF : Display.STATE_ON);
        } else if (head[0].equals("push")) {
            push(line.trim().substring(5));
        } else {
            invoke(head[0], head[1], parse(head.length > 2 ? head[2] : ""));
        }
        settle();
    }

    private static List<JsonElement> parse(String text) throws IOException {
        List<JsonElement> args = new ArrayList<>();
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        while (!text.trim().isEmpty() && reader.peek() != JsonToken.END_DOCUMENT) args.add(new JsonParser().parse(reader));
        return args;
    }

    /** A call on a class, or with target "new" a construction of the class named, as C#'s new AndroidJavaObject. */
    private static void invoke(String target, String name, List<JsonElement> args) throws Exception {
        Object on = target.equals("activity") ? UnityPlayer.currentActivity : null;
        boolean make = target.equals("new");
        awaitReply = name.equals("getAsync");
        Class<?> type = make ? Class.forName(name) : on != null ? on.getClass() : Class.forName(target);
        for (Executable m : make ? type.getConstructors() : type.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            int contexts = 0; // an Activity or Context parameter takes the current activity, as the game passes it
            for (Class<?> t : types) if (android.content.Context.class.isAssignableFrom(t)) contexts++;
            if (!make && !m.getName().equals(name) || types.length - contexts != args.size()) continue;
            Object[] values = new Object[types.length];
            try {
                for (int i = 0, a = 0; i < values.length; i++)
                    values[i] = android.content.Context.class.isAssignableFrom(types[i]) ? UnityPlayer.currentActivity
                            : convert(args.get(a++), types[i], m.getGenericParameterTypes()[i]);
            } catch (RuntimeException e) {
                continue;
            }
            if (!make && on == null && !Modifier.isStatic(m.getModifiers()))
                on = made.containsKey(type) ? made.get(type) : type.getMethod("getInstance").invoke(null);
            try {
                if (make) made.put(type, ((Constructor<?>) m).newInstance(values));
                else if (((Method) m).getReturnType() != void.class) System.out.println("= " + show(((Method) m).invoke(on, values)));
                else ((Method) m).invoke(on, values);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            }
            return;
        }
        System.out.println("! no method " + name + " taking " + args.size() + " arguments on " + type.getName());
    }

    /** A JSON literal as the parameter's type; an interface of the app gets a proxy that prints its calls. */
    private static Object convert(JsonElement arg, final Class<?> type, Type generic) {
        if (!type.isInterface() || type.getName().startsWith("java.")) return gson.fromJson(arg, generic);
        awaitReply = true;
        return keep(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class)
                return method.getName().equals("equals") ? proxy == a[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            StringBuilder line = new StringBuilder("proxy " + type.getSimpleName() + "." + method.getName());
            for (Object o : a == null ? new Object[0] : a) line.append(' ').append(show(o));
            System.out.println(line.toString());
            Class<?> r = method.getReturnType();
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        }));
    }

    /** Held as the game holds its callbacks: the app may keep them weakly. */
    private static Object keep(Object callback) {
        callbacks.add(callback);
        return callback;
    }

    private static String show(Object o) {
        try {
            boolean plain = o == null || o instanceof CharSequence || o.getClass().isArray()
                    || o.getClass().getMethod("toString").getDeclaringClass() == Object.class;
            return plain ? gson.toJson(o) : o.toString();
        } catch (Exception | StackOverflowError e) {
            return String.valueOf(o);
        }
    }

    /** The most recently started activity gives its result back, doing its app's part first. */
    private static void result(int code, Uri data) throws IOException {
        ShadowActivity starter = shadowOf(UnityPlayer.currentActivity);
        ShadowActivity.IntentForResult started = pending.isEmpty() ? null : pending.remove(pending.size() - 1);
        if (started == null) {
            System.out.println("! no activity was started for a result");
            return;
        }
        Intent asked = started.intent, back = data == null ? null : new Intent().setData(data);
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (data == null && code == Activity.RESULT_OK && output != null) {
            // The camera takes a picture, the crop app crops the one it was given: into the output.
            writePicture(asked.getData(), asked.getIntExtra("outputX", 640), asked.getIntExtra("outputY", 480), new File(output.getPath()));
            back = new Intent().setData(output);
        }
        starter.receiveResult(asked, code, back);
    }

    /** The device's network: "wifi", "mobile" or "none"; a change is broadcast as on a device. */
    public static void network(String kind) {
        Application app = RuntimeEnvironment.getApplication();
        boolean wifi = kind.equals("wifi"), mobile = kind.equals("mobile");
        NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? CONNECTED : DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        NetworkInfo m = ShadowNetworkInfo.newInstance(mobile ? CONNECTED : DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile);
        ReflectionHelpers.setField(w, "mTypeName", "WIFI"); // the names a device gives them
        ReflectionHelpers.setField(m, "mTypeName", "MOBILE");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
        WifiManager wm = app.getSystemService(WifiManager.class);
        wm.setWifiEnabled(wifi);
        shadowOf(wm).setConnectionInfo(new WifiInfo.Builder().setNetworkId(wifi ? 1 : -1).build());
        ShadowWifiManager.setSignalLevelInPercent(wifi ? 0.75f : 0f);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(mobile ? -83 : -113).build())).build());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper until no reply came for 300 ms (3 s at most). */
    /** Set by an async call or a callback proxy: settle() then waits for its first reply too. */
    private static boolean awaitReply;

    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + (awaitReply ? 5000 : 3000), quiet = System.currentTimeMillis();
        int seen = replies.size();
        boolean waiting = awaitReply;
        awaitReply = false;
        while (System.currentTimeMillis() < end && (waiting || System.currentTimeMillis() - quiet < 300)) {
            shadowOf(Looper.getMainLooper()).idle();
            watch();
            if (replies.size() != seen) {
                seen = replies.size();
                quiet = System.currentTimeMillis();
                waiting = false;
            }
            Thread.sleep(20);
        }
    }

    /** The app's activities running, the launcher first, the top last. */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** Of each running activity started for a result: the activity that started it, and its intent. */
    private static final Map<Activity, Map.Entry<Activity, Intent>> starters = new IdentityHashMap<>();
    /** Other apps' activities started for a result and not yet answered (the result line). */
    private static final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();
    /** The last object made of each class by a new line, and the callbacks handed out. */
    private static final Map<Class<?>, Object> made = new HashMap<>();
    private static final List<Object> callbacks = new ArrayList<>();
    /** The dialogs and notifications printed, the URL each web view was last seen on, and the toasts shown. */
    private static final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<WebView, String> loaded = new WeakHashMap<>();
    private static int toasts;

    private static Activity top() {
        return running.get(running.size() - 1).get();
    }

    /**
     * What the device does and shows between two lines: an activity started by the app runs (one started
     * for a result answers its starter when it finishes), and each dialog, toast, notification and web page
     * is printed as it shows.
     */
    private static void watch() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);
        for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) forResult.add(0, r);
        for (Intent i : started) {
            System.out.println("startActivity " + describe(i));
            ShadowActivity.IntentForResult asked = null;
            for (ShadowActivity.IntentForResult r : forResult) if (r.intent == i) asked = r;
            ResolveInfo own = app.getPackageManager().resolveActivity(i, 0);
            if (own == null || !own.activityInfo.packageName.equals(app.getPackageName())) {
                if (asked != null) pending.add(asked);
                continue;
            }
            Activity starter = top();
            try {
                running.add(Robolectric.buildActivity(Class.forName(own.activityInfo.name).asSubclass(Activity.class), i).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (asked != null) starters.put(top(), new AbstractMap.SimpleEntry<>(starter, i));
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            Activity a = c.get();
            if (!a.isFinishing()) continue;
            running.remove(c);
            System.out.println("finish " + a.getClass().getSimpleName() + " " + shadowOf(a).getResultCode());
            c.pause().stop().destroy();
            Map.Entry<Activity, Intent> starter = starters.remove(a);
            if (starter != null) shadowOf(starter.getKey()).receiveResult(starter.getValue(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        List<View> views = new ArrayList<>();
        for (ActivityController<? extends Activity> c : running) views(c.get().getWindow().getDecorView(), views);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) views(d.getWindow().getDecorView(), views);
            if (!shown.add(d)) continue;
            StringBuilder line = new StringBuilder("dialog ");
            if (d instanceof AlertDialog) {
                line.append(shadowOf((AlertDialog) d).getTitle()).append(" | ").append(shadowOf((AlertDialog) d).getMessage()).append(" |");
                for (Button b : buttons(d)) line.append(' ').append(b.getText());
            }
            System.out.println(line);
        }
        for (View v : views) { // a web view's history starts with its first page, as on a device
            String url = v instanceof WebView ? ((WebView) v).getOriginalUrl() : null;
            if (url == null || url.equals(loaded.get(v))) continue;
            if (loaded.put((WebView) v, url) == null) shadowOf((WebView) v).pushEntryToHistory(url);
            System.out.println("load " + url);
        }
        if (shadowOf(app).getShownToasts().size() > toasts) {
            toasts = shadowOf(app).getShownToasts().size();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if (shown.add(n))
                System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static List<View> views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    private static List<Button> buttons(Dialog d) {
        List<Button> found = new ArrayList<>();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button b = ((AlertDialog) d).getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) found.add(b);
        }
        return found;
    }

    /** The user presses the button with that text on the dialog showing, else the view with that text or id name on top. */
    private static void press(String text) {
        List<View> candidates = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d instanceof AlertDialog) candidates.addAll(0, buttons(d));
        views(top().getWindow().getDecorView(), candidates);
        for (View v : candidates) {
            String id = "";
            try {
                if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) { // an id made at run time
            }
            if (v.isShown() && (text.equals(id) || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
                v.performClick();
                return;
            }
        }
        System.out.println("! nothing to press: " + text);
    }

    /**
     * The top activity's web view goes to the URL as a link on its page does: its WebViewClient may take it;
     * else it loads, and a stand-in server's page is fetched (the form, if any, posted), its redirect followed alike.
     */
    private static void web(String url, String form) throws IOException {
        WebView view = null;
        for (View v : views(top().getWindow().getDecorView(), new ArrayList<>())) if (v instanceof WebView) view = (WebView) v;
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client.shouldOverrideUrlLoading(view, url)) return;
        shadowOf(view).pushEntryToHistory(url);
        view.loadUrl(url);
        if (!url.startsWith("http://127.0.0.1:")) return;
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        if (form != null) {
            page.setDoOutput(true);
            page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            page.getOutputStream().write(form.getBytes("UTF-8"));
        }
        if (page.getResponseCode() / 100 == 3) web(page.getHeaderField("Location"), null);
        else client.onPageFinished(view, url);
    }

    /** The user answers the app's last permission request: the permission controller gives its result back. */
    private static void permissions(boolean grant) {
        ShadowActivity.IntentForResult asked = null;
        for (ShadowActivity.IntentForResult r : pending) if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) asked = r;
        pending.remove(asked);
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** FCM delivers a data message to the manifest's messaging service. */
    private static void push(String data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo service = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        FirebaseMessagingService listener = (FirebaseMessagingService) Robolectric.setupService(Class.forName(service.serviceInfo.name).asSubclass(Service.class));
        listener.onMessageReceived(new RemoteMessage("fcm", gson.<Map<String, String>>fromJson(data, new TypeToken<Map<String, String>>() {}.getType()), null));
    }

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getComponent() != null) s.append(' ').append(i.getComponent().flattenToShortString());
        if (i.getData() != null) s.append(' ').append(i.getData());
        if (i.getType() != null) s.append(' ').append(i.getType());
        if (i.getExtras() != null) for (String k : new TreeSet<>(i.getExtras().keySet())) {
            Object v = i.getExtras().get(k);
            s.append(' ').append(k).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
        }
        return s.toString();
    }

    private static IntentFilter filter(String action, String scheme, String type) throws Exception {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        if (type != null) f.addDataType(type);
        return f;
    }

    private static void installApp(String pkg, IntentFilter... filters) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        for (IntentFilter f : filters) pm.addIntentFilterForActivity(main, f);
    }

    /** A picture as a camera takes it (source null) or as a crop app cuts it from the source. */
    private static void writePicture(Uri source, int width, int height, File to) throws IOException {
        Bitmap b = source == null ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                : Bitmap.createScaledBitmap(BitmapFactory.decodeFile(source.getPath()), width, height, true);
        if (source == null) b.eraseColor(Color.rgb(40, 120, 200));
        to.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(to)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The gallery's media provider: content://media/.../<n> is the photo DCIM/Camera/IMG_<n>.jpg. */
    public static class Gallery extends ContentProvider {
        static File photos() {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            File photo = new File(photos(), "IMG_" + uri.getLastPathSegment() + ".jpg");
            if (photo.exists()) c.addRow(new Object[] {photo.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Keeps the replies printed, so that settle() sees them come and the tests can read them. */
    private static class Recorder extends PrintStream {
        Recorder(PrintStream out) { super(out, true); }
        @Override public void println(String line) {
            if (line.startsWith("UnitySendMessage ") || line.startsWith("proxy ")) replies.add(line);
            super.println(line);
        }
    }
}
