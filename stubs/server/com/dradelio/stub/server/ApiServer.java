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
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final String BALL_HANDLING = "BallHandling", SHOOTING = "Shooting";
	private static final String[] LEVELS = {"None", "Playground", "PrepStar", "CollegeStar", "Pro"};
	/** DrillTypes other than the workout ones, by training. */
	private static final String[] BALL_HANDLING_DRILLS = {"SkillTrainingConsecutiveDribbles", "SkillTrainingDribblePower",
			"CompeteMuscleBall", "CompeteRapidFire", "ChallengeMuscleBall", "ChallengeRapidFire"};
	private static final String[] SHOOTING_DRILLS = {"SkillTrainingShotSpeed", "SkillTrainingShotArc", "SkillTrainingShotArcAndSpeed",
			"SkillTrainingShotBackspin", "CompeteShootersTouch", "CompeteLightningFast", "CompeteFreeThrow", "ChallengeShootersTouch",
			"ChallengeLightningFast", "ChallengeFreeThrow"};
	private static final String[] PLAYER_FIELDS = {"name", "height", "preferMetric", "dob", "gender", "picture"};
	/** WorkoutType: its training, in the order of the video list. */
	private static final Map<String, String> WORKOUT_TRAINING = new LinkedHashMap<String, String>();
	/** WorkoutType: the lowest level that offers it (0 = never). */
	private static final Map<String, Integer> LOWEST_LEVEL = new HashMap<String, Integer>();
	/** Pass marks per workout+level: control, intensity, dribbles, total shots, accuracy %, release time (s). */
	private static final Map<String, double[]> PASS_MARKS = new HashMap<String, double[]>();

	static {
		// workout type, training, lowest level
		workout("DominantHandSpeed", BALL_HANDLING, 1);
		workout("WeakHandSpeed", BALL_HANDLING, 1);
		workout("Figure8Speed", BALL_HANDLING, 2);
		workout("CrossoverSpeed", BALL_HANDLING, 1);
		workout("BehindTheBackSpeed", BALL_HANDLING, 1);
		workout("TwoBallSpeed", BALL_HANDLING, 1);
		workout("TwoBallVSpeed", BALL_HANDLING, 2);
		workout("DominantHandPower", BALL_HANDLING, 3);
		workout("WeakHandPower", BALL_HANDLING, 3);
		workout("FrontCrossoverPower", BALL_HANDLING, 4);
		workout("BehindTheBackPower", BALL_HANDLING, 4);
		workout("TwoBallPower", BALL_HANDLING, 4);
		workout("TwoBallVPower", BALL_HANDLING, 4);
		workout("FreeThrow", SHOOTING, 0);
		workout("StandStill15ft", SHOOTING, 1);
		workout("OffTheDribble15ft", SHOOTING, 0);
		workout("OffTheMove15ft", SHOOTING, 1);
		workout("StandStill20ft", SHOOTING, 2);
		workout("OffTheDribble20ft", SHOOTING, 0);
		workout("OffTheMove20ft", SHOOTING, 3);
		// ball handling: workout type, level, control %, intensity (g), dribbles
		dribblingMarks("DominantHandSpeed", 1, 80, 0, 60);
		dribblingMarks("WeakHandSpeed", 1, 80, 0, 60);
		dribblingMarks("CrossoverSpeed", 1, 80, 0, 35);
		dribblingMarks("BehindTheBackSpeed", 1, 80, 0, 30);
		dribblingMarks("TwoBallSpeed", 1, 80, 0, 40);
		dribblingMarks("DominantHandSpeed", 2, 90, 0, 90);
		dribblingMarks("WeakHandSpeed", 2, 90, 0, 90);
		dribblingMarks("CrossoverSpeed", 2, 90, 0, 75);
		dribblingMarks("BehindTheBackSpeed", 2, 90, 0, 60);
		dribblingMarks("Figure8Speed", 2, 90, 0, 70);
		dribblingMarks("TwoBallVSpeed", 2, 90, 0, 60);
		dribblingMarks("TwoBallSpeed", 2, 90, 0, 75);
		dribblingMarks("DominantHandSpeed", 3, 95, 0, 130);
		dribblingMarks("WeakHandSpeed", 3, 95, 0, 120);
		dribblingMarks("CrossoverSpeed", 3, 95, 0, 110);
		dribblingMarks("BehindTheBackSpeed", 3, 95, 0, 95);
		dribblingMarks("Figure8Speed", 3, 95, 0, 100);
		dribblingMarks("TwoBallVSpeed", 3, 95, 0, 95);
		dribblingMarks("TwoBallSpeed", 3, 95, 0, 120);
		dribblingMarks("DominantHandSpeed", 4, 97, 0, 150);
		dribblingMarks("WeakHandSpeed", 4, 97, 0, 150);
		dribblingMarks("CrossoverSpeed", 4, 97, 0, 130);
		dribblingMarks("BehindTheBackSpeed", 4, 97, 0, 110);
		dribblingMarks("Figure8Speed", 4, 97, 0, 120);
		dribblingMarks("TwoBallVSpeed", 4, 97, 0, 110);
		dribblingMarks("TwoBallSpeed", 4, 97, 0, 135);
		dribblingMarks("DominantHandPower", 3, 90, 4, 80);
		dribblingMarks("DominantHandPower", 4, 97, 5.5, 90);
		dribblingMarks("WeakHandPower", 3, 90, 4, 80);
		dribblingMarks("WeakHandPower", 4, 97, 5.5, 90);
		dribblingMarks("FrontCrossoverPower", 4, 97, 5.5, 75);
		dribblingMarks("BehindTheBackPower", 4, 97, 5.5, 60);
		dribblingMarks("TwoBallVPower", 4, 97, 5.5, 60);
		dribblingMarks("TwoBallPower", 4, 97, 5.5, 100);
		// shooting: workout type, level, total shots, accuracy %, release time (s)
		shootingMarks("StandStill15ft", 1, 10, 40, .9);
		shootingMarks("OffTheMove15ft", 1, 10, 40, .9);
		shootingMarks("StandStill15ft", 2, 10, 50, .85);
		shootingMarks("OffTheMove15ft", 2, 10, 50, .85);
		shootingMarks("StandStill20ft", 2, 10, 50, .85);
		shootingMarks("StandStill15ft", 3, 10, 70, .75);
		shootingMarks("OffTheMove15ft", 3, 10, 70, .75);
		shootingMarks("StandStill20ft", 3, 10, 60, .75);
		shootingMarks("OffTheMove20ft", 3, 10, 60, .8);
		shootingMarks("StandStill15ft", 4, 20, 95, .7);
		shootingMarks("OffTheMove15ft", 4, 20, 90, .75);
		shootingMarks("StandStill20ft", 4, 20, 95, .75);
		shootingMarks("OffTheMove20ft", 4, 20, 70, .75);
	}

	private static void workout(String workoutType, String training, int lowestLevel) {
		WORKOUT_TRAINING.put(workoutType, training);
		LOWEST_LEVEL.put(workoutType, lowestLevel);
	}

	private static void dribblingMarks(String workoutType, int level, double control, double intensity, double dribbles) {
		PASS_MARKS.put(workoutType + level, new double[] {control, intensity, dribbles, 0, 0, 0});
	}

	private static void shootingMarks(String workoutType, int level, double totalShots, double accuracy, double releaseTime) {
		PASS_MARKS.put(workoutType + level, new double[] {0, 0, 0, totalShots, accuracy, releaseTime});
	}

	private HttpServer http;
	private int port;
	private final Random random = new Random();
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
		for (Map.Entry<String, String> workout : WORKOUT_TRAINING.entrySet()) {
			video("Workout", workout.getValue().equals(BALL_HANDLING) ? "WorkoutDribbling" : "WorkoutShooting", workout.getKey(), workout.getValue());
		}
		for (String drill : BALL_HANDLING_DRILLS) {
			video(activityOf(drill), drill, null, BALL_HANDLING);
		}
		for (String drill : SHOOTING_DRILLS) {
			video(activityOf(drill), drill, null, SHOOTING);
		}
	}

	/** The activity a drill type belongs to: SkillTraining, Compete or Challenge. */
	private static String activityOf(String drillType) {
		return drillType.replaceAll("^(SkillTraining|Compete|Challenge).*", "$1");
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
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : records) {
			if (record.get("kind").getAsString().equals(kind)) {
				found.add(record);
			}
		}
		return found;
	}

	// === HTTP

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			int filesAt = path.indexOf("/files/");
			if (filesAt >= 0) {
				file(exchange, path.substring(filesAt + 7));
				return;
			}
			JsonObject answer;
			try {
				Map<String, String> form = args(exchange);
				String[] segments = path.split("/");
				answer = call(segments.length < 2 ? path : segments[segments.length - 2] + "/" + segments[segments.length - 1], form, exchange);
			} catch (RuntimeException e) {
				answer = new JsonObject();
				answer.addProperty("status", "Error");
				answer.addProperty("error", e instanceof Fail ? e.getMessage() : "Bad request: " + e);
				answer.add("data", JsonNull.INSTANCE);
			}
			send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8), null);
		} finally {
			exchange.close();
		}
	}

	private void send(HttpExchange exchange, int code, String type, byte[] body, String etag) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		if (etag != null) {
			exchange.getResponseHeaders().set("ETag", etag);
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	private void file(HttpExchange exchange, String name) throws IOException {
		boolean picture = name.startsWith("picture/");
		String key = name.replaceAll("^(picture|video)/|\\.mp4$", "");
		byte[] content = picture ? pictures.get(key) : videoFiles.get(key);
		String etag = content == null ? null : "\"" + key + "-" + (picture ? pictureVersion : 0) + "\"";
		if (content == null) {
			send(exchange, 404, null, new byte[0], null);
		} else if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
			send(exchange, 304, null, new byte[0], etag);
		} else {
			send(exchange, 200, picture ? "image/png" : "video/mp4", content, etag);
		}
	}

	/** Query string, form body and multipart fields in one map; multipart files go to {@link #files}. */
	private Map<String, String> args(HttpExchange exchange) throws IOException {
		Map<String, String> form = new TreeMap<String, String>();
		files.clear();
		form(form, exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/")) {
			String text = new String(body, ISO_8859_1);
			for (String part : text.split(Pattern.quote("--" + contentType.replaceAll(".*boundary=\"?([^\";]*).*", "$1")))) {
				int headersEnd = part.indexOf("\r\n\r\n"), skip = 4;
				if (headersEnd < 0) {
					headersEnd = part.indexOf("\n\n");
					skip = 2;
				}
				Matcher name = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"").matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
				if (name.find()) {
					String value = part.substring(headersEnd + skip);
					value = value.substring(0, value.length() - (value.endsWith("\r\n") ? 2 : value.endsWith("\n") ? 1 : 0));
					if (part.substring(0, headersEnd).contains("filename=")) {
						files.put(name.group(1), value.getBytes(ISO_8859_1));
					} else {
						form.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
					}
				}
			}
		} else {
			form(form, new String(body, UTF_8));
		}
		return form;
	}

	private static void form(Map<String, String> form, String encoded) {
		if (encoded != null && encoded.length() > 0) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				form.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), UTF_8),
						equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), UTF_8));
			}
		}
	}

	// === Endpoints

	private JsonObject call(String endpoint, Map<String, String> form, HttpExchange exchange) {
		String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
		if (key == null || key.isEmpty()) {
			throw new Fail("Missing API key");
		}
		boolean open = endpoint.equals("server/getVersion") || endpoint.equals("useraccount/create")
				|| endpoint.equals("useraccount/resetPasswordByEmail") || endpoint.startsWith("useraccount/login");
		String session = exchange.getRequestHeaders().getFirst("X-Session"), accountId = null;
		if (session == null || session.isEmpty()) {
			session = form.get("session");
		}
		if (!open && session != null && !session.isEmpty()) {
			accountId = sessions.get(session);
			if (accountId == null) {
				throw new Fail("Invalid session");
			}
		}
		if (!open && accountId == null && !endpoint.equals("video/list") && !endpoint.equals("devicevalidator/createResult")) {
			throw new Fail("Not logged in");
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "localhost:" + port) + "/";
		String playerId = form.get("playerId");
		switch (endpoint) {
		case "server/getVersion": {
			JsonObject answer = ok(null);
			answer.addProperty("version", VERSION);
			return answer;
		}
		case "useraccount/create": {
			String email = need(form, "email"), lowerEmail = email.toLowerCase(Locale.ROOT);
			if (emails.containsKey(lowerEmail)) {
				throw new Fail("An account with this e-mail already exists");
			}
			JsonObject player = player(form.get("name"));
			for (String field : PLAYER_FIELDS) {
				if (form.containsKey(field)) {
					set(player, field, form.get(field));
				}
			}
			JsonObject account = account(email, player);
			String id = account.get("id").getAsString();
			for (String field : new String[] {"address", "city", "state", "zip", "country"}) {
				putString(account.getAsJsonObject("address"), field, form.get(field));
			}
			putString(account, "phone", form.get("phone"));
			emails.put(lowerEmail, id);
			passwords.put(id, need(form, "password"));
			return ok(login(id));
		}
		case "useraccount/login": {
			String id = emails.get(need(form, "email").toLowerCase(Locale.ROOT));
			if (id == null || !passwords.get(id).equals(form.get("password"))) {
				throw new Fail("Wrong e-mail or password");
			}
			return ok(login(id));
		}
		case "useraccount/loginWithFacebook":
			return ok(login(social("facebook", form)));
		case "useraccount/loginWithGooglePlus":
			return ok(login(social("googlePlus", form)));
		case "useraccount/loginWithTwitter":
			return ok(login(social("twitter", form)));
		case "useraccount/linkWithFacebook":
			return ok(link(accountId, "facebook", form));
		case "useraccount/linkWithGooglePlus":
			return ok(link(accountId, "googlePlus", form));
		case "useraccount/linkWithTwitter":
			return ok(link(accountId, "twitter", form));
		case "useraccount/get":
			return ok(accounts.get(accountId));
		case "useraccount/resetPasswordByEmail":
			if (!emails.containsKey(need(form, "email").toLowerCase(Locale.ROOT))) {
				throw new Fail("No account with this e-mail");
			}
			return ok(null);
		case "useraccount/update":
			for (Map.Entry<String, String> field : form.entrySet()) {
				String value = field.getValue().isEmpty() ? null : field.getValue();
				if (field.getKey().matches("address|city|state|zip|country")) {
					putString(accounts.get(accountId).getAsJsonObject("address"), field.getKey(), value);
				} else if (field.getKey().equals("phone")) {
					putString(accounts.get(accountId), "phone", value);
				}
			}
			return ok(null);
		case "player/list":
			return ok(accounts.get(accountId).get("players"));
		case "player/get":
			return ok(own(accountId, playerId));
		case "player/update": {
			JsonObject player = own(accountId, playerId);
			for (String field : PLAYER_FIELDS) {
				if (form.containsKey(field)) {
					set(player, field, form.get(field));
				}
			}
			if (files.containsKey("picture")) {
				pictures.put(playerId, files.get("picture"));
				player.addProperty("picture", base + "files/picture/" + playerId + "?v=" + ++pictureVersion);
			} else if ("".equals(form.get("picture"))) {
				pictures.remove(playerId);
			}
			return ok(null);
		}
		case "playerstats/list": {
			JsonArray list = new JsonArray();
			for (JsonElement player : accounts.get(accountId).getAsJsonArray("players")) {
				list.add(stats.get(player.getAsJsonObject().get("id").getAsString()));
			}
			return ok(list);
		}
		case "playerstats/push": {
			JsonObject playerStats = stats.get(own(accountId, playerId).get("id").getAsString());
			for (String field : new String[] {"dribbles", "shots", "ballHandlingActivities", "shootingActivities"}) {
				add(playerStats, field, number(form.get(field)));
			}
			return ok(null);
		}
		case "workout/create": {
			own(accountId, playerId);
			JsonObject drill = drill(form), history = bestOf(playerId), bestDrills = history.getAsJsonObject("best");
			drill.addProperty("drillType", BALL_HANDLING.equals(string(drill, "trainingType")) ? "WorkoutDribbling" : "WorkoutShooting");
			played(playerId, form, 0);
			int level = level(string(drill, "levelType"));
			String bestKey = string(drill, "levelType") + string(drill, "workoutType");
			if (level > 0 && WORKOUT_TRAINING.containsKey(string(drill, "workoutType"))
					&& currentLevel(bestDrills, string(drill, "trainingType")) >= level
					&& (!bestDrills.has(bestKey) || compare(bestDrills.getAsJsonObject(bestKey), drill) >= 0)) {
				bestDrills.add(bestKey, drill);
				history.addProperty("nms", System.currentTimeMillis());
			}
			record("workout", playerId, drill);
			return ok(null);
		}
		case "workout/listBestByPlayer":
			own(accountId, playerId);
			return ok(bestOf(playerId));
		case "workout/clearWorkoutHistory":
			own(accountId, playerId);
			best.remove(playerId);
			return ok(null);
		case "quicktraining/create":
		case "challenge/create": {
			JsonObject player = own(accountId, playerId), drill = drill(form);
			played(playerId, form, 0);
			if (endpoint.startsWith("challenge")) {
				player.addProperty("socialScore", player.get("socialScore").getAsLong() + number(form.get("score")));
			}
			record(endpoint.substring(0, endpoint.indexOf('/')), playerId, drill);
			return ok(null);
		}
		case "compete/create": {
			String[] ids = need(form, "playerIds").split(","), scores = form.get("scores").split(",");
			for (String id : ids) {
				own(accountId, id);
			}
			for (int i = 0; i < ids.length; i++) {
				played(ids[i], form, i);
				for (int j = i + 1; j < ids.length; j++) {
					long scoreI = number(scores[i]), scoreJ = number(scores[j]);
					if (scoreI != scoreJ) {
						String winner = scoreI > scoreJ ? ids[i] : ids[j], loser = scoreI > scoreJ ? ids[j] : ids[i];
						JsonObject standing = compete.get(winner + "|" + loser);
						if (standing == null) {
							standing = new JsonObject();
							standing.addProperty("wonDribbling", 0);
							standing.addProperty("wonShooting", 0);
							standing.addProperty("winnerPlayerId", winner);
							standing.addProperty("loserPlayerId", loser);
							compete.put(winner + "|" + loser, standing);
						}
						add(standing, BALL_HANDLING.equals(training(form)) ? "wonDribbling" : "wonShooting", 1);
					}
				}
			}
			JsonObject result = new JsonObject();
			for (Map.Entry<String, String> field : form.entrySet()) {
				result.addProperty(field.getKey(), field.getValue());
			}
			record("compete", null, result);
			return ok(null);
		}
		case "compete/listCompeteStats":
		case "compete/clearCompeteStats": {
			own(accountId, playerId);
			boolean clear = endpoint.endsWith("clearCompeteStats");
			JsonArray list = new JsonArray();
			for (JsonObject standing : compete.values()) {
				if (playerId.equals(string(standing, "winnerPlayerId")) || playerId.equals(string(standing, "loserPlayerId"))) {
					if (clear) {
						standing.addProperty("wonDribbling", 0);
						standing.addProperty("wonShooting", 0);
					}
					JsonObject shown = standing.deepCopy();
					shown.add("winner", players.get(string(standing, "winnerPlayerId")));
					shown.add("loser", players.get(string(standing, "loserPlayerId")));
					list.add(shown);
				}
			}
			return ok(clear ? null : list);
		}
		case "ball/update": {
			String id = need(form, "ballId");
			JsonObject accountBalls = balls.get(accountId), ball;
			if (accountBalls == null) {
				balls.put(accountId, accountBalls = new JsonObject());
			}
			if ((ball = accountBalls.getAsJsonObject(id)) == null) {
				ball = new JsonObject();
				ball.addProperty("id", id);
				ball.add("name", JsonNull.INSTANCE);
				ball.addProperty("lastConnectedOn", 0);
				ball.addProperty("connectionCounter", 0);
				accountBalls.add(id, ball);
			}
			putString(ball, "name", form.containsKey("name") ? form.get("name") : string(ball, "name"));
			if (form.containsKey("lastConnectedOn")) {
				ball.addProperty("lastConnectedOn", number(form.get("lastConnectedOn")));
			}
			add(ball, "connectionCounter", number(form.get("connectionCounterInc")));
			return ok(null);
		}
		case "ball/get": {
			JsonObject accountBalls = balls.get(accountId);
			if (accountBalls == null || !accountBalls.has(need(form, "ballId"))) {
				throw new Fail("Unknown ball");
			}
			return ok(accountBalls.get(form.get("ballId")));
		}
		case "ball/list": {
			JsonArray list = new JsonArray();
			if (balls.containsKey(accountId)) {
				for (Map.Entry<String, JsonElement> ball : balls.get(accountId).entrySet()) {
					list.add(ball.getValue());
				}
			}
			return ok(list);
		}
		case "devicevalidator/createResult": {
			JsonObject result = new JsonObject();
			result.addProperty("accountId", accountId);
			for (Map.Entry<String, String> field : form.entrySet()) {
				result.addProperty(field.getKey(), field.getValue());
			}
			record("devicevalidator", null, result);
			return ok(null);
		}
		case "video/list": {
			Map<String, JsonArray> byActivity = new LinkedHashMap<String, JsonArray>();
			for (JsonObject video : videos) {
				JsonObject shown = video.deepCopy();
				String activity = shown.remove("activity").getAsString();
				shown.addProperty("url", base + "files/video/" + string(shown, "etag") + ".mp4");
				if (!byActivity.containsKey(activity)) {
					byActivity.put(activity, new JsonArray());
				}
				byActivity.get(activity).add(shown);
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, JsonArray> activity : byActivity.entrySet()) {
				JsonObject group = new JsonObject();
				group.add(activity.getKey(), activity.getValue());
				list.add(group);
			}
			JsonObject data = new JsonObject();
			data.add("videos", list);
			return ok(data);
		}
		default:
			throw new Fail("Unknown service " + endpoint);
		}
	}

	// === Accounts and players

	private JsonObject account(String email, JsonObject first) {
		JsonObject account = new JsonObject();
		String id = id("u");
		account.addProperty("id", id);
		account.addProperty("email", email);
		account.addProperty("createdOn", System.currentTimeMillis());
		JsonArray accountPlayers = new JsonArray();
		for (int position = 1; position <= 4; position++) {
			JsonObject player = position == 1 ? first : player("Player " + position);
			String playerId = id("p");
			player.addProperty("id", playerId);
			player.addProperty("position", position);
			accountPlayers.add(player);
			players.put(playerId, player);
			owner.put(playerId, id);
			JsonObject playerStats = new JsonObject();
			playerStats.addProperty("id", "s" + playerId);
			playerStats.addProperty("playerId", playerId);
			for (String field : new String[] {"dribbles", "shots", "ballHandlingActivities", "shootingActivities"}) {
				playerStats.addProperty(field, 0);
			}
			stats.put(playerId, playerStats);
		}
		account.add("players", accountPlayers);
		account.add("address", new JsonObject());
		account.add("networks", new JsonObject());
		accounts.put(id, account);
		return account;
	}

	private static JsonObject player(String name) {
		JsonObject player = new JsonObject();
		player.add("id", JsonNull.INSTANCE);
		player.addProperty("name", name);
		for (String field : PLAYER_FIELDS) {
			if (!field.equals("name")) {
				set(player, field, "");
			}
		}
		player.addProperty("socialScore", 0);
		return player;
	}

	/** Sets a player field from its form value; "" resets it. */
	private static void set(JsonObject player, String field, String value) {
		if (field.equals("height")) {
			player.addProperty(field, number(value));
		} else if (field.equals("preferMetric")) {
			player.addProperty(field, Boolean.parseBoolean(value));
		} else if (field.equals("dob")) {
			player.add(field, value.isEmpty() ? JsonNull.INSTANCE : GSON.toJsonTree(number(value)));
		} else {
			putString(player, field, value.isEmpty() ? null : value);
		}
	}

	private JsonObject own(String accountId, String playerId) {
		if (playerId == null || !accountId.equals(owner.get(playerId))) {
			throw new Fail("Unknown player " + playerId);
		}
		return players.get(playerId);
	}

	private JsonObject login(String accountId) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, accountId);
		JsonObject data = new JsonObject();
		data.addProperty("session", session);
		data.add("userAccount", accounts.get(accountId));
		return data;
	}

	/** Social identity: the token names the user (Google+: the token is the e-mail, "@gmail.com" added if it has no "@"). */
	private static String who(String network, String token) {
		return network.equals("googlePlus") && !token.contains("@") ? token + "@gmail.com" : token;
	}

	private String social(String network, Map<String, String> form) {
		String token = need(form, "accessToken"), accountId = links.get(network + ":" + token);
		if (network.equals("twitter")) {
			need(form, "accessTokenSecret");
		}
		if (accountId == null) {
			accountId = account(network.equals("googlePlus") ? who(network, token) : null, player(who(network, token))).get("id").getAsString();
			link(accountId, network, form);
		}
		return accountId;
	}

	private JsonObject link(String accountId, String network, Map<String, String> form) {
		JsonObject networks = accounts.get(accountId).getAsJsonObject("networks");
		String token = form.get("accessToken") == null ? "" : form.get("accessToken");
		if (!token.isEmpty() && links.containsKey(network + ":" + token) && !accountId.equals(links.get(network + ":" + token))) {
			throw new Fail("This " + network + " account is linked to another user");
		}
		for (Iterator<Map.Entry<String, String>> it = links.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, String> link = it.next();
			if (link.getKey().startsWith(network + ":") && link.getValue().equals(accountId)) {
				it.remove();
			}
		}
		if (token.isEmpty()) {
			networks.remove(network);
		} else {
			JsonObject identity = new JsonObject();
			identity.addProperty(network.equals("googlePlus") ? "email" : "name", who(network, token));
			networks.add(network, identity);
			links.put(network + ":" + token, accountId);
		}
		return accounts.get(accountId);
	}

	// === Activities

	private static String training(Map<String, String> form) {
		return form.containsKey("trainingType") ? form.get("trainingType")
				: form.containsKey("dribbles") ? BALL_HANDLING : form.containsKey("totalShots") ? SHOOTING : null;
	}

	/** Adds one drill (the index-th value of csv fields) to a player's stats, as the app does locally. */
	private void played(String playerId, Map<String, String> form, int index) {
		JsonObject playerStats = stats.get(playerId);
		String training = training(form);
		if (!Boolean.parseBoolean(form.get("canceled")) && training != null) {
			add(playerStats, BALL_HANDLING.equals(training) ? "ballHandlingActivities" : "shootingActivities", 1);
		}
		add(playerStats, "dribbles", number(at(form.get("dribbles"), index)) / 10);
		add(playerStats, "shots", number(at(form.get("totalShots"), index)));
	}

	private static JsonObject drill(Map<String, String> form) {
		JsonObject drill = new JsonObject();
		putString(drill, "trainingType", training(form));
		for (String field : new String[] {"workoutType", "levelType", "shootingDistance"}) {
			putString(drill, field, form.get(field));
		}
		for (String field : new String[] {"startedAt", "duration", "score", "control", "intensity", "dribbles", "dribbleStreaks",
				"totalShots", "accurateShots", "releaseTime", "shotArc", "shotBackspin"}) {
			drill.addProperty(field, number(form.containsKey(field) || !field.equals("dribbleStreaks") ? form.get(field) : form.get("dribbleSteaks")));
		}
		drill.addProperty("canceled", Boolean.parseBoolean(form.get("canceled")));
		for (String field : new String[] {"focusTypes", "ballIds"}) {
			if (form.get(field) != null && !form.get(field).isEmpty()) {
				drill.add(field, GSON.toJsonTree(form.get(field).split(",")));
			}
		}
		if (form.containsKey("latitude")) {
			JsonObject geolocation = new JsonObject();
			geolocation.addProperty("latitude", Float.parseFloat(form.get("latitude")));
			geolocation.addProperty("longitude", Float.parseFloat(form.get("longitude")));
			drill.add("geolocation", geolocation);
		}
		return drill;
	}

	private void record(String kind, String playerId, JsonObject data) {
		JsonObject record = new JsonObject();
		record.addProperty("kind", kind);
		record.addProperty("playerId", playerId);
		record.addProperty("receivedAt", System.currentTimeMillis());
		record.add("data", data);
		records.add(record);
	}

	private JsonObject bestOf(String playerId) {
		JsonObject history = best.get(playerId);
		if (history == null) {
			history = new JsonObject();
			history.addProperty("id", "b" + playerId);
			history.addProperty("nms", 0);
			history.addProperty("playerId", playerId);
			history.add("best", new JsonObject());
			best.put(playerId, history);
		}
		return history;
	}

	// === Workout rules (same as the app's WorkoutBestHistory, SuccessVisitor, WorkoutDataComparator)

	private static int level(String name) {
		for (int level = 1; level < LEVELS.length; level++) {
			if (LEVELS[level].equals(name)) {
				return level;
			}
		}
		return 0;
	}

	private static int currentLevel(JsonObject bestDrills, String training) {
		int level = 1;
		while (level < 4 && completed(bestDrills, level, training)) {
			level++;
		}
		return level;
	}

	private static boolean completed(JsonObject bestDrills, int level, String training) {
		for (String workout : WORKOUT_TRAINING.keySet()) {
			int lowest = LOWEST_LEVEL.get(workout);
			if (lowest > 0 && level >= lowest && (training == null || training.equals(WORKOUT_TRAINING.get(workout)))) {
				JsonObject drill = bestDrills.getAsJsonObject(LEVELS[level] + workout);
				if (drill == null || !passed(drill)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean passed(JsonObject drill) {
		double[] marks = PASS_MARKS.get(string(drill, "workoutType") + level(string(drill, "levelType")));
		String training = string(drill, "trainingType");
		if (marks == null) {
			return false;
		} else if (BALL_HANDLING.equals(training)) {
			return marks[0] <= integer(drill, "control") && marks[2] <= integer(drill, "dribbles") / 10
					&& marks[1] <= integer(drill, "intensity") / 512d;
		}
		int totalShots = integer(drill, "totalShots");
		return SHOOTING.equals(training) && marks[3] <= totalShots
				&& marks[4] <= (totalShots == 0 ? 0 : Math.round(integer(drill, "accurateShots") / (double) totalShots * 100d))
				&& marks[5] >= integer(drill, "releaseTime") / 1000d;
	}

	/** Negative when left ranks first, positive when right does. */
	private static int compare(JsonObject left, JsonObject right) {
		boolean leftPassed = passed(left), rightPassed = passed(right);
		boolean ballHandling = BALL_HANDLING.equals(WORKOUT_TRAINING.get(string(right, "workoutType")));
		double[] marks = PASS_MARKS.get(string(right, "workoutType") + level(string(right, "levelType")));
		if (leftPassed != rightPassed) {
			return leftPassed ? -1 : 1;
		}
		return ballHandling && (marks == null || marks[1] == 0) ? integer(right, "dribbles") / 10 - integer(left, "dribbles") / 10
				: score(right, ballHandling) - score(left, ballHandling);
	}

	private static int score(JsonObject drill, boolean ballHandling) {
		if (ballHandling) {
			int dribbles = integer(drill, "dribbles") / 10;
			return dribbles == 0 ? -1 : dribbles + (int) (2 * (integer(drill, "intensity") / 512d));
		}
		int totalShots = integer(drill, "totalShots"), accurateShots = integer(drill, "accurateShots");
		double releaseTime = integer(drill, "releaseTime") / 1000d;
		if (totalShots == 0) {
			return -1;
		}
		int releasePoints = releaseTime <= 0.70 ? 3 : releaseTime < 0.80 ? 2 : releaseTime < 0.85 ? 1
				: releaseTime < 0.95 ? 0 : releaseTime < 1.00 ? -1 : -2;
		return accurateShots == 0 ? 0 : 10 * accurateShots + (releaseTime != 0 ? releasePoints * totalShots : 0);
	}

	// === Helpers

	private void video(String activity, String drill, String workout, String training) {
		for (int solo = 0; solo < (training.equals(SHOOTING) ? 2 : 1); solo++) {
			JsonObject video = new JsonObject();
			String etag = "v" + (videos.size() + 1);
			video.addProperty("activity", activity);
			video.addProperty("etag", etag);
			video.addProperty("drillType", drill);
			video.addProperty("workoutType", workout);
			video.add("levelType", JsonNull.INSTANCE);
			video.addProperty("solo", solo == 1);
			videos.add(video);
			byte[] label = (drill + " " + workout + " solo=" + (solo == 1)).getBytes(UTF_8);
			ByteBuffer file = ByteBuffer.allocate(32 + label.length);
			file.putInt(24).put("ftypisom".getBytes(ISO_8859_1)).putInt(512).put("isommp41".getBytes(ISO_8859_1));
			file.putInt(8 + label.length).put("free".getBytes(ISO_8859_1)).put(label);
			videoFiles.put(etag, file.array());
		}
	}

	private String id(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & 0xffffffffffL);
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "Ok");
		answer.add("error", JsonNull.INSTANCE);
		answer.add("data", data == null ? JsonNull.INSTANCE : data);
		return answer;
	}

	private static String need(Map<String, String> form, String field) {
		if (form.get(field) == null || form.get(field).isEmpty()) {
			throw new Fail("Missing " + field);
		}
		return form.get(field);
	}

	private static String at(String csv, int index) {
		String[] values = csv == null ? new String[0] : csv.split(",");
		return index < values.length ? values[index] : null;
	}

	private static long number(String value) {
		if (value == null || value.trim().isEmpty()) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(value.trim());
		}
	}

	private static int integer(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : 0;
	}

	private static String string(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
	}

	private static void putString(JsonObject object, String key, String value) {
		object.add(key, value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value));
	}

	private static void add(JsonObject object, String key, long value) {
		object.addProperty(key, object.get(key).getAsLong() + value);
	}

	private static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}
}
