/* Stand-in for the maybug framework (outside code, not served by any registry): global holder of
 * the application, set by the app's Application class and read by the maybug utilities. */
package maybug.architecture.common;

import android.app.Application;

public class Common {
	/** The running application, used as the Context of the static utilities. */
	public static Application application;
}
