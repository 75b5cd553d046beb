package com.quasanix.app;

import com.quasanix.server.AppServer;

import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's replacement server (stubs/server) running in this JVM, outside the
 * sandbox, on the address that assets/fishtrip.properties gives the app (server_url).
 */
public class AppTestRunner extends RobolectricTestRunner {

	private static AppServer server;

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

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.quasanix.server")
				.doNotAcquireClass(AppTestRunner.class)
				.build();
	}
}
