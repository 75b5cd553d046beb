/* Stand-in for the maybug framework (outside code, not served by any registry): saves a web image
 * into UnifiedFileUtils.getImagePath() (not Universal-Image-Loader's ImageLoader). */
package maybug.architecture.imagecache;

import android.media.MediaScannerConnection;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import maybug.architecture.common.Common;
import maybug.architecture.utils.LogUtils;
import maybug.architecture.utils.UnifiedFileUtils;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ImageLoader {

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Downloads the image in the background, saves it as save_<millis>.jpg and adds it to the media store. */
	public void downloadBitmapSave(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(UnifiedFileUtils.getImagePath(), "save_" + System.currentTimeMillis() + ".jpg");
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					Source in = Okio.source(connection.getInputStream());
					BufferedSink out = Okio.buffer(Okio.sink(file));
					try {
						out.writeAll(in);
					} finally {
						out.close();
						in.close();
					}
					MediaScannerConnection.scanFile(Common.application, new String[] { file.getAbsolutePath() }, null, null);
				} catch (Exception e) {
					file.delete();
					LogUtils.defaultLog(e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
}
