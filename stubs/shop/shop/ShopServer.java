// Stand-in for the app's shop (http://shop.example/buyerapi.php and api.example), its SMS
// gateway (bhashsms.com), the merchant's payment pages (shop.example/jpayment), the image and
// APK downloads, and the payment gateway's result page (secure.ccavenue.com, always unpaid).
// Catalogue from catalogue.json beside this file; buyers, orders and
// the SMS outbox live in memory. Listens on 127.0.0.1:80; the Host header and the key are ignored.
package shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ShopServer {

	static final int PAGE_SIZE = 6;
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private static HttpServer server;
	private static boolean started;

	static JsonObject catalogue;
	static final List<JsonObject> buyers = new ArrayList<>();
	static final List<JsonObject> orders = new ArrayList<>();
	static final List<String[]> outbox = new ArrayList<>(); // {phone, text}
	static int nextUserId, nextOrderId;
	static String publicKey;
	static byte[] png, apk;
	/** Test only: a path or a buyerapi.php action answered with {status, body} in place of the shop. */
	static final Map<String, Object[]> answers = new HashMap<>();
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Shop stand-in listening on http://127.0.0.1:80/");
		Thread.currentThread().join(); // serve until killed
	}

	/** Starts the server once per JVM; later calls do nothing until stop(). State survives a restart. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			if (catalogue == null)
				load();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", ShopServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shop-stub");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (BindException e) {
			// another stand-in (e.g. the start command) already serves the port: use that one
			System.err.println("ShopServer: port 80 in use, using the server already there");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	/** Test only: closes the port, so the shop is unreachable until start() is called again. */
	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
		started = false;
	}

	/** Test only: the path or buyerapi.php action gets this status and body until clearAnswers(). */
	public static synchronized void answer(String pathOrAction, int status, String body) {
		answers.put(pathOrAction, new Object[] { status, body });
	}

	public static synchronized void clearAnswers() {
		answers.clear();
	}

	static void load() throws IOException, NoSuchAlgorithmException {
		Path file = Paths.get("stubs/shop/shop/catalogue.json");
		try (InputStream in = Files.exists(file) ? Files.newInputStream(file)
				: ShopServer.class.getResourceAsStream("catalogue.json")) {
			catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		for (JsonElement b : catalogue.getAsJsonArray("buyers")) {
			buyers.add(b.getAsJsonObject());
			nextUserId = Math.max(nextUserId, Integer.parseInt(str(b, "user_id")));
		}
		for (JsonElement o : catalogue.getAsJsonArray("orders")) {
			JsonObject order = o.getAsJsonObject();
			order.addProperty("total", orderTotal(order.getAsJsonArray("cart")));
			orders.add(order);
			nextOrderId = Math.max(nextOrderId, Integer.parseInt(str(order, "order_id").substring(3)));
		}
		nextUserId++;
		nextOrderId++;

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE8, 0x6A, 0x1C));
		g.fillRect(0, 0, 48, 48);
		g.setColor(Color.WHITE);
		g.fillOval(12, 12, 24, 24);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		png = bytes.toByteArray();

		apk = new byte[3 * 512 * 1024]; // 1.5 MB
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31);
	}

	// ---- HTTP ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			Object[] answer;
			synchronized (ShopServer.class) {
				answer = answers.get(path.equals("/buyerapi.php") ? p.getOrDefault("action", "") : path);
			}
			if (answer != null) {
				send(ex, (Integer) answer[0], "text/plain; charset=UTF-8", ((String) answer[1]).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/media/")) {
				send(ex, 200, "image/png", png);
			} else if (path.startsWith("/app/")) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.equals("/api/sendmsg.php")) {
				text(ex, "text/plain", sms(p));
			} else if (path.equals("/api/outbox")) {
				text(ex, "application/json", GSON.toJson(outboxOf(p.get("phone"))));
			} else if (path.equals("/jpayment/GetRSA.php")) {
				text(ex, "text/plain", publicKey);
			} else if (path.startsWith("/transaction/")) {
				text(ex, "text/html", "<html><head><title>Payment</title></head><body><table>"
						+ "<tr><td>order_id</td><td>" + p.getOrDefault("order_id", "") + "</td></tr>"
						+ "<tr><td>order_status</td><td>Failure</td></tr></table></body></html>");
			} else if (path.equals("/buyerapi.php")) {
				text(ex, "application/json", GSON.toJson(api(p)));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Query parameters plus form fields of the body. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		try (InputStream in = ex.getRequestBody()) {
			parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	static void parseForm(String form, Map<String, String> p) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void text(HttpExchange ex, String type, String body) throws IOException {
		send(ex, 200, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- SMS gateway ----

	static synchronized String sms(Map<String, String> p) {
		outbox.add(new String[] { p.getOrDefault("phone", ""), p.getOrDefault("text", "") });
		return "S" + outbox.size();
	}

	static synchronized JsonArray outboxOf(String phone) {
		JsonArray texts = new JsonArray();
		for (String[] m : outbox)
			if (m[0].equals(phone))
				texts.add(m[1]);
		return texts;
	}

	// ---- buyerapi.php ----

	static synchronized JsonElement api(Map<String, String> p) {
		String action = p.getOrDefault("action", "");
		switch (action) {
		case "version":
			return obj("version", str(catalogue, "version"));
		case "home-page":
			return homePage(p.getOrDefault("type", ""));
		case "categories":
			return categories(p.getOrDefault("level", ""), p.get("id"));
		case "category-data":
			return obj("data", categoryData(p));
		case "product_data":
			return productData(p.get("code"));
		case "cart":
			return obj("data", cartLines(JsonParser.parseString(p.get("cart")).getAsJsonObject().getAsJsonArray("cart")));
		case "login":
			return login(p.getOrDefault("email", ""), p.getOrDefault("password", ""));
		case "register-buyer":
			return register(p.getOrDefault("phone", ""), p.getOrDefault("name", ""));
		case "password-recovery":
			return passwordRecovery(p.getOrDefault("phone", ""), p.getOrDefault("type", "buyer"));
		case "display":
			return display(p.get("user_id"));
		case "update-buyer":
			return update(p);
		case "order-history":
			return orderHistory(p.get("user_id"));
		case "search":
			return obj("results", search(p.getOrDefault("query", "")));
		case "place-order":
			return placeOrder(JsonParser.parseString(p.get("order")).getAsJsonObject());
		default:
			return obj("response", "Unknown action");
		}
	}

	static JsonElement homePage(String type) {
		JsonArray list = new JsonArray();
		if (type.equals("banner")) {
			for (JsonElement url : catalogue.getAsJsonArray("banners"))
				list.add(obj("image", url.getAsString()));
		} else {
			for (JsonObject product : products())
				if (product.get(type) != null && product.get(type).getAsBoolean())
					list.add(card(product, "name"));
		}
		return list;
	}

	static JsonObject categories(String level, String id) {
		JsonArray data = new JsonArray();
		for (JsonElement e : catalogue.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			String parent = c.has("parent") ? str(c, "parent") : null;
			if (level.equals("grand") ? parent == null : parent != null && parent.equals(id)) {
				data.add(str(c, "id"));
				data.add(str(c, "name"));
				if (level.equals("grand"))
					data.add(str(c, "image"));
			}
		}
		return obj("data", data);
	}

	/** One page of the products in a category and all below it, sorted and filtered by min price. */
	static JsonArray categoryData(Map<String, String> p) {
		Set<String> ids = new HashSet<>();
		ids.add(p.getOrDefault("id", ""));
		boolean grown = true;
		while (grown) {
			grown = false;
			for (JsonElement e : catalogue.getAsJsonArray("categories")) {
				JsonObject c = e.getAsJsonObject();
				if (c.has("parent") && ids.contains(str(c, "parent")))
					grown |= ids.add(str(c, "id"));
			}
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject product : products()) {
			int min = Integer.parseInt(str(product, "minprice"));
			if (ids.contains(str(product, "category"))
					&& (!p.containsKey("min") || min >= Integer.parseInt(p.get("min")))
					&& (!p.containsKey("max") || min <= Integer.parseInt(p.get("max"))))
				found.add(product);
		}
		Comparator<JsonObject> byMin = Comparator.comparingInt(o -> Integer.parseInt(str(o, "minprice")));
		String sort = p.getOrDefault("sort", "");
		if (sort.equals("l2h"))
			found.sort(byMin);
		else if (sort.equals("h2l"))
			found.sort(byMin.reversed());
		int page = Integer.parseInt(p.getOrDefault("page", "0"));
		JsonArray data = new JsonArray();
		for (int i = page * PAGE_SIZE; i < found.size() && i < (page + 1) * PAGE_SIZE; i++)
			data.add(card(found.get(i), "name"));
		return data;
	}

	static JsonObject productData(String code) {
		JsonObject product = product(code);
		if (product == null)
			return obj("response", "No such product");
		JsonObject answer = new JsonObject();
		answer.addProperty("discription", str(product, "description"));
		answer.addProperty("lotsize", str(product, "lotsize"));
		answer.addProperty("lotdesc", str(product, "lotdesc"));
		answer.add("lots", product.get("lots").deepCopy());
		answer.add("discounts", product.get("discounts").deepCopy());
		return answer;
	}

	/** One priced line per known code of [{code, qty}]. */
	static JsonArray cartLines(JsonArray cart) {
		JsonArray data = new JsonArray();
		for (JsonElement e : cart) {
			JsonObject product = product(str(e, "code"));
			if (product == null)
				continue;
			int qty = e.getAsJsonObject().get("qty").getAsInt();
			long total = Long.parseLong(str(product, "price")) * Long.parseLong(str(product, "lotsize")) * qty;
			int pct = 0;
			JsonArray lots = product.getAsJsonArray("lots");
			for (int i = 0; i < lots.size(); i++)
				if (Integer.parseInt(lots.get(i).getAsString()) <= qty)
					pct = Integer.parseInt(product.getAsJsonArray("discounts").get(i).getAsString());
			JsonObject line = new JsonObject();
			line.addProperty("name", str(product, "name"));
			line.addProperty("price", str(product, "price"));
			line.addProperty("sku", str(product, "sku"));
			line.addProperty("image", str(product, "image"));
			line.addProperty("lotsize", str(product, "lotsize"));
			line.addProperty("lots", String.valueOf(qty));
			line.addProperty("total", String.valueOf(total));
			line.addProperty("discounts", num(BigDecimal.valueOf(total * pct).divide(BigDecimal.valueOf(100))));
			data.add(line);
		}
		return data;
	}

	static String orderTotal(JsonArray cart) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement line : cartLines(cart))
			sum = sum.add(new BigDecimal(str(line, "total"))).subtract(new BigDecimal(str(line, "discounts")));
		return num(sum);
	}

	static JsonObject login(String login, String password) {
		for (JsonObject b : buyers)
			if ((str(b, "phone").equals(login) || str(b, "email").equalsIgnoreCase(login))
					&& str(b, "password").equals(password)) {
				JsonObject answer = obj("response", "done");
				answer.addProperty("name", (str(b, "firstname") + " " + str(b, "lastname")).trim());
				answer.addProperty("user_id", str(b, "user_id"));
				return answer;
			}
		return obj("response", "Invalid login details");
	}

	static JsonObject register(String phone, String name) {
		if (buyerBy("phone", phone) != null)
			return obj("response", "Mobile number already registered");
		JsonObject b = new JsonObject();
		b.addProperty("user_id", String.valueOf(nextUserId++));
		b.addProperty("phone", phone);
		b.addProperty("password", String.format("%06d", random.nextInt(1000000)));
		b.addProperty("firstname", name);
		for (String key : new String[] { "lastname", "email", "address", "city", "state", "postcode", "country" })
			b.addProperty(key, "");
		buyers.add(b);
		JsonObject answer = obj("response", "done");
		answer.addProperty("phone", phone);
		answer.addProperty("user_pass", str(b, "password"));
		answer.addProperty("user_id", str(b, "user_id"));
		return answer;
	}

	static JsonObject passwordRecovery(String phone, String type) {
		JsonObject b = type.equals("buyer") ? buyerBy("phone", phone) : null; // no sellers here
		if (b == null)
			return obj("response", "Mobile number not registered");
		JsonObject answer = obj("response", "Password sent to your mobile number");
		answer.addProperty("pass", str(b, "password"));
		return answer;
	}

	static JsonObject display(String userId) {
		JsonObject b = buyerBy("user_id", userId);
		if (b == null)
			return obj("response", "No such buyer");
		JsonObject answer = new JsonObject();
		for (String key : new String[] { "firstname", "lastname", "email", "address", "city", "state", "postcode", "phone" })
			answer.addProperty(key, str(b, key));
		return answer;
	}

	static JsonObject update(Map<String, String> p) {
		JsonObject b = buyerBy("user_id", p.get("user_id"));
		if (b == null)
			return obj("response", "No such buyer");
		for (String key : new String[] { "firstname", "email", "phone", "address", "city", "postcode", "state", "country" })
			b.addProperty(key, p.getOrDefault(key, ""));
		String password = p.getOrDefault("password", "");
		if (!password.isEmpty() && password.equals(p.get("cpassword")))
			b.addProperty("password", password);
		return obj("response", "done");
	}

	static JsonObject orderHistory(String userId) {
		JsonArray list = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i);
			if (str(o, "user_id").equals(userId)) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "order_id", "date", "total", "name", "payment_method", "status" })
					row.addProperty(key, str(o, key));
				list.add(row);
			}
		}
		return obj("orders", list);
	}

	static JsonArray search(String query) {
		JsonArray results = new JsonArray();
		for (JsonObject product : products())
			if (str(product, "name").toLowerCase().contains(query.toLowerCase()))
				results.add(card(product, "product_name"));
		return results;
	}

	static JsonObject placeOrder(JsonObject order) {
		JsonObject o = new JsonObject();
		o.addProperty("order_id", "ORD" + nextOrderId++);
		o.addProperty("user_id", str(order.get("modes"), "customer_id"));
		o.addProperty("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		o.add("cart", order.getAsJsonArray("cart"));
		o.addProperty("total", orderTotal(order.getAsJsonArray("cart")));
		o.addProperty("name", str(order.get("billing"), "bill_name"));
		o.addProperty("payment_method", str(order.get("modes"), "pay_mode"));
		o.addProperty("status", "Pending");
		o.add("billing", order.get("billing"));
		o.add("shipping", order.get("shipping"));
		o.addProperty("ship_method", str(order.get("modes"), "ship_method"));
		orders.add(o);
		return obj("response", str(o, "order_id"));
	}

	// ---- helpers ----

	static JsonObject card(JsonObject product, String nameKey) {
		JsonObject card = new JsonObject();
		card.addProperty(nameKey, str(product, "name"));
		for (String key : new String[] { "price", "image", "sku", "minprice" })
			card.addProperty(key, str(product, key));
		card.add("moreimage", product.has("moreimage") ? product.get("moreimage").deepCopy() : JsonNull.INSTANCE);
		return card;
	}

	static List<JsonObject> products() {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : catalogue.getAsJsonArray("products"))
			list.add(e.getAsJsonObject());
		return list;
	}

	static JsonObject product(String sku) {
		for (JsonObject product : products())
			if (str(product, "sku").equals(sku))
				return product;
		return null;
	}

	static JsonObject buyerBy(String key, String value) {
		for (JsonObject b : buyers)
			if (str(b, key).equals(value))
				return b;
		return null;
	}

	static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof JsonElement)
			o.add(key, (JsonElement) value);
		else
			o.addProperty(key, String.valueOf(value));
		return o;
	}

	static String str(JsonElement o, String key) {
		JsonElement value = o.getAsJsonObject().get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** Whole numbers without a fraction ("450"), others as plain decimals ("22.5"). */
	static String num(BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}
}
