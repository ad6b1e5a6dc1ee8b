package com.renroto.tsb2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts GameActivity under Robolectric, then plays the part of the hosts that
 * call this code (the Unity game, the engine's native code), one line of standard input at a time:
 * <pre>
 * &lt;api&gt; [json]                  FNSDKUnity.invoke(api, json); prints the result
 * call &lt;class&gt;.&lt;method&gt; [args]  a static entry point; the word "activity" passes the live activity
 * set &lt;class&gt;.&lt;FIELD&gt; &lt;value&gt;   a public static setting
 * screen | click &lt;text&gt; | js &lt;object&gt;.&lt;method&gt; | shot &lt;file.png&gt;
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener(System.out));
		System.exit(core.run(GameStart.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StandIns.start();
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
			try {
				System.out.println("=> " + handle(line));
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
			case "set":
				return set(rest.split("\\s+", 2));
			case "screen":
				StringBuilder sb = new StringBuilder(top().getClass().getName());
				describe(top(), sb, "\n  ");
				return sb;
			case "click":
				View v = find(top(), rest);
				if (v == null) return "no view shows \"" + rest + "\"";
				return v.performClick() ? "clicked" : "clicked (no listener)";
			case "js":
				String[] om = rest.split("\\.", 2);
				return StandIns.js(top(), om[0], om[1]) ? "called" : "no page offers " + rest;
			case "shot":
				View root = top();
				Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(b));
				try (FileOutputStream out = new FileOutputStream(rest)) {
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				return rest + " " + b.getWidth() + "x" + b.getHeight();
			default:
				return FNSDKUnity.invoke(w[0], rest);
		}
	}

	private Object call(String[] w) throws Exception {
		int dot = w[0].lastIndexOf('.');
		Class<?> cls = Class.forName(w[0].substring(0, dot));
		String name = w[0].substring(dot + 1);
		String[] args = Arrays.copyOfRange(w, 1, w.length);
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) values[i] = convert(args[i], m.getParameterTypes()[i]);
				Object r = m.invoke(null, values);
				if (m.getReturnType() == void.class) return "done";
				return r != null && r.getClass().isArray() ? Arrays.deepToString(new Object[] {r}) : r;
			}
		}
		return "no static method " + w[0] + " with " + args.length + " arguments";
	}

	private Object set(String[] w) throws Exception {
		int dot = w[0].lastIndexOf('.');
		Field f = Class.forName(w[0].substring(0, dot)).getField(w[0].substring(dot + 1));
		f.set(null, convert(w.length > 1 ? w[1] : "", f.getType()));
		return f.get(null);
	}

	private Object convert(String s, Class<?> t) {
		if (s.equals("activity")) return currentActivity();
		if (t == int.class || t == Integer.class) return Integer.parseInt(s);
		if (t == long.class || t == Long.class) return Long.parseLong(s);
		if (t == float.class || t == Float.class) return Float.parseFloat(s);
		if (t == double.class || t == Double.class) return Double.parseDouble(s);
		if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
		if (t == android.content.Context.class) return currentActivity();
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
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(indent).append(v instanceof Button || v.isClickable() ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText());
		} else if (v.isClickable() && !(v instanceof ViewGroup) && v.getContentDescription() != null) {
			sb.append(indent).append("[").append(v.getContentDescription()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb, indent);
		}
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				if (p.isClickable()) return p;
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
			did |= StandIns.play(top(), 3000);
			return did || next != null;
		});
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
	}
}
