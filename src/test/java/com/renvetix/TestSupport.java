package com.renvetix;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import com.iss.net.IssNetLib;
import com.iss.net.IssRequest;
import com.renvetix.db.ItotemDB;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.SharedPreferencesUtil;

/**
 * Test helpers: the backend replacement on a free loopback port, reached as the JVM's HTTP proxy the
 * way runs of the app reach it, and a reset of the app's static state between tests (each
 * Robolectric test gets a new Application, but the app keeps its database and preferences in
 * statics).
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the backend replacement and points the JVM's HTTP proxy at it. */
	public static BackendServer startBackend() throws Exception {
		BackendServer server = new BackendServer(Files.createTempDirectory("backend").toFile());
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	/** Forgets the app's singletons and session, as a fresh start of the app would. */
	public static void resetApp() throws Exception {
		setStatic(SharedPreferencesUtil.class, "uniqueInstance", null);
		setStatic(OtherUtils.class, "uniqueInstance", null);
		setStatic(IssNetLib.class, "mLib", null);
		setStatic(ItotemDB.class, "mSQLiteDB", null);
		setStatic(ItotemDB.class, "mDBOpenHelper", null);
		IssRequest.setupId = null;
		for (Field f : AppConstant.class.getFields()) {
			if (java.lang.reflect.Modifier.isFinal(f.getModifiers()) || java.util.Map.class.isAssignableFrom(f.getType())) {
				continue;
			}
			Class<?> t = f.getType();
			f.set(null, t == boolean.class ? (Object) Boolean.FALSE : t == int.class ? (Object) Integer.valueOf(0) : t == long.class ? (Object) Long.valueOf(0) : null);
		}
		AppConstant.currentLetterStr = "";
		AppConstant.preLetterStr = "";
		AppLication.listener = null;
		AppLication.listener1 = null;
	}

	/** Runs the main looper until nothing is left, waiting for background work in between. */
	public static void idleUntil(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
