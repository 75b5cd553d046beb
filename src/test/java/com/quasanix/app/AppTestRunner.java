package com.quasanix.app;

import com.quasanix.server.AppServer;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's replacement server (stubs/server) running in this JVM, outside the
 * sandbox, on the address that assets/fishtrip.properties gives the app (server_url).
 */
public class AppTestRunner extends RobolectricTestRunner {

	/** The password of every account that {@link #newUser} makes. */
	public static final String PASSWORD = "password1";

	private static AppServer server;
	private static final AtomicInteger mobiles = new AtomicInteger();
	private static final Map<Long, String> MOBILES = new ConcurrentHashMap<Long, String>();

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServer();
	}

	/** The running server (one per JVM; this class is shared with the sandbox): tests create users and read SMS codes through it. */
	public static synchronized AppServer startServer() {
		if (server == null) {
			try (InputStream in = AppTestRunner.class.getResourceAsStream("/assets/fishtrip.properties")) {
				Properties p = new Properties();
				p.load(in);
				server = AppServer.start(URI.create(p.getProperty("server_url")).getPort());
			} catch (Exception e) {
				throw new IllegalStateException("replacement server did not start", e);
			}
		}
		return server;
	}

	/** A mobile number no test has used in this JVM (as long as the server lives; this class is shared with the sandbox). */
	public static String newMobile() {
		return String.format("135%08d", mobiles.incrementAndGet());
	}

	/** A finished account (status 1) with a mobile no test has used and {@link #PASSWORD}; its id. */
	public static long newUser(String nickname, int gender) {
		return newUser(newMobile(), nickname, gender);
	}

	/** A finished account with this mobile (from {@link #newMobile}) and {@link #PASSWORD}; its id. */
	public static long newUser(String mobile, String nickname, int gender) {
		long id = startServer().createUser(mobile, PASSWORD, nickname, gender);
		MOBILES.put(id, mobile);
		return id;
	}

	/** The mobile of an account that {@link #newUser} made. */
	public static String mobile(long id) {
		return MOBILES.get(id);
	}

	/** After each test, in its sandbox, its requests are answered (Ui.quiet), so no late answer reaches the next test. */
	@Override
	protected HelperTestRunner getHelperTestRunner(Class<?> testClass) throws InitializationError {
		return new RobolectricTestRunner.HelperTestRunner(testClass) {
			@Override
			protected Statement methodInvoker(FrameworkMethod method, final Object test) {
				final Statement invoker = super.methodInvoker(method, test);
				return new Statement() {
					@Override
					public void evaluate() throws Throwable {
						try {
							invoker.evaluate();
						} finally {
							try {
								Class.forName(Ui.class.getName(), true, test.getClass().getClassLoader()).getMethod("quiet").invoke(null);
							} catch (Exception stillWaiting) {
								// a request that outlives the test is the test's own failure
							}
						}
					}
				};
			}
		};
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.quasanix.server")
				.doNotAcquireClass(AppTestRunner.class)
				.build();
	}
}
