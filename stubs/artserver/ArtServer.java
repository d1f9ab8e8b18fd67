package artserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the photo-art server, on 127.0.0.1: styles the posted photo with a simple per-pixel
 * tint chosen by the style or frame number and keeps it until it is deleted.
 * <ul>
 * <li>GET /base.txt: the base address, one line.</li>
 * <li>POST /final, /frame: form images (base64 JPEG), style ("style" + n), name; answers
 * {"status": key}, the key naming the address and the name.</li>
 * <li>GET /output/key: the styled image as PNG. POST /delete: form imgdel = key.</li>
 * <li>POST /upload: form image (base64 JPEG), frame_id; answers {"data": job id}. GET
 * /result?id=job: {"image_id": key, "image_url": its output address}, or {} for an unknown job.</li>
 * <li>GET /thumb/id: a small solid-colour PNG for the frame.</li>
 * </ul>
 */
public final class ArtServer {
	private static HttpServer server;
	private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private static final Map<String, String> jobs = new ConcurrentHashMap<String, String>();
	private static final AtomicLong counter = new AtomicLong();

	private ArtServer() {
	}

	/** Starts the server on the port once; later calls leave it running. */
	public static synchronized void start(final int port) throws IOException {
		if (server != null)
			return;
		final String base = "http://127.0.0.1:" + port + "/";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				Map<String, String> form = form(exchange);
				if (path.equals("/base.txt")) {
					answer(exchange, 200, "text/plain", (base + "\n").getBytes(StandardCharsets.UTF_8));
				} else if (path.equals("/final") || path.equals("/frame")) {
					int style = Integer.parseInt(form.get("style").replaceAll("\\D", ""));
					String key = keep(form.get("images"), style, path.substring(1) + "_" + form.get("name") + "_");
					json(exchange, "{\"status\":\"" + key + "\"}");
				} else if (path.startsWith("/output/") && images.containsKey(path.substring(8))) {
					answer(exchange, 200, "image/png", images.get(path.substring(8)));
				} else if (path.equals("/delete")) {
					images.remove(form.get("imgdel"));
					json(exchange, "{\"status\":\"deleted\"}");
				} else if (path.equals("/upload")) {
					String job = String.valueOf(counter.incrementAndGet());
					jobs.put(job, keep(form.get("image"), Integer.parseInt(form.get("frame_id")), "img"));
					json(exchange, "{\"data\":\"" + job + "\"}");
				} else if (path.equals("/result")) {
					String key = jobs.get(form.get("id"));
					json(exchange, key == null ? "{}"
							: "{\"image_id\":\"" + key + "\",\"image_url\":\"" + base + "output/" + key + "\"}");
				} else if (path.startsWith("/thumb/")) {
					BufferedImage thumb = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
					int colour = tint(Integer.parseInt(path.substring(7)));
					for (int y = 0; y < 48; y++)
						for (int x = 0; x < 48; x++)
							thumb.setRGB(x, y, colour);
					answer(exchange, 200, "image/png", png(thumb));
				} else {
					answer(exchange, 404, "text/plain", new byte[0]);
				}
			} catch (RuntimeException e) {
				answer(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The query and the URL-encoded body, as one map. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		return form;
	}

	private static int tint(int style) {
		return Color.HSBtoRGB(style * 0.13f % 1f, 0.7f, 1f);
	}

	/**
	 * Styles the base64 image, each pixel half way to the style's tint, and keeps it under a new
	 * key that starts with the prefix.
	 */
	private static String keep(String base64, int style, String prefix) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
		int tint = tint(style);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int c = image.getRGB(x, y);
				image.setRGB(x, y, (c & 0xfefefe) / 2 + (tint & 0xfefefe) / 2);
			}
		String key = prefix + counter.incrementAndGet();
		images.put(key, png(image));
		return key;
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void json(HttpExchange exchange, String json) throws IOException {
		answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
