/*
 * Stand-ins for the two servers the app talks to, which can't be reached from this machine:
 *  - the transliteration server behind http://www.google.com/inputtools/request (the app's URL
 *    stays as written): the JVM's http.proxyHost/http.proxyPort settings, set by start(), send
 *    the app's call to a local server on a free port, which answers in the same reply form with up
 *    to three Gujarati candidates computed from the word by a small Latin-to-Gujarati table;
 *  - the push-key server that CommonClass.addPushKey posts to: it listens on the port of the
 *    app's push_key_server_url setting (this machine) and records the keys it receives.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {

	private static final String[][] VOWELS = {
			{ "aa", "\u0a86", "\u0abe" }, { "ai", "\u0a90", "\u0ac8" }, { "au", "\u0a94", "\u0acc" },
			{ "ee", "\u0a88", "\u0ac0" }, { "oo", "\u0a8a", "\u0ac2" }, { "a", "\u0a85", "" },
			{ "i", "\u0a87", "\u0abf" }, { "u", "\u0a89", "\u0ac1" }, { "e", "\u0a8f", "\u0ac7" },
			{ "o", "\u0a93", "\u0acb" } };
	private static final String[][] CONSONANTS = {
			{ "ksh", "\u0a95\u0acd\u0ab7" }, { "chh", "\u0a9b" }, { "kh", "\u0a96" }, { "gh", "\u0a98" },
			{ "ch", "\u0a9a" }, { "jh", "\u0a9d" }, { "th", "\u0aa5" }, { "dh", "\u0aa7" },
			{ "ph", "\u0aab" }, { "bh", "\u0aad" }, { "sh", "\u0ab6" }, { "k", "\u0a95" },
			{ "g", "\u0a97" }, { "c", "\u0a95" }, { "j", "\u0a9c" }, { "t", "\u0aa4" }, { "d", "\u0aa6" },
			{ "n", "\u0aa8" }, { "p", "\u0aaa" }, { "b", "\u0aac" }, { "m", "\u0aae" }, { "y", "\u0aaf" },
			{ "r", "\u0ab0" }, { "l", "\u0ab2" }, { "v", "\u0ab5" }, { "w", "\u0ab5" }, { "s", "\u0ab8" },
			{ "h", "\u0ab9" }, { "z", "\u0a9d" }, { "f", "\u0aab" }, { "q", "\u0a95" },
			{ "x", "\u0a95\u0acd\u0ab8" } };
	/** The second candidate takes the retroflex letters for t, th, d and dh. */
	private static final Map<String, String> RETROFLEX = new HashMap<String, String>();
	/** The third candidate takes the long vowels for i and u. */
	private static final Map<String, String[]> LONG_VOWELS = new HashMap<String, String[]>();
	private static final String VIRAMA = "\u0acd";

	static {
		RETROFLEX.put("t", "\u0a9f");
		RETROFLEX.put("th", "\u0aa0");
		RETROFLEX.put("d", "\u0aa1");
		RETROFLEX.put("dh", "\u0aa2");
		LONG_VOWELS.put("i", new String[] { "\u0a88", "\u0ac0" });
		LONG_VOWELS.put("u", new String[] { "\u0a8a", "\u0ac2" });
	}

	private final HttpServer transliteration;
	private final HttpServer pushKey;
	private final List<String> pushKeys = Collections.synchronizedList(new ArrayList<String>());

	private StubServer(int pushKeyPort) throws IOException {
		transliteration = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		transliteration.createContext("/inputtools/request", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String text = form(exchange.getRequestURI().getRawQuery()).get("text");
				reply(exchange, text == null || text.trim().length() == 0
						? "[\"FAILED_TO_PARSE_REQUEST_BODY\"]" : candidatesReply(text.trim()));
			}
		});
		pushKey = HttpServer.create(new InetSocketAddress("127.0.0.1", pushKeyPort), 0);
		pushKey.createContext("/push_key", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String key = form(body).get("key");
				if (key != null) {
					pushKeys.add(key);
				}
				reply(exchange, key != null ? "1" : "0");
			}
		});
	}

	/**
	 * Starts both servers, the push-key one on the port of the given push_key_server_url, and
	 * points the JVM's HTTP proxy at the transliteration one.
	 */
	public static StubServer start(String pushKeyServerUrl) throws IOException {
		StubServer server = new StubServer(URI.create(pushKeyServerUrl).getPort());
		server.transliteration.start();
		server.pushKey.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.transliteration.getAddress().getPort()));
		return server;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		transliteration.stop(0);
		pushKey.stop(0);
	}

	/** The push keys received so far. */
	public List<String> pushKeys() {
		return new ArrayList<String>(pushKeys);
	}

	static String candidatesReply(String word) {
		Set<String> candidates = new LinkedHashSet<String>();
		for (int variant = 0; variant < 3; variant++) {
			candidates.add(transliterate(word.toLowerCase(), variant));
		}
		StringBuilder reply = new StringBuilder("[\"SUCCESS\",[[\"").append(escape(word)).append("\",[");
		String separator = "";
		for (String candidate : candidates) {
			reply.append(separator).append('"').append(escape(candidate)).append('"');
			separator = ",";
		}
		return reply.append("]]]]").toString();
	}

	/**
	 * Consonants meeting without a vowel are joined by a virama; a vowel after a consonant takes
	 * its sign form, elsewhere its full form. Other characters are kept.
	 */
	static String transliterate(String word, int variant) {
		StringBuilder out = new StringBuilder();
		boolean afterConsonant = false;
		int i = 0;
		while (i < word.length()) {
			String[] vowel = match(VOWELS, word, i);
			String[] consonant = vowel == null ? match(CONSONANTS, word, i) : null;
			if (vowel != null) {
				String[] forms = variant == 2 && LONG_VOWELS.containsKey(vowel[0])
						? LONG_VOWELS.get(vowel[0]) : new String[] { vowel[1], vowel[2] };
				out.append(afterConsonant ? forms[1] : forms[0]);
				afterConsonant = false;
				i += vowel[0].length();
			} else if (consonant != null) {
				if (afterConsonant) {
					out.append(VIRAMA);
				}
				out.append(variant == 1 && RETROFLEX.containsKey(consonant[0])
						? RETROFLEX.get(consonant[0]) : consonant[1]);
				afterConsonant = true;
				i += consonant[0].length();
			} else {
				out.append(word.charAt(i));
				afterConsonant = false;
				i++;
			}
		}
		return out.toString();
	}

	private static String[] match(String[][] table, String word, int at) {
		for (String[] entry : table) {
			if (word.startsWith(entry[0], at)) {
				return entry;
			}
		}
		return null;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded == null) {
			return values;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
