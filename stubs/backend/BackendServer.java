package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which cannot be had here. It serves, on 127.0.0.1 only:
 * the API (multipart POSTs to /api_venus/webapps/index.php, see BackendApi), the BCS object
 * store (/renvetix/...), the /uploadfiles/ tree and the template previews (/films/...).
 * The app keeps its host names and reaches this server as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so requests arrive with absolute URIs; only the path is used.
 * Data lives in memory and is saved to dataDir/db.json after every API call; files go under
 * dataDir (bcs/, uploadfiles/, films/). SMS the real service would send go to the outbox.
 */
public class BackendServer {

	/** Owner id of the sample films, templates and music (AppConstant.BABYFILM_SAMPLE_FILM_ID). */
	public static final String SAMPLE_ID = "00000000-0000-0000-0000-000000000000";

	private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
	private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	final File dataDir;
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final BackendApi api;
	private final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private ExecutorService executor;

	public BackendServer(File dataDir) {
		this.dataDir = dataDir;
		dataDir.mkdirs();
		api = new BackendApi(this);
	}

	/** Binds 127.0.0.1:port (0 = any free port) and returns the port. */
	public synchronized int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
		api.save();
	}

	/** The SMS texts sent so far, each "phone: text". */
	public List<String> outbox() {
		synchronized (outbox) {
			return new ArrayList<String>(outbox);
		}
	}

	void sms(String phone, String text) {
		String line = phone + ": " + text;
		outbox.add(line);
		System.out.println("[SMS] " + line);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "backend-data");
		final BackendServer backend = new BackendServer(dir);
		int p = backend.start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
		System.out.println(p);
		System.err.println("backend on 127.0.0.1:" + p + ", data in " + dir.getAbsolutePath());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod().toUpperCase();
			if (path.startsWith("/api_venus/")) {
				api(ex);
			} else if (path.startsWith("/renvetix/")) {
				if (method.equals("POST") || method.equals("PUT")) {
					storeObject(ex, file("bcs", path));
				} else {
					serve(ex, file("bcs", path));
				}
			} else if (path.startsWith("/uploadfiles/")) {
				serve(ex, file("uploadfiles", path.substring("/uploadfiles".length())));
			} else if (path.startsWith("/films/")) {
				serve(ex, file("films", path.substring("/films".length())));
			} else {
				send(ex, 404, "Not Found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, String.valueOf(e));
			} catch (IOException ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			for (Part p : multipart(body, type)) {
				if (p.filename() == null) {
					fields.put(p.name(), new String(p.data(), StandardCharsets.UTF_8));
				}
			}
		} else if (body.length > 0) {
			urlencoded(new String(body, StandardCharsets.UTF_8), fields);
		}
		Map<String, Object> reply = api.call(fields);
		send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** BCS upload: the single file part (or the raw body) becomes the object; success is 200 with an empty body. */
	private void storeObject(HttpExchange ex, File target) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] data = body;
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			List<Part> parts = multipart(body, type);
			data = parts.stream().filter(p -> p.filename() != null || parts.size() == 1).map(Part::data).findFirst().orElse(null);
		}
		if (target == null || data == null) {
			send(ex, 400, "no file");
			return;
		}
		write(target, data);
		ex.sendResponseHeaders(200, -1);
	}

	private void serve(HttpExchange ex, File f) throws IOException {
		if (f == null || !f.isFile()) {
			send(ex, 404, "Not Found");
			return;
		}
		long len = f.length();
		long start = 0;
		int code = 200;
		Headers h = ex.getResponseHeaders();
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			if (m.find()) {
				start = Long.parseLong(m.group(1));
				if (start > 0 && start >= len) {
					h.set("Content-Range", "bytes */" + len);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				if (start > 0) {
					code = 206;
					h.set("Content-Range", "bytes " + start + "-" + (len - 1) + "/" + len);
				}
			}
		}
		h.set("Content-Type", contentType(f.getName()));
		h.set("Accept-Ranges", "bytes");
		long n = len - start;
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			h.set("Content-Length", String.valueOf(n));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		if (n == 0) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, n);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(start);
			byte[] buf = new byte[65536];
			int r;
			while ((r = in.read(buf)) > 0) {
				out.write(buf, 0, r);
			}
		}
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		send(ex, code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (body.length == 0) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	private static void urlencoded(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- multipart

	record Part(String name, String filename, byte[] data) {
	}

	/** Splits a multipart/form-data body; the boundary comes from the Content-Type. */
	static List<Part> multipart(byte[] body, String contentType) {
		List<Part> parts = new ArrayList<Part>();
		Matcher bm = BOUNDARY.matcher(contentType);
		if (!bm.find()) {
			return parts;
		}
		String boundary = bm.group(1) != null ? bm.group(1) : bm.group(2);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int headEnd = indexOf(body, blank, start);
			if (headEnd < 0) {
				break;
			}
			int end = indexOf(body, next, headEnd + 4);
			if (end < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher name = PART_NAME.matcher(head);
			Matcher file = PART_FILE.matcher(head);
			parts.add(new Part(name.find() ? name.group(1) : "", file.find() ? file.group(1) : null, Arrays.copyOfRange(body, headEnd + 4, end)));
			pos = end + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- files

	/** A file under dataDir/area, or null when rel would leave that folder. */
	File file(String area, String rel) {
		try {
			File root = new File(dataDir, area).getCanonicalFile();
			File f = new File(root, rel).getCanonicalFile();
			return f.toPath().startsWith(root.toPath()) && !f.equals(root) ? f : null;
		} catch (IOException e) {
			return null;
		}
	}

	static void write(File f, byte[] data) {
		try {
			f.getParentFile().mkdirs();
			File tmp = new File(f.getPath() + ".part");
			Files.write(tmp.toPath(), data);
			Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A small valid JPEG: a gradient whose hue comes from the seed. */
	static byte[] jpeg(String seed) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		float hue = (seed.hashCode() & 0xffff) / 65536f;
		for (int y = 0; y < 96; y++) {
			int rgb = java.awt.Color.HSBtoRGB(hue, 0.45f, 1f - y / 300f);
			for (int x = 0; x < 96; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** Placeholder film: an ftyp box and a free box naming the film. */
	static byte[] placeholderMp4(String label) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		try {
			d.writeInt(32);
			d.writeBytes("ftypisom");
			d.writeInt(0x200);
			d.writeBytes("isomiso2avc1mp41");
			byte[] pad = new byte[256];
			byte[] text = ("placeholder film " + label).getBytes(StandardCharsets.UTF_8);
			System.arraycopy(text, 0, pad, 0, Math.min(text.length, pad.length));
			d.writeInt(8 + pad.length);
			d.writeBytes("free");
			d.write(pad);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b.toByteArray();
	}

	/** Silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz mono: header-only frames decode as silence. */
	static byte[] silentMp3(int seconds) {
		int frames = (int) Math.ceil(seconds * 44100 / 1152.0);
		byte[] out = new byte[frames * 417];
		for (int i = 0; i < frames; i++) {
			out[i * 417] = (byte) 0xFF;
			out[i * 417 + 1] = (byte) 0xFB;
			out[i * 417 + 2] = (byte) 0x90;
			out[i * 417 + 3] = (byte) 0xC4;
		}
		return out;
	}
}
