/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement that
 * keeps its data in memory, seeded from stubs/data/seed.json, and does each action's work on it.
 * Form POSTs to /ServiceInteface/ComprehensiveInteface.ashx name the action in sProName; every
 * answer is {"data1":[...]} with the field names of the bean the app reads. Pictures and pages
 * are served under /Uploads (seed files from stubs/data/Uploads, uploads kept in a temp folder).
 * The SMS code the real server would send is printed to this server's output.
 *
 * Run: java -cp target/classes:<gson jar> stub.backend.BackendServer [port] [data folder]
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

	static final String TIME_FORMAT = "yyyy/M/d H:mm:ss";

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final Random random = new Random();
	private final File seedUploads;
	private final File uploads;
	private HttpServer http;
	/** "http://host:port" of the request being answered, for absolute page addresses */
	private String self;

	public BackendServer(File dataDir) throws IOException {
		seedUploads = new File(dataDir, "Uploads");
		uploads = Files.createTempDirectory("backend-uploads").toFile();
		try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8)) {
			JsonObject seed = new Gson().fromJson(reader, JsonObject.class);
			JsonObject defaults = seed.remove("activityDefaults").getAsJsonObject();
			long now = System.currentTimeMillis();
			for (String table : seed.keySet()) {
				List<Map<String, String>> rows = table(table);
				for (JsonElement element : seed.getAsJsonArray(table)) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					if (table.equals("activities")) {
						putAll(row, defaults, now);
					}
					putAll(row, element.getAsJsonObject(), now);
					rows.add(row);
				}
			}
		}
	}

	/** Seed times (and limitBuyUser, a registration date) are written as minutes from now ("+90", "-30"); other values stay as they are. */
	private static void putAll(Map<String, String> row, JsonObject object, long now) {
		for (String key : object.keySet()) {
			String value = object.get(key).getAsString();
			if ((key.endsWith("Time") || key.equals("limitBuyUser")) && value.matches("[+-][0-9.]+")) {
				value = format(new Date(now + (long) (Double.parseDouble(value) * 60000)));
			}
			row.put(key, value);
		}
	}

	static String format(Date date) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(date);
	}

	static long parse(String time) {
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public BackendServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		File data = new File(args.length > 1 ? args[1] : "stubs/data");
		BackendServer server = new BackendServer(data).start(port);
		System.out.println("backend stand-in on http://127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			self = "http://" + exchange.getRequestHeaders().getFirst("Host");
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/Uploads/")) {
				serveFile(exchange, path);
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			readParams(exchange, params, files);
			List<Map<String, String>> data = new Actions(this, params, files).run(params.get("sProName"));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("data1", data);
			send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void readParams(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), params, files);
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		String form = new String(body, StandardCharsets.UTF_8) + (query != null ? "&" + query : "");
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException {
		String name = path.substring("/Uploads/".length());
		if (name.matches("html/detail_\\w+\\.html")) {
			Map<String, String> activity = find("activities", "activityId", name.substring(12, name.length() - 5));
			if (activity != null) {
				String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + activity.get("name")
						+ "</h3><p>" + activity.get("info") + "</p></body></html>";
				send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		File file = new File(uploads, name);
		if (!file.isFile()) {
			file = new File(seedUploads, name);
		}
		if (name.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png" : "image/jpeg";
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Saves an uploaded file under /Uploads/folder and returns its path "/Uploads/folder/name". */
	String saveUpload(String folder, byte[] content) throws IOException {
		File dir = new File(uploads, folder);
		dir.mkdirs();
		String name = nextId() + ".jpg";
		Files.write(new File(dir, name).toPath(), content);
		return "/Uploads/" + folder + "/" + name;
	}

	String self() {
		return self;
	}

	List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	Map<String, String> find(String table, String... keysAndValues) {
		List<Map<String, String>> rows = select(table, keysAndValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	List<Map<String, String>> select(String table, String... keysAndValues) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		rows:
		for (Map<String, String> row : table(table)) {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				if (!String.valueOf(keysAndValues[i + 1]).equals(row.get(keysAndValues[i]))) {
					continue rows;
				}
			}
			found.add(row);
		}
		return found;
	}

	Map<String, String> insert(String table, String... keysAndValues) {
		Map<String, String> row = row(keysAndValues);
		table(table).add(row);
		return row;
	}

	static Map<String, String> row(String... keysAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** A new six-digit code; for a phone it is the SMS code, printed instead of sent. */
	String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		if (phone != null) {
			smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": code " + code);
		}
		return code;
	}

	/** The last SMS code sent to the phone: what the phone's owner reads. */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	boolean checkCode(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}

	static <T> List<T> page(List<T> rows, Map<String, String> params) {
		int size = Integer.parseInt(params.getOrDefault("p_page_size", "12"));
		int now = Integer.parseInt(params.getOrDefault("p_page_now", "1"));
		int from = Math.min(rows.size(), (now - 1) * size);
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	static Comparator<Map<String, String>> byTimeDesc(String key) {
		return (a, b) -> Long.compare(parse(b.get(key)), parse(a.get(key)));
	}
}
