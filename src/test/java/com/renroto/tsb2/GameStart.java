package com.renroto.tsb2;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts GameActivity under Robolectric, then plays the part of the hosts that
 * call this code (the Unity game, the engine's native code), one line of standard input at a time:
 * <pre>
 * &lt;api&gt; [json]                  FNSDKUnity.invoke(api, json); prints the result
 * call &lt;class&gt;.&lt;method&gt; [args]  a static entry point; the word "activity" passes the live activity
 *                                 (an instance method runs on the last object made by "new"; "it" passes the last result)
 * new &lt;class&gt; [args]             makes an object; an interface argument is a listener printing its calls
 * set &lt;class&gt;.&lt;FIELD&gt; &lt;value&gt;   a public static setting
 * start &lt;class&gt; [json extras]      starts an activity, service or receiver of the app with an intent
 *                                 ("action", "data" a uri; a string like "7L" is a long extra)
 * page | js &lt;object&gt;.&lt;method&gt; [args]  the web engine: pages finish loading; a page script calls Java
 * screen | click &lt;text&gt; | shot &lt;file.png&gt; | wait &lt;ms&gt;
 * result &lt;code&gt;                  the outside app started for a result answers (-1 ok, 0 cancel)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
	private final List<Object> made = new ArrayList<>();
	private Object last;
	private Intent asked;

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener(System.out));
		System.exit(core.run(GameStart.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StandIns.start();
		// The device's other apps: one that takes a text share (the share channels send through it).
		ResolveInfo sharer = new ResolveInfo();
		sharer.activityInfo = new ActivityInfo();
		sharer.activityInfo.packageName = sharer.activityInfo.name = "other.app.sharer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
		StandInDevice.setUp();
		shown.add(Robolectric.buildActivity(GameActivity.class).setup());
		// What the Unity game's script does first: name the object that receives FNSDK's answers.
		FNSDKUnity.setCallbackDefault("OnFNSDKCallback", "FNSDK");
		settle();
		StandIns.videoSize();
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			line = line.replace("$it", String.valueOf(last)); // the last result inside a line's text
			try {
				Object r = handle(line);
				System.out.println("=> " + r);
				if (!"done".equals(r)) last = r; // "it" is the last result a call returned, not a void call's "done"
			} catch (Throwable e) {
				Throwable c = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("!! " + c);
			}
			settle();
		}
		for (int i = shown.size() - 1; i >= 0; i--) shown.get(i).pause().stop().destroy();
	}

	private Object handle(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		switch (w[0]) {
			case "call":
				return call(rest.split("\\s+"));
			case "new":
				return make(rest.split("\\s+"));
			case "set":
				return set(rest.split("\\s+", 2));
			case "start":
				return start(rest.split("\\s+", 2));
			case "page":
			case "js":
				return web(top(), w[0].equals("js") ? rest.split("\\s+") : null);
			case "screen":
				StringBuilder sb = new StringBuilder(top().getClass().getName());
				describe(top(), sb, "\n  ");
				return sb;
			case "click":
				View v = find(top(), rest);
				if (v == null) return "no view shows \"" + rest + "\"";
				if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) { // a list's row: clicked through its list
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					return list.performItemClick(v, position, list.getItemIdAtPosition(position)) ? "clicked" : "clicked (no listener)";
				}
				return v.performClick() ? "clicked" : "clicked (no listener)";
			case "shot":
				View root = top();
				Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(b));
				try (FileOutputStream out = new FileOutputStream(rest)) {
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				return rest + " " + b.getWidth() + "x" + b.getHeight();
			case "wait": // lets the given milliseconds pass on the app's clock (a splash's show time)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
				return "waited " + rest + " ms";
			case "result": // the system app last asked for a result (camera, gallery) answers: result <code> [data uri]
				String[] r = rest.split("\\s+");
				shadowOf(currentActivity()).receiveResult(asked, Integer.parseInt(r[0]), r.length > 1 ? new Intent().setData(Uri.parse(r[1])) : null);
				return "delivered";
			case "permit": // the system permission prompt answers: permit grant|deny
				Activity a = currentActivity();
				ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
				int[] res = new int[p.requestedPermissions.length];
				if (rest.equals("grant")) shadowOf(a.getApplication()).grantPermissions(p.requestedPermissions);
				else Arrays.fill(res, PackageManager.PERMISSION_DENIED);
				a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, res);
				return rest;
			default:
				return FNSDKUnity.invoke(w[0], rest);
		}
	}

	private Object call(String[] w) throws Exception {
		int dot = w[0].lastIndexOf('.');
		Class<?> cls = Class.forName(w[0].substring(0, dot));
		String name = w[0].substring(dot + 1);
		String[] args = Arrays.copyOfRange(w, 1, w.length);
		Object target = null;
		for (Object o : made) if (cls.isInstance(o)) target = o;
		if (target == null) target = instance(cls);
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && (target != null || Modifier.isStatic(m.getModifiers())) && m.getParameterCount() == args.length) {
				Object[] values = values(m.getParameterTypes(), args);
				if (values == null) continue;
				Object r = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, values);
				if (m.getReturnType() == void.class) return "done";
				return r != null && r.getClass().isArray() ? Arrays.deepToString(new Object[] {r}) : r;
			}
		}
		return "no static method " + w[0] + " with " + args.length + " arguments";
	}

	/** The object an instance method runs on: getInstance(), or the class's own public static instance field (e.g. TDGAAccount.currentAccount). */
	private static Object instance(Class<?> cls) throws Exception {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals("getInstance") && m.getParameterCount() == 0 && Modifier.isStatic(m.getModifiers())) return m.invoke(null);
		}
		for (Field f : cls.getFields()) {
			if (f.getType() == cls && Modifier.isStatic(f.getModifiers())) return f.get(null);
		}
		return null;
	}

	private Object make(String[] w) throws Exception {
		String[] args = Arrays.copyOfRange(w, 1, w.length);
		for (java.lang.reflect.Constructor<?> c : Class.forName(w[0]).getConstructors()) {
			Object[] values = c.getParameterCount() == args.length ? values(c.getParameterTypes(), args) : null;
			if (values != null) {
				made.add(c.newInstance(values));
				return made.get(made.size() - 1);
			}
		}
		return "no constructor of " + w[0] + " with " + args.length + " arguments";
	}

	/** The arguments converted to the parameter types, or null where one doesn't fit (a JSON text for a String stays text). */
	private Object[] values(Class<?>[] types, String[] args) throws Exception {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = convert(args[i], types[i]);
			if (values[i] != null && !types[i].isPrimitive() && !types[i].isInstance(values[i])) return null;
		}
		return values;
	}

	/** Finishes the loading of the pages in v, or calls a page script's Java object (js = {object.method, args}). */
	private Object web(View v, String[] js) throws Exception {
		if (js != null) {
			int dot = js[0].indexOf('.');
			Object o = StandIns.jsObject(v, js[0].substring(0, dot));
			for (Method m : o == null ? new Method[0] : o.getClass().getMethods()) {
				if (m.getName().equals(js[0].substring(dot + 1)) && m.getParameterCount() == js.length - 1) {
					Object[] values = new Object[js.length - 1];
					for (int i = 1; i < js.length; i++) values[i - 1] = convert(js[i], m.getParameterTypes()[i - 1]);
					m.setAccessible(true);
					return m.invoke(o, values);
				}
			}
			return null;
		}
		if (v instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) v);
			String url = web.getLastLoadedUrl();
			if (web.getWebViewClient() != null) web.getWebViewClient().onPageFinished((WebView) v, url);
			return "loaded " + url;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Object r = web(((ViewGroup) v).getChildAt(i), js);
			if (r != null) return r;
		}
		return null;
	}

	/** Starts an app component with an intent: extras from a JSON object, its "action" as the action. */
	private Object start(String[] w) throws Exception {
		Class<?> cls = Class.forName(w[0]);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		JSONObject extras = new JSONObject(w.length > 1 ? w[1] : "{}");
		for (Iterator<String> k = extras.keys(); k.hasNext(); ) {
			String key = k.next();
			Object v = extras.get(key);
			if (key.equals("action")) intent.setAction((String) v);
			else if (key.equals("data")) intent.setData(Uri.parse((String) v));
			else if (v instanceof String && ((String) v).matches("-?\\d+L")) intent.putExtra(key, Long.parseLong(((String) v).replace("L", "")));
			else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
			else if (v instanceof Integer) intent.putExtra(key, (Integer) v);
			else intent.putExtra(key, String.valueOf(v));
		}
		if (Activity.class.isAssignableFrom(cls)) {
			startActivity(intent);
		} else if (Service.class.isAssignableFrom(cls)) {
			Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1).bind().unbind().destroy();
		} else {
			((BroadcastReceiver) cls.getConstructor().newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
		}
		return "done";
	}

	private Object set(String[] w) throws Exception {
		int dot = w[0].lastIndexOf('.');
		Field f = Class.forName(w[0].substring(0, dot)).getField(w[0].substring(dot + 1));
		f.set(null, convert(w.length > 1 ? w[1] : "", f.getType()));
		return f.get(null);
	}

	private Object convert(String s, Class<?> t) throws Exception {
		if (s.equals("activity")) return currentActivity();
		if (t == int.class || t == Integer.class) return Integer.parseInt(s);
		if (t == long.class || t == Long.class) return Long.parseLong(s);
		if (t == float.class || t == Float.class) return Float.parseFloat(s);
		if (t == double.class || t == Double.class) return Double.parseDouble(s);
		if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
		if (t == android.content.Context.class) return currentActivity();
		if (t.isEnum()) return Enum.valueOf(t.asSubclass(Enum.class), s);
		if (t == Map.class && !s.equals("null")) {
			JSONObject o = new JSONObject(s);
			Map<String, Object> m = new HashMap<>();
			for (Iterator<String> k = o.keys(); k.hasNext(); ) {
				String key = k.next();
				m.put(key, o.get(key));
			}
			return m;
		}
		if (t == ViewGroup.class || t == View.class) return currentActivity().findViewById(android.R.id.content);
		if (s.equals("it")) return last;
		if (t.isInterface() && !s.equals("null")) {
			return Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[] {t}, (p, m, a) -> {
				if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : s;
				System.out.println("[" + s + "] " + m.getName() + (a == null ? "()" : Arrays.asList(a)));
				return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType().isPrimitive() && m.getReturnType() != void.class ? 0 : null;
			});
		}
		return s.equals("null") ? null : s;
	}

	private Activity currentActivity() {
		return shown.get(shown.size() - 1).get();
	}

	/** The topmost window: the last root view the window manager holds. */
	private View top() {
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View v = WindowManagerGlobal.getInstance().getRootView(names[i]);
			if (v != null && v.isShown()) return v;
		}
		return currentActivity().getWindow().getDecorView();
	}

	private static void describe(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof WebView) sb.append(indent).append("<web ").append(shadowOf((WebView) v).getLastLoadedUrl()).append(">");
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(indent).append(v instanceof Button || v.isClickable() ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText());
		} else if (v.isClickable() && !(v instanceof ViewGroup) && v.getContentDescription() != null) {
			sb.append(indent).append("[").append(v.getContentDescription()).append("]");
		} else if (v.isClickable() && v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			sb.append(indent).append("[image ").append(((ImageView) v).getDrawable().getIntrinsicWidth()).append("x").append(((ImageView) v).getDrawable().getIntrinsicHeight()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb, indent);
		}
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				if (p.isClickable() || p.getParent() instanceof AdapterView) return p;
			}
			return v;
		}
		if (v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Lets posted and background work finish; starts the app's activities that were asked for. */
	private void settle() throws InterruptedException {
		for (int tries = 0; tries < 10; tries++) {
			try {
				settleOnce();
				return;
			} catch (RuntimeException e) {
				// An exception thrown in posted work would end the app: it is printed, and the run goes on.
				System.out.println("!! " + e);
			}
		}
	}

	private void settleOnce() throws InterruptedException {
		StandIns.settle(() -> {
			boolean did = false;
			for (int i = shown.size() - 1; i > 0; i--) {
				if (shown.get(i).get().isFinishing()) {
					shown.remove(i).pause().stop().destroy();
					did = true;
				}
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) startActivity(next);
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) startService(service);
			did |= StandIns.play(top(), 3000);
			return did || next != null || service != null;
		});
	}

	/** Starts a service of the app that was asked for (it runs until it stops itself); other intents are printed. */
	private void startService(Intent intent) {
		try {
			Class<?> cls = Class.forName(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
			System.out.println("started " + cls.getName());
			Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			System.out.println("intent " + intent);
		}
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		ComponentName c = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
				System.out.println("started " + c.getClassName());
				shown.add(Robolectric.buildActivity(cls, intent).setup());
				return;
			} catch (ClassNotFoundException ignored) {
			}
		}
		System.out.println("intent " + intent);
		asked = intent;
	}
}
