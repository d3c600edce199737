/*
 * Stand-in for the game engine (the native library "farm", cocos2d-x), which is not rebuilt here.
 * The shadows beside this class answer the Java side's native methods: each call is recorded here
 * with its arguments, for tests and tries to read, and printed as one line ("engine <- ...");
 * a list argument is printed item by item.
 */
package standin.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Engine {

	/** One native call as the engine received it. */
	public static class Call {
		public final String name;
		public final List<Object> args;

		Call(String name, Object... args) {
			this.name = name;
			this.args = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(args)));
		}

		public Object arg(int i) {
			return args.get(i);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(name).append('(');
			for (int i = 0; i < args.size(); i++) {
				Object a = args.get(i);
				sb.append(i > 0 ? ", " : "").append(a instanceof List ? ((List<?>) a).size() + " items" : a);
			}
			return sb.append(')').toString();
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();

	static void record(String name, Object... args) {
		Call call = new Call(name, args);
		synchronized (calls) {
			calls.add(call);
			calls.notifyAll();
		}
		System.out.println("engine <- " + call);
		for (Object a : args) {
			if (a instanceof List) {
				int i = 0;
				for (Object item : (List<?>) a) {
					System.out.println("engine <-   [" + i++ + "] " + describe(item));
				}
			}
		}
	}

	/** A bean's fields by its getters, e.g. "userid=1 username=Ann picture=null". */
	static String describe(Object item) {
		StringBuilder sb = new StringBuilder();
		for (java.lang.reflect.Method m : item.getClass().getMethods()) {
			if (m.getName().startsWith("get") && m.getParameterTypes().length == 0
					&& m.getDeclaringClass() != Object.class) {
				try {
					sb.append(sb.length() > 0 ? " " : "").append(m.getName().substring(3).toLowerCase())
							.append('=').append(m.invoke(item));
				} catch (Exception e) {
					sb.append(e);
				}
			}
		}
		return sb.toString();
	}

	/** Every call received so far, oldest first. */
	public static List<Call> calls() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	/** The calls of one native method, oldest first. */
	public static List<Call> calls(String name) {
		List<Call> out = new ArrayList<Call>();
		for (Call c : calls()) {
			if (c.name.equals(name)) {
				out.add(c);
			}
		}
		return out;
	}

	/** Waits up to timeoutMs for a call of that name; the last one, or null. */
	public static Call await(String name, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (calls) {
			while (true) {
				List<Call> found = calls(name);
				if (!found.isEmpty()) {
					return found.get(found.size() - 1);
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				try {
					calls.wait(left);
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
	}

	public static void clear() {
		synchronized (calls) {
			calls.clear();
		}
	}
}
