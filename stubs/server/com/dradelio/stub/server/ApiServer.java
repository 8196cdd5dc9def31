/*
 * Stand-in for the app's API server (the host behind settings_apiHostDebug/Release + settings_apiPath): accounts,
 * sessions, players, pictures, stats, workout bests, compete standings, balls, device validator
 * results and the video repository, all kept in memory. Every answer is HTTP 200 with the JSON
 * envelope {status: Ok|Error, error, data}; files (pictures, videos) are served under /files/.
 */
package com.dradelio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer implements HttpHandler {

	public static final String VERSION = "1.0.0";
	private static final Gson G = new GsonBuilder().serializeNulls().create();
	private static final String BH = "BallHandling", SH = "Shooting";
	private static final String[] LV = {"None", "Playground", "PrepStar", "CollegeStar", "Pro"};
	/** WorkoutType: training (B/S) and lowest level offered (0 = never). */
	private static final String WT = "DominantHandSpeedB1 WeakHandSpeedB1 Figure8SpeedB2 CrossoverSpeedB1 BehindTheBackSpeedB1 "
			+ "TwoBallSpeedB1 TwoBallVSpeedB2 DominantHandPowerB3 WeakHandPowerB3 FrontCrossoverPowerB4 BehindTheBackPowerB4 "
			+ "TwoBallPowerB4 TwoBallVPowerB4 FreeThrowS0 StandStill15ftS1 OffTheDribble15ftS0 OffTheMove15ftS1 StandStill20ftS2 "
			+ "OffTheDribble20ftS0 OffTheMove20ftS3";
	/** Pass marks per workout+level: control, intensity, dribbles, total shots, accuracy %, release time (s). */
	private static final String SM = "DominantHandSpeed1 80,0,60;WeakHandSpeed1 80,0,60;CrossoverSpeed1 80,0,35;BehindTheBackSpeed1 80,0,30;"
			+ "TwoBallSpeed1 80,0,40;DominantHandSpeed2 90,0,90;WeakHandSpeed2 90,0,90;CrossoverSpeed2 90,0,75;BehindTheBackSpeed2 90,0,60;"
			+ "Figure8Speed2 90,0,70;TwoBallVSpeed2 90,0,60;TwoBallSpeed2 90,0,75;DominantHandSpeed3 95,0,130;WeakHandSpeed3 95,0,120;"
			+ "CrossoverSpeed3 95,0,110;BehindTheBackSpeed3 95,0,95;Figure8Speed3 95,0,100;TwoBallVSpeed3 95,0,95;TwoBallSpeed3 95,0,120;"
			+ "DominantHandSpeed4 97,0,150;WeakHandSpeed4 97,0,150;CrossoverSpeed4 97,0,130;BehindTheBackSpeed4 97,0,110;Figure8Speed4 97,0,120;"
			+ "TwoBallVSpeed4 97,0,110;TwoBallSpeed4 97,0,135;DominantHandPower3 90,4,80;DominantHandPower4 97,5.5,90;WeakHandPower3 90,4,80;"
			+ "WeakHandPower4 97,5.5,90;FrontCrossoverPower4 97,5.5,75;BehindTheBackPower4 97,5.5,60;TwoBallVPower4 97,5.5,60;"
			+ "TwoBallPower4 97,5.5,100;StandStill15ft1 0,0,0,10,40,.9;OffTheMove15ft1 0,0,0,10,40,.9;StandStill15ft2 0,0,0,10,50,.85;"
			+ "OffTheMove15ft2 0,0,0,10,50,.85;StandStill20ft2 0,0,0,10,50,.85;StandStill15ft3 0,0,0,10,70,.75;OffTheMove15ft3 0,0,0,10,70,.75;"
			+ "StandStill20ft3 0,0,0,10,60,.75;OffTheMove20ft3 0,0,0,10,60,.8;StandStill15ft4 0,0,0,20,95,.7;OffTheMove15ft4 0,0,0,20,90,.75;"
			+ "StandStill20ft4 0,0,0,20,95,.75;OffTheMove20ft4 0,0,0,20,70,.75";
	/** DrillTypes other than the workout ones, ball handling first. */
	private static final String DT = "SkillTrainingConsecutiveDribbles SkillTrainingDribblePower CompeteMuscleBall CompeteRapidFire "
			+ "ChallengeMuscleBall ChallengeRapidFire | SkillTrainingShotSpeed SkillTrainingShotArc SkillTrainingShotArcAndSpeed "
			+ "SkillTrainingShotBackspin CompeteShootersTouch CompeteLightningFast CompeteFreeThrow ChallengeShootersTouch "
			+ "ChallengeLightningFast ChallengeFreeThrow";
	private static final String[] PF = {"name", "height", "preferMetric", "dob", "gender", "picture"};
	private static final Map<String, String> TT = new LinkedHashMap<String, String>();
	private static final Map<String, Integer> MIN = new HashMap<String, Integer>();
	private static final Map<String, double[]> M = new HashMap<String, double[]>();

	static {
		for (String w : WT.split(" ")) {
			int n = w.length();
			TT.put(w.substring(0, n - 2), w.charAt(n - 2) == 'B' ? BH : SH);
			MIN.put(w.substring(0, n - 2), w.charAt(n - 1) - '0');
		}
		for (String e : SM.split(";")) {
			String[] kv = e.split(" "), v = kv[1].split(",");
			double[] d = new double[6];
			for (int i = 0; i < v.length; i++) {
				d[i] = Double.parseDouble(v[i]);
			}
			M.put(kv[0], d);
		}
	}

	private HttpServer http;
	private int port;
	private final Random rnd = new Random();
	private final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>(), players = new HashMap<String, JsonObject>();
	private final Map<String, String> emails = new HashMap<String, String>(), passwords = new HashMap<String, String>(),
			sessions = new HashMap<String, String>(), owner = new HashMap<String, String>(), links = new HashMap<String, String>();
	private final Map<String, JsonObject> stats = new HashMap<String, JsonObject>(), best = new HashMap<String, JsonObject>(),
			balls = new HashMap<String, JsonObject>(), compete = new LinkedHashMap<String, JsonObject>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>(), files = new HashMap<String, byte[]>(),
			videoFiles = new LinkedHashMap<String, byte[]>();
	private final List<JsonObject> videos = new ArrayList<JsonObject>(), records = new ArrayList<JsonObject>();
	private int pictureVersion;

	public ApiServer() {
		for (Map.Entry<String, String> w : TT.entrySet()) {
			video("Workout", w.getValue().equals(BH) ? "WorkoutDribbling" : "WorkoutShooting", w.getKey(), w.getValue());
		}
		String[] dt = DT.split(" \\| ");
		for (int t = 0; t < 2; t++) {
			for (String d : dt[t].split(" ")) {
				video(d.replaceAll("^(SkillTraining|Compete|Challenge).*", "$1"), d, null, t == 0 ? BH : SH);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("API server stand-in on http://localhost:" + (args.length > 0 ? args[0] : "18080") + "/");
		Thread.currentThread().join();
	}

	public ApiServer start(int port) throws IOException {
		this.port = port;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** Stored create records (workout, quicktraining, challenge, compete, devicevalidator) of one kind, for checks. */
	public synchronized List<JsonObject> records(String kind) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject o : records) {
			if (o.get("kind").getAsString().equals(kind)) {
				r.add(o);
			}
		}
		return r;
	}

	// === HTTP

	@Override
	public synchronized void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			int f = path.indexOf("/files/");
			if (f >= 0) {
				file(x, path.substring(f + 7));
				return;
			}
			JsonObject r;
			try {
				Map<String, String> a = args(x);
				String[] s = path.split("/");
				r = call(s.length < 2 ? path : s[s.length - 2] + "/" + s[s.length - 1], a, x);
			} catch (RuntimeException e) {
				r = new JsonObject();
				r.addProperty("status", "Error");
				r.addProperty("error", e instanceof Fail ? e.getMessage() : "Bad request: " + e);
				r.add("data", JsonNull.INSTANCE);
			}
			send(x, 200, "application/json; charset=utf-8", G.toJson(r).getBytes(UTF_8), null);
		} finally {
			x.close();
		}
	}

	private void send(HttpExchange x, int code, String type, byte[] b, String etag) throws IOException {
		if (type != null) {
			x.getResponseHeaders().set("Content-Type", type);
		}
		if (etag != null) {
			x.getResponseHeaders().set("ETag", etag);
		}
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
	}

	private void file(HttpExchange x, String name) throws IOException {
		boolean pic = name.startsWith("picture/");
		String key = name.replaceAll("^(picture|video)/|\\.mp4$", "");
		byte[] b = pic ? pictures.get(key) : videoFiles.get(key);
		String etag = b == null ? null : "\"" + key + "-" + (pic ? pictureVersion : 0) + "\"";
		if (b == null) {
			send(x, 404, null, new byte[0], null);
		} else if (etag.equals(x.getRequestHeaders().getFirst("If-None-Match"))) {
			send(x, 304, null, new byte[0], etag);
		} else {
			send(x, 200, pic ? "image/png" : "video/mp4", b, etag);
		}
	}

	/** Query string, form body and multipart fields in one map; multipart files go to {@link #files}. */
	private Map<String, String> args(HttpExchange x) throws IOException {
		Map<String, String> a = new TreeMap<String, String>();
		files.clear();
		form(a, x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			String s = new String(body, ISO_8859_1);
			for (String part : s.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1")))) {
				int h = part.indexOf("\r\n\r\n"), skip = 4;
				if (h < 0) {
					h = part.indexOf("\n\n");
					skip = 2;
				}
				Matcher m = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (m.find()) {
					String v = part.substring(h + skip);
					v = v.substring(0, v.length() - (v.endsWith("\r\n") ? 2 : v.endsWith("\n") ? 1 : 0));
					if (part.substring(0, h).contains("filename=")) {
						files.put(m.group(1), v.getBytes(ISO_8859_1));
					} else {
						a.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
					}
				}
			}
		} else {
			form(a, new String(body, UTF_8));
		}
		return a;
	}

	private static void form(Map<String, String> a, String s) {
		if (s != null && s.length() > 0) {
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				a.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
			}
		}
	}

	// === Endpoints

	private JsonObject call(String ep, Map<String, String> a, HttpExchange x) {
		String key = x.getRequestHeaders().getFirst("X-Api-Key");
		if (key == null || key.isEmpty()) {
			throw new Fail("Missing API key");
		}
		boolean open = ep.equals("server/getVersion") || ep.equals("useraccount/create") || ep.equals("useraccount/resetPasswordByEmail")
				|| ep.startsWith("useraccount/login");
		String session = x.getRequestHeaders().getFirst("X-Session"), acct = null;
		if (session == null || session.isEmpty()) {
			session = a.get("session");
		}
		if (!open && session != null && !session.isEmpty()) {
			acct = sessions.get(session);
			if (acct == null) {
				throw new Fail("Invalid session");
			}
		}
		if (!open && acct == null && !ep.equals("video/list") && !ep.equals("devicevalidator/createResult")) {
			throw new Fail("Not logged in");
		}
		String base = "http://" + (x.getRequestHeaders().getFirst("Host") != null ? x.getRequestHeaders().getFirst("Host") : "localhost:" + port) + "/";
		String pid = a.get("playerId");
		switch (ep) {
		case "server/getVersion": {
			JsonObject r = ok(null);
			r.addProperty("version", VERSION);
			return r;
		}
		case "useraccount/create": {
			String email = need(a, "email"), low = email.toLowerCase(Locale.ROOT);
			if (emails.containsKey(low)) {
				throw new Fail("An account with this e-mail already exists");
			}
			JsonObject p = player(a.get("name"));
			for (String k : PF) {
				if (a.containsKey(k)) {
					set(p, k, a.get(k));
				}
			}
			JsonObject acc = account(email, p);
			String id = acc.get("id").getAsString();
			for (String k : new String[] {"address", "city", "state", "zip", "country"}) {
				str(acc.getAsJsonObject("address"), k, a.get(k));
			}
			str(acc, "phone", a.get("phone"));
			emails.put(low, id);
			passwords.put(id, need(a, "password"));
			return ok(login(id));
		}
		case "useraccount/login": {
			String id = emails.get(need(a, "email").toLowerCase(Locale.ROOT));
			if (id == null || !passwords.get(id).equals(a.get("password"))) {
				throw new Fail("Wrong e-mail or password");
			}
			return ok(login(id));
		}
		case "useraccount/loginWithFacebook":
			return ok(login(social("facebook", a)));
		case "useraccount/loginWithGooglePlus":
			return ok(login(social("googlePlus", a)));
		case "useraccount/loginWithTwitter":
			return ok(login(social("twitter", a)));
		case "useraccount/linkWithFacebook":
			return ok(link(acct, "facebook", a));
		case "useraccount/linkWithGooglePlus":
			return ok(link(acct, "googlePlus", a));
		case "useraccount/linkWithTwitter":
			return ok(link(acct, "twitter", a));
		case "useraccount/get":
			return ok(accounts.get(acct));
		case "useraccount/resetPasswordByEmail":
			if (!emails.containsKey(need(a, "email").toLowerCase(Locale.ROOT))) {
				throw new Fail("No account with this e-mail");
			}
			return ok(null);
		case "useraccount/update":
			for (Map.Entry<String, String> e : a.entrySet()) {
				if (e.getKey().matches("address|city|state|zip|country")) {
					str(accounts.get(acct).getAsJsonObject("address"), e.getKey(), e.getValue().isEmpty() ? null : e.getValue());
				} else if (e.getKey().equals("phone")) {
					str(accounts.get(acct), "phone", e.getValue().isEmpty() ? null : e.getValue());
				}
			}
			return ok(null);
		case "player/list":
			return ok(accounts.get(acct).get("players"));
		case "player/get":
			return ok(own(acct, pid));
		case "player/update": {
			JsonObject p = own(acct, pid);
			for (String k : PF) {
				if (a.containsKey(k)) {
					set(p, k, a.get(k));
				}
			}
			if (files.containsKey("picture")) {
				pictures.put(pid, files.get("picture"));
				p.addProperty("picture", base + "files/picture/" + pid + "?v=" + ++pictureVersion);
			} else if ("".equals(a.get("picture"))) {
				pictures.remove(pid);
			}
			return ok(null);
		}
		case "playerstats/list": {
			JsonArray r = new JsonArray();
			for (JsonElement p : accounts.get(acct).getAsJsonArray("players")) {
				r.add(stats.get(p.getAsJsonObject().get("id").getAsString()));
			}
			return ok(r);
		}
		case "playerstats/push": {
			JsonObject s = stats.get(own(acct, pid).get("id").getAsString());
			for (String k : new String[] {"dribbles", "shots", "ballHandlingActivities", "shootingActivities"}) {
				add(s, k, n(a.get(k)));
			}
			return ok(null);
		}
		case "workout/create": {
			own(acct, pid);
			JsonObject d = drill(a), h = bestOf(pid), b = h.getAsJsonObject("best");
			d.addProperty("drillType", BH.equals(str(d, "trainingType")) ? "WorkoutDribbling" : "WorkoutShooting");
			played(pid, a, 0);
			int level = level(str(d, "levelType"));
			String k = str(d, "levelType") + str(d, "workoutType");
			if (level > 0 && TT.containsKey(str(d, "workoutType")) && currentLevel(b, str(d, "trainingType")) >= level
					&& (!b.has(k) || compare(b.getAsJsonObject(k), d) >= 0)) {
				b.add(k, d);
				h.addProperty("nms", System.currentTimeMillis());
			}
			record("workout", pid, d);
			return ok(null);
		}
		case "workout/listBestByPlayer":
			own(acct, pid);
			return ok(bestOf(pid));
		case "workout/clearWorkoutHistory":
			own(acct, pid);
			best.remove(pid);
			return ok(null);
		case "quicktraining/create":
		case "challenge/create": {
			JsonObject p = own(acct, pid), d = drill(a);
			played(pid, a, 0);
			if (ep.startsWith("challenge")) {
				p.addProperty("socialScore", p.get("socialScore").getAsLong() + n(a.get("score")));
			}
			record(ep.substring(0, ep.indexOf('/')), pid, d);
			return ok(null);
		}
		case "compete/create": {
			String[] ids = need(a, "playerIds").split(","), sc = a.get("scores").split(",");
			for (String id : ids) {
				own(acct, id);
			}
			for (int i = 0; i < ids.length; i++) {
				played(ids[i], a, i);
				for (int j = i + 1; j < ids.length; j++) {
					long si = n(sc[i]), sj = n(sc[j]);
					if (si != sj) {
						String w = si > sj ? ids[i] : ids[j], l = si > sj ? ids[j] : ids[i];
						JsonObject c = compete.get(w + "|" + l);
						if (c == null) {
							c = new JsonObject();
							c.addProperty("wonDribbling", 0);
							c.addProperty("wonShooting", 0);
							c.addProperty("winnerPlayerId", w);
							c.addProperty("loserPlayerId", l);
							compete.put(w + "|" + l, c);
						}
						add(c, BH.equals(training(a)) ? "wonDribbling" : "wonShooting", 1);
					}
				}
			}
			JsonObject r = new JsonObject();
			for (Map.Entry<String, String> e : a.entrySet()) {
				r.addProperty(e.getKey(), e.getValue());
			}
			record("compete", null, r);
			return ok(null);
		}
		case "compete/listCompeteStats":
		case "compete/clearCompeteStats": {
			own(acct, pid);
			JsonArray r = new JsonArray();
			for (JsonObject c : compete.values()) {
				if (pid.equals(str(c, "winnerPlayerId")) || pid.equals(str(c, "loserPlayerId"))) {
					if (ep.endsWith("clearCompeteStats")) {
						c.addProperty("wonDribbling", 0);
						c.addProperty("wonShooting", 0);
					}
					JsonObject o = c.deepCopy();
					o.add("winner", players.get(str(c, "winnerPlayerId")));
					o.add("loser", players.get(str(c, "loserPlayerId")));
					r.add(o);
				}
			}
			return ok(ep.endsWith("clearCompeteStats") ? null : r);
		}
		case "ball/update": {
			String id = need(a, "ballId");
			JsonObject bs = balls.get(acct), b;
			if (bs == null) {
				balls.put(acct, bs = new JsonObject());
			}
			if ((b = bs.getAsJsonObject(id)) == null) {
				b = new JsonObject();
				b.addProperty("id", id);
				b.add("name", JsonNull.INSTANCE);
				b.addProperty("lastConnectedOn", 0);
				b.addProperty("connectionCounter", 0);
				bs.add(id, b);
			}
			str(b, "name", a.containsKey("name") ? a.get("name") : str(b, "name"));
			if (a.containsKey("lastConnectedOn")) {
				b.addProperty("lastConnectedOn", n(a.get("lastConnectedOn")));
			}
			add(b, "connectionCounter", n(a.get("connectionCounterInc")));
			return ok(null);
		}
		case "ball/get": {
			JsonObject bs = balls.get(acct);
			if (bs == null || !bs.has(need(a, "ballId"))) {
				throw new Fail("Unknown ball");
			}
			return ok(bs.get(a.get("ballId")));
		}
		case "ball/list": {
			JsonArray r = new JsonArray();
			if (balls.containsKey(acct)) {
				for (Map.Entry<String, JsonElement> e : balls.get(acct).entrySet()) {
					r.add(e.getValue());
				}
			}
			return ok(r);
		}
		case "devicevalidator/createResult": {
			JsonObject r = new JsonObject();
			r.addProperty("accountId", acct);
			for (Map.Entry<String, String> e : a.entrySet()) {
				r.addProperty(e.getKey(), e.getValue());
			}
			record("devicevalidator", null, r);
			return ok(null);
		}
		case "video/list": {
			Map<String, JsonArray> byType = new LinkedHashMap<String, JsonArray>();
			for (JsonObject v : videos) {
				JsonObject o = v.deepCopy();
				String t = o.remove("activity").getAsString();
				o.addProperty("url", base + "files/video/" + str(o, "etag") + ".mp4");
				if (!byType.containsKey(t)) {
					byType.put(t, new JsonArray());
				}
				byType.get(t).add(o);
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
				JsonObject m = new JsonObject();
				m.add(e.getKey(), e.getValue());
				list.add(m);
			}
			JsonObject d = new JsonObject();
			d.add("videos", list);
			return ok(d);
		}
		default:
			throw new Fail("Unknown service " + ep);
		}
	}

	// === Accounts and players

	private JsonObject account(String email, JsonObject first) {
		JsonObject acc = new JsonObject();
		String id = id("u");
		acc.addProperty("id", id);
		acc.addProperty("email", email);
		acc.addProperty("createdOn", System.currentTimeMillis());
		JsonArray ps = new JsonArray();
		for (int i = 1; i <= 4; i++) {
			JsonObject p = i == 1 ? first : player("Player " + i);
			String pid = id("p");
			p.addProperty("id", pid);
			p.addProperty("position", i);
			ps.add(p);
			players.put(pid, p);
			owner.put(pid, id);
			JsonObject s = new JsonObject();
			s.addProperty("id", "s" + pid);
			s.addProperty("playerId", pid);
			for (String k : new String[] {"dribbles", "shots", "ballHandlingActivities", "shootingActivities"}) {
				s.addProperty(k, 0);
			}
			stats.put(pid, s);
		}
		acc.add("players", ps);
		acc.add("address", new JsonObject());
		acc.add("networks", new JsonObject());
		accounts.put(id, acc);
		return acc;
	}

	private static JsonObject player(String name) {
		JsonObject p = new JsonObject();
		p.add("id", JsonNull.INSTANCE);
		p.addProperty("name", name);
		for (String k : PF) {
			if (!k.equals("name")) {
				set(p, k, "");
			}
		}
		p.addProperty("socialScore", 0);
		return p;
	}

	/** Sets a player field from its form value; "" resets it. */
	private static void set(JsonObject p, String k, String v) {
		if (k.equals("height")) {
			p.addProperty(k, n(v));
		} else if (k.equals("preferMetric")) {
			p.addProperty(k, Boolean.parseBoolean(v));
		} else if (k.equals("dob")) {
			p.add(k, v.isEmpty() ? JsonNull.INSTANCE : G.toJsonTree(n(v)));
		} else {
			str(p, k, v.isEmpty() ? null : v);
		}
	}

	private JsonObject own(String acct, String pid) {
		if (pid == null || !acct.equals(owner.get(pid))) {
			throw new Fail("Unknown player " + pid);
		}
		return players.get(pid);
	}

	private JsonObject login(String acct) {
		String s = UUID.randomUUID().toString();
		sessions.put(s, acct);
		JsonObject d = new JsonObject();
		d.addProperty("session", s);
		d.add("userAccount", accounts.get(acct));
		return d;
	}

	/** Social identity: the token names the user (Google+: the token is the e-mail, "@gmail.com" added if it has no "@"). */
	private static String who(String net, String token) {
		return net.equals("googlePlus") && !token.contains("@") ? token + "@gmail.com" : token;
	}

	private String social(String net, Map<String, String> a) {
		String t = need(a, "accessToken"), acct = links.get(net + ":" + t);
		if (net.equals("twitter")) {
			need(a, "accessTokenSecret");
		}
		if (acct == null) {
			acct = account(net.equals("googlePlus") ? who(net, t) : null, player(who(net, t))).get("id").getAsString();
			link(acct, net, a);
		}
		return acct;
	}

	private JsonObject link(String acct, String net, Map<String, String> a) {
		JsonObject nets = accounts.get(acct).getAsJsonObject("networks");
		String t = a.get("accessToken") == null ? "" : a.get("accessToken");
		if (!t.isEmpty() && links.containsKey(net + ":" + t) && !acct.equals(links.get(net + ":" + t))) {
			throw new Fail("This " + net + " account is linked to another user");
		}
		for (Iterator<Map.Entry<String, String>> it = links.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, String> e = it.next();
			if (e.getKey().startsWith(net + ":") && e.getValue().equals(acct)) {
				it.remove();
			}
		}
		if (t.isEmpty()) {
			nets.remove(net);
		} else {
			JsonObject n = new JsonObject();
			n.addProperty(net.equals("googlePlus") ? "email" : "name", who(net, t));
			nets.add(net, n);
			links.put(net + ":" + t, acct);
		}
		return accounts.get(acct);
	}

	// === Activities

	private static String training(Map<String, String> a) {
		return a.containsKey("trainingType") ? a.get("trainingType") : a.containsKey("dribbles") ? BH : a.containsKey("totalShots") ? SH : null;
	}

	/** Adds one drill (the i-th value of csv fields) to a player's stats, as the app does locally. */
	private void played(String pid, Map<String, String> a, int i) {
		JsonObject s = stats.get(pid);
		String tt = training(a);
		if (!Boolean.parseBoolean(a.get("canceled")) && tt != null) {
			add(s, BH.equals(tt) ? "ballHandlingActivities" : "shootingActivities", 1);
		}
		add(s, "dribbles", n(at(a.get("dribbles"), i)) / 10);
		add(s, "shots", n(at(a.get("totalShots"), i)));
	}

	private static JsonObject drill(Map<String, String> a) {
		JsonObject d = new JsonObject();
		str(d, "trainingType", training(a));
		for (String k : new String[] {"workoutType", "levelType", "shootingDistance"}) {
			str(d, k, a.get(k));
		}
		for (String k : new String[] {"startedAt", "duration", "score", "control", "intensity", "dribbles", "dribbleStreaks",
				"totalShots", "accurateShots", "releaseTime", "shotArc", "shotBackspin"}) {
			d.addProperty(k, n(a.containsKey(k) || !k.equals("dribbleStreaks") ? a.get(k) : a.get("dribbleSteaks")));
		}
		d.addProperty("canceled", Boolean.parseBoolean(a.get("canceled")));
		for (String k : new String[] {"focusTypes", "ballIds"}) {
			if (a.get(k) != null && !a.get(k).isEmpty()) {
				d.add(k, G.toJsonTree(a.get(k).split(",")));
			}
		}
		if (a.containsKey("latitude")) {
			JsonObject g = new JsonObject();
			g.addProperty("latitude", Float.parseFloat(a.get("latitude")));
			g.addProperty("longitude", Float.parseFloat(a.get("longitude")));
			d.add("geolocation", g);
		}
		return d;
	}

	private void record(String kind, String pid, JsonObject data) {
		JsonObject r = new JsonObject();
		r.addProperty("kind", kind);
		r.addProperty("playerId", pid);
		r.addProperty("receivedAt", System.currentTimeMillis());
		r.add("data", data);
		records.add(r);
	}

	private JsonObject bestOf(String pid) {
		JsonObject h = best.get(pid);
		if (h == null) {
			h = new JsonObject();
			h.addProperty("id", "b" + pid);
			h.addProperty("nms", 0);
			h.addProperty("playerId", pid);
			h.add("best", new JsonObject());
			best.put(pid, h);
		}
		return h;
	}

	// === Workout rules (same as the app's WorkoutBestHistory, SuccessVisitor, WorkoutDataComparator)

	private static int level(String name) {
		for (int i = 1; i < LV.length; i++) {
			if (LV[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	private static int currentLevel(JsonObject b, String tt) {
		int c = 1;
		while (c < 4 && completed(b, c, tt)) {
			c++;
		}
		return c;
	}

	private static boolean completed(JsonObject b, int c, String tt) {
		for (String w : TT.keySet()) {
			if (MIN.get(w) > 0 && c >= MIN.get(w) && (tt == null || tt.equals(TT.get(w)))) {
				JsonObject d = b.getAsJsonObject(LV[c] + w);
				if (d == null || !passed(d)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean passed(JsonObject d) {
		double[] m = M.get(str(d, "workoutType") + level(str(d, "levelType")));
		String tt = str(d, "trainingType");
		if (m == null) {
			return false;
		} else if (BH.equals(tt)) {
			return m[0] <= i(d, "control") && m[2] <= i(d, "dribbles") / 10 && m[1] <= i(d, "intensity") / 512d;
		}
		int tot = i(d, "totalShots");
		return SH.equals(tt) && m[3] <= tot && m[4] <= (tot == 0 ? 0 : Math.round(i(d, "accurateShots") / (double) tot * 100d))
				&& m[5] >= i(d, "releaseTime") / 1000d;
	}

	/** Negative when l ranks first, positive when r does. */
	private static int compare(JsonObject l, JsonObject r) {
		boolean pl = passed(l), pr = passed(r), bh = BH.equals(TT.get(str(r, "workoutType")));
		double[] m = M.get(str(r, "workoutType") + level(str(r, "levelType")));
		if (pl != pr) {
			return pl ? -1 : 1;
		}
		return bh && (m == null || m[1] == 0) ? i(r, "dribbles") / 10 - i(l, "dribbles") / 10 : score(r, bh) - score(l, bh);
	}

	private static int score(JsonObject d, boolean bh) {
		if (bh) {
			return i(d, "dribbles") / 10 == 0 ? -1 : i(d, "dribbles") / 10 + (int) (2 * (i(d, "intensity") / 512d));
		}
		int tot = i(d, "totalShots"), acc = i(d, "accurateShots");
		double t = i(d, "releaseTime") / 1000d;
		if (tot == 0) {
			return -1;
		}
		int rt = t <= 0.70 ? 3 : t < 0.80 ? 2 : t < 0.85 ? 1 : t < 0.95 ? 0 : t < 1.00 ? -1 : -2;
		return acc == 0 ? 0 : 10 * acc + (t != 0 ? rt * tot : 0);
	}

	// === Helpers

	private void video(String activity, String drill, String workout, String tt) {
		for (int solo = 0; solo < (tt.equals(SH) ? 2 : 1); solo++) {
			JsonObject v = new JsonObject();
			String etag = "v" + (videos.size() + 1);
			v.addProperty("activity", activity);
			v.addProperty("etag", etag);
			v.addProperty("drillType", drill);
			v.addProperty("workoutType", workout);
			v.add("levelType", JsonNull.INSTANCE);
			v.addProperty("solo", solo == 1);
			videos.add(v);
			byte[] label = (drill + " " + workout + " solo=" + (solo == 1)).getBytes(UTF_8);
			ByteBuffer b = ByteBuffer.allocate(32 + label.length);
			b.putInt(24).put("ftypisom".getBytes(ISO_8859_1)).putInt(512).put("isommp41".getBytes(ISO_8859_1));
			b.putInt(8 + label.length).put("free".getBytes(ISO_8859_1)).put(label);
			videoFiles.put(etag, b.array());
		}
	}

	private String id(String prefix) {
		return prefix + Long.toHexString(rnd.nextLong() & 0xffffffffffL);
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("status", "Ok");
		r.add("error", JsonNull.INSTANCE);
		r.add("data", data == null ? JsonNull.INSTANCE : data);
		return r;
	}

	private static String need(Map<String, String> a, String k) {
		if (a.get(k) == null || a.get(k).isEmpty()) {
			throw new Fail("Missing " + k);
		}
		return a.get(k);
	}

	private static String at(String csv, int i) {
		String[] v = csv == null ? new String[0] : csv.split(",");
		return i < v.length ? v[i] : null;
	}

	private static long n(String v) {
		if (v == null || v.trim().isEmpty()) {
			return 0;
		}
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(v.trim());
		}
	}

	private static int i(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	private static void str(JsonObject o, String k, String v) {
		o.add(k, v == null ? JsonNull.INSTANCE : G.toJsonTree(v));
	}

	private static void add(JsonObject o, String k, long v) {
		o.addProperty(k, o.get(k).getAsLong() + v);
	}

	private static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}
}
