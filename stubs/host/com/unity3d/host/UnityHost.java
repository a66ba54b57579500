/*
 * Stand-in for the Unity engine's scripting side (C# AndroidJavaClass / AndroidJavaObject /
 * AndroidJavaProxy). It starts the stand-in server on the port that assets/config/data names,
 * launches the manifest's Application and com.dravorio.miniworld.GameActivity under Robolectric,
 * then runs the script named by -Dscript line by line (see ../shared/host.md and the README).
 * Activities that the app starts are launched on top; a finished one is closed and its result
 * handed back.
 */
package com.unity3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dravorio.miniworld.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {

    private static final Pattern ASSIGN = Pattern.compile("^\\$(\\w+)\\s*=\\s*(.*)$");
    private static final Pattern CALL = Pattern.compile("^(static\\s+|new\\s+)?([\\w.$]+)\\s*\\((.*)\\)$", Pattern.DOTALL);

    private final Map<String, Object> vars = new HashMap<>();
    /** Activities on screen, the top one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activity that started each activity for a result, with the request code. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();
    private StandInServer server;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) throw new IllegalArgumentException("give the script with -Dscript=FILE");
        server = StandInServer.start(configPort());
        try {
            stack.add(Robolectric.buildActivity(GameActivity.class).setup());
            settle();
            for (String raw : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    step(line);
                } catch (Throwable e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("! " + cause);
                }
                settle();
            }
            System.out.println("host: done");
        } finally {
            server.stop();
        }
    }

    /** The port of payhost in assets/config/data, the port every shipped config file names. */
    private static int configPort() throws Exception {
        for (String line : Files.readAllLines(Paths.get("src/main/assets/config/data"))) {
            if (line.startsWith("payhost=")) return URI.create(line.substring(8).trim()).getPort();
        }
        throw new IllegalStateException("no payhost in config/data");
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "wait":
                waitFor(Long.parseLong(words[1]));
                return;
            case "click":
                View v = findView(words[1]);
                if (!v.performClick()) v.callOnClick();
                return;
            case "type":
                ((EditText) findView(words[1])).setText(line.substring(line.indexOf(words[1]) + words[1].length()).trim());
                return;
            case "back":
                top().onBackPressed();
                return;
            case "broadcast":
                Intent intent = new Intent(words[1]);
                for (int i = 2; i < words.length; i++) {
                    int eq = words[i].indexOf('=');
                    intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
                }
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
                return;
            case "screen":
                screen(words[1]);
                return;
            default:
        }
        boolean async = line.endsWith("&");
        if (async) line = line.substring(0, line.length() - 1).trim();
        String target = null;
        Matcher assign = ASSIGN.matcher(line);
        if (assign.matches()) {
            target = assign.group(1);
            line = assign.group(2).trim();
        }
        if (line.startsWith("proxy ")) {
            vars.put(target, proxy(Class.forName(line.substring(6).trim())));
            System.out.println("= " + vars.get(target));
            return;
        }
        final String expr = line;
        Object result;
        if (async) {
            Object[] box = new Object[2];
            Thread worker = new Thread(() -> {
                try {
                    box[0] = eval(expr);
                } catch (Throwable e) {
                    box[1] = e;
                }
            }, "UnityMain");
            worker.start();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                worker.join(10);
            }
            if (box[1] != null) throw (Exception) box[1];
            result = box[0];
        } else {
            result = eval(expr);
        }
        if (target != null) vars.put(target, result);
        System.out.println("= " + (result == Void.TYPE ? "void" : String.valueOf(result)));
    }

    private Object eval(String expr) throws Exception {
        Matcher m = CALL.matcher(expr);
        if (!m.matches()) throw new IllegalArgumentException("not a call: " + expr);
        List<Object> args = parseArgs(m.group(3));
        String name = m.group(2);
        if (m.group(1) != null && m.group(1).startsWith("new")) {
            Class<?> cls = Class.forName(name);
            Constructor<?> c = (Constructor<?>) pick(cls.getConstructors(), args);
            return c.newInstance(convert(c, args));
        }
        int dot = name.lastIndexOf('.');
        String owner = name.substring(0, dot);
        String method = name.substring(dot + 1);
        Object receiver = null;
        Class<?> cls;
        if (m.group(1) != null) {
            cls = Class.forName(owner);
        } else {
            receiver = value(owner);
            cls = receiver.getClass();
        }
        List<Method> candidates = new ArrayList<>();
        for (Method each : cls.getMethods()) {
            if (each.getName().equals(method) && (receiver != null || Modifier.isStatic(each.getModifiers()))) {
                candidates.add(each);
            }
        }
        Method chosen = (Method) pick(candidates.toArray(new Method[0]), args);
        chosen.setAccessible(true);
        Object result = chosen.invoke(receiver, convert(chosen, args));
        return chosen.getReturnType() == void.class ? Void.TYPE : result;
    }

    /** The method or constructor that takes the arguments, preferring exact types over widening. */
    private static Executable pick(Executable[] options, List<Object> args) {
        Executable best = null;
        int bestCost = Integer.MAX_VALUE;
        for (Executable e : options) {
            if (e.getParameterCount() != args.size()) continue;
            Class<?>[] types = e.getParameterTypes();
            int cost = 0;
            for (int i = 0; i < types.length && cost < Integer.MAX_VALUE; i++) {
                int c = cost(types[i], args.get(i));
                cost = c < 0 ? Integer.MAX_VALUE : cost + c;
            }
            if (cost < bestCost) {
                best = e;
                bestCost = cost;
            }
        }
        if (best == null) throw new IllegalArgumentException("no method takes " + args);
        return best;
    }

    /** 0 for the argument's own type, 1 for a widening or a supertype, -1 when it does not fit. */
    private static int cost(Class<?> type, Object arg) {
        if (arg == null) return type.isPrimitive() ? -1 : 0;
        Class<?> boxed = box(type);
        if (boxed == arg.getClass()) return 0;
        if (boxed.isInstance(arg)) return 1;
        if (arg instanceof Integer && (boxed == Long.class || boxed == Float.class || boxed == Double.class)) return 1;
        if ((arg instanceof Long || arg instanceof Float) && (boxed == Float.class || boxed == Double.class)) return 1;
        return -1;
    }

    private static Object[] convert(Executable e, List<Object> args) {
        Class<?>[] types = e.getParameterTypes();
        Object[] out = new Object[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object a = args.get(i);
            Class<?> t = box(types[i]);
            if (a instanceof Number && !t.isInstance(a)) {
                Number n = (Number) a;
                a = t == Long.class ? (Object) n.longValue() : t == Float.class ? (Object) n.floatValue() : (Object) n.doubleValue();
            }
            out[i] = a;
        }
        return out;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == boolean.class) return Boolean.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Character.class;
    }

    private List<Object> parseArgs(String text) {
        List<Object> args = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == ' ' || c == ',') {
                i++;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (text.charAt(i) != '"') {
                    char ch = text.charAt(i++);
                    if (ch == '\\') {
                        char esc = text.charAt(i++);
                        switch (esc) {
                            case 'n': sb.append('\n'); break;
                            case 't': sb.append('\t'); break;
                            case 'r': sb.append('\r'); break;
                            case 'u': sb.append((char) Integer.parseInt(text.substring(i, i + 4), 16)); i += 4; break;
                            default: sb.append(esc);
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                i++;
                args.add(sb.toString());
            } else {
                int end = text.indexOf(',', i);
                if (end < 0) end = text.length();
                args.add(literal(text.substring(i, end).trim()));
                i = end;
            }
        }
        return args;
    }

    private Object literal(String word) {
        if (word.startsWith("$")) return value(word);
        if (word.equals("null")) return null;
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        if (word.endsWith("L")) return Long.parseLong(word.substring(0, word.length() - 1));
        if (word.endsWith("f")) return Float.parseFloat(word.substring(0, word.length() - 1));
        if (word.contains(".")) return Double.parseDouble(word);
        return Integer.parseInt(word);
    }

    private Object value(String ref) {
        String name = ref.substring(1);
        switch (name) {
            case "activity": return top();
            case "context": return RuntimeEnvironment.getApplication();
            case "server": return server.url();
            default:
                if (!vars.containsKey(name)) throw new IllegalArgumentException("unknown " + ref);
                return vars.get(name);
        }
    }

    private static Object proxy(Class<?> iface) {
        String simple = iface.getSimpleName();
        // Every interface call on this proxy is only printed and answered with false, null or a
        // zero of its return type. Unity's AndroidJavaProxy instead passes such calls on to the
        // matching method of its C# implementation.
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (p, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return p == args[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return "proxy " + simple;
                }
            }
            StringBuilder sb = new StringBuilder();
            if (args != null) {
                for (Object a : args) sb.append(sb.length() == 0 ? "" : ", ").append(a);
            }
            System.out.println("proxy " + simple + "." + method.getName() + "(" + sb + ")");
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == void.class || !r.isPrimitive()) return null;
            return zero(r);
        });
    }

    private static Object zero(Class<?> r) {
        if (r == long.class) return 0L;
        if (r == float.class) return 0f;
        if (r == double.class) return 0d;
        if (r == short.class) return (short) 0;
        if (r == byte.class) return (byte) 0;
        if (r == char.class) return (char) 0;
        return 0;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private View findView(String idName) {
        Context ctx = RuntimeEnvironment.getApplication();
        int id = ctx.getResources().getIdentifier(idName, "id", ctx.getPackageName());
        if (id == 0) id = ctx.getResources().getIdentifier(idName, "id", "android");
        View v = id == 0 ? null : topWindow().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        return v;
    }

    private void screen(String file) throws Exception {
        View root = topWindow();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(file);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    /** Lets ms milliseconds pass on the main looper's clock and in real time. */
    private void waitFor(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - done)));
            launchAndClose();
        }
    }

    /** Runs the work that is due on the main looper, launching and closing activities as Android does. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        launchAndClose();
    }

    @SuppressWarnings("unchecked")
    private void launchAndClose() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            Activity top = top();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent == next) shadowOf(top).getNextStartedActivityForResult();
                ComponentName cn = next.resolveActivity(app.getPackageManager());
                if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                    try {
                        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
                        stack.get(stack.size() - 1).pause();
                        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                        if (forResult != null && forResult.intent == next && forResult.requestCode >= 0) {
                            resultTo.put(c.get(), new Object[]{top, next});
                        }
                        stack.add(c);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            } else if (stack.size() > 1 && top.isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                Object[] back = resultTo.remove(top);
                if (back != null) {
                    shadowOf((Activity) back[0]).receiveResult((Intent) back[1], shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.get(stack.size() - 1).resume();
            } else {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
