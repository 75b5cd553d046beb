package com.quasanix.network;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie store of the HTTP client that keeps the server's cookies (the session) across restarts
 * in a private preferences file, one entry per name+domain+path. Cookies without Max-Age are kept
 * too, since the app never logs in again by itself. A null Context keeps cookies in memory only.
 * java.net.CookieManager does the path and secure checks; this store matches by domain.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFS_NAME = "cookie_store";
	/** expiry value of a cookie without Max-Age */
	private static final long NO_EXPIRY = -1;

	private final SharedPreferences prefs;
	private final Map<String, HttpCookie> cookies = new LinkedHashMap<String, HttpCookie>();

	public PersistentCookieStore(Context context) {
		prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			HttpCookie cookie = decode(String.valueOf(entry.getValue()));
			if (cookie == null) {
				editor.remove(entry.getKey());
			} else {
				cookies.put(entry.getKey(), cookie);
			}
		}
		editor.apply();
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		if (cookie.getDomain() == null && uri != null) {
			cookie.setDomain(uri.getHost());
		}
		// The JDK parser takes any Set-Cookie with Max-Age for an RFC 2965 cookie and would send
		// it back as $Version="1"; name="value". Plain name=value is what the server expects.
		cookie.setVersion(0);
		String key = key(cookie);
		if (cookie.hasExpired()) {
			// Max-Age=0 deletes the cookie
			cookies.remove(key);
			if (prefs != null) {
				prefs.edit().remove(key).apply();
			}
			return;
		}
		cookies.put(key, cookie);
		if (prefs != null) {
			prefs.edit().putString(key, encode(cookie)).apply();
		}
	}

	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		String host = uri.getHost();
		if (host == null) {
			return result;
		}
		removeExpired();
		for (HttpCookie cookie : cookies.values()) {
			String domain = cookie.getDomain();
			if (domain != null && (host.equalsIgnoreCase(domain) || HttpCookie.domainMatches(domain, host))) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		removeExpired();
		return new ArrayList<HttpCookie>(cookies.values());
	}

	@Override
	public synchronized List<URI> getURIs() {
		List<URI> uris = new ArrayList<URI>();
		for (HttpCookie cookie : cookies.values()) {
			String domain = cookie.getDomain();
			if (domain == null) {
				continue;
			}
			try {
				URI uri = new URI("http", domain.startsWith(".") ? domain.substring(1) : domain,
						cookie.getPath() == null ? "/" : cookie.getPath(), null);
				if (!uris.contains(uri)) {
					uris.add(uri);
				}
			} catch (URISyntaxException e) {
				// a domain that is no host name has no URI
			}
		}
		return uris;
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		String key = key(cookie);
		if (cookies.remove(key) == null) {
			return false;
		}
		if (prefs != null) {
			prefs.edit().remove(key).apply();
		}
		return true;
	}

	@Override
	public synchronized boolean removeAll() {
		boolean had = !cookies.isEmpty();
		cookies.clear();
		if (prefs != null) {
			prefs.edit().clear().apply();
		}
		return had;
	}

	private void removeExpired() {
		SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
		for (Iterator<Map.Entry<String, HttpCookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, HttpCookie> entry = it.next();
			if (entry.getValue().hasExpired()) {
				it.remove();
				if (editor != null) {
					editor.remove(entry.getKey());
				}
			}
		}
		if (editor != null) {
			editor.apply();
		}
	}

	private static String key(HttpCookie cookie) {
		return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}

	/** JSON of the cookie with its absolute expiry time (HttpCookie is not Serializable). */
	private static String encode(HttpCookie cookie) {
		try {
			long maxAge = cookie.getMaxAge();
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			json.put("expiry", maxAge < 0 ? NO_EXPIRY : System.currentTimeMillis() + maxAge * 1000);
			json.put("secure", cookie.getSecure());
			json.put("httpOnly", cookie.isHttpOnly());
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stored cookie, or null when it is unreadable or has expired. */
	private static HttpCookie decode(String text) {
		try {
			JSONObject json = new JSONObject(text);
			long expiry = json.getLong("expiry");
			long maxAge = NO_EXPIRY;
			if (expiry != NO_EXPIRY) {
				maxAge = (expiry - System.currentTimeMillis()) / 1000;
				if (maxAge <= 0) {
					return null;
				}
			}
			HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value", ""));
			cookie.setDomain(json.has("domain") ? json.getString("domain") : null);
			cookie.setPath(json.has("path") ? json.getString("path") : null);
			cookie.setMaxAge(maxAge);
			cookie.setSecure(json.optBoolean("secure"));
			cookie.setHttpOnly(json.optBoolean("httpOnly"));
			cookie.setVersion(0);
			return cookie;
		} catch (JSONException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
