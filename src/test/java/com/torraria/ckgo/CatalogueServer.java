package com.torraria.ckgo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Serves a test's own catalogue files on 127.0.0.1:80, where the hosts file of the test JVM sends
 * the catalogue hosts, and holds the AsyncTasks that the code starts until {@link #runTasks()}.
 */
public final class CatalogueServer implements Closeable {
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final PausedExecutorService tasks = new PausedExecutorService();

	public CatalogueServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Serves text in GBK, as the catalogue files are. */
	public void text(String path, String text) {
		files.put(path, text.getBytes(Charset.forName("GBK")));
	}

	/** Serves a solid square image of this colour. */
	public void image(String path, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		files.put(path, out.toByteArray());
	}

	/** Serves the more-apps catalogue: its version file, then an icon and a name file per item. */
	public void moreApps(String version, String... items) throws IOException {
		text("/moreapps/img/VersionAndCount.txt", version);
		for (int i = 1; i <= items.length; i++) {
			image("/moreapps/img/item" + i + "/icon.png", 0x203040 * i);
			text("/moreapps/img/item" + i + "/mypackageName.txt", items[i - 1]);
		}
	}

	/** Runs the queued tasks, and those they queue, then their results on the main looper. */
	public void runTasks() {
		while (tasks.runAll() > 0) {
		}
		shadowOf(getMainLooper()).idle();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
