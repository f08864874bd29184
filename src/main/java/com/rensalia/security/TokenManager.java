package com.rensalia.security;

import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.EncryptDecrypt;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gives a logged-in user the session cookies: the encrypted token of the user id and its expiry
 * time, and the user id, both living COOKIE_EXPIRE_TIME_IN_MIN minutes.
 */
public class TokenManager {

	public static String TOKEN_SPLITTER = ":";

	public void createSessionToken(HttpServletRequest request, HttpServletResponse response, String userId) throws Exception {
		int expireInMinutes = Integer.parseInt(System.getProperty(Constants.COOKIE_EXPIRE_TIME_IN_MIN));
		long expiryTime = System.currentTimeMillis() + expireInMinutes * 60000L;
		String token = new EncryptDecrypt().encrypt(Constants.DEFAULT_SECRET_KEY, userId + TOKEN_SPLITTER + expiryTime);
		response.addCookie(createCookie(request, Constants.COOKIE_NAME, token, expireInMinutes));
		response.addCookie(createCookie(request, Constants.COOKIE_USERID_NAME, userId, expireInMinutes));
	}

	private Cookie createCookie(HttpServletRequest request, String name, String value, int expireInMinutes) {
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge(expireInMinutes * 60);
		cookie.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
		return cookie;
	}
}
