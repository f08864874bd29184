/*
 * Covers /login/user, /login/id and /user/{id} through TestSupport.mvc(). A known user gets the
 * success answer and two cookies. One holds the plain user id; the other holds a token encrypted
 * with Constants.DEFAULT_SECRET_KEY that decrypts to "id:expiry-millis" and lives 30 minutes. An
 * unknown user gets the failure answer and no token cookie.
 */
package com.rensalia.dotoolkit.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.rensalia.dotoolkit.TestSupport;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.EncryptDecrypt;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Login and user lookup through the dispatcher built from the shipped XML, users of the shipped context file. */
public class LoginAndUserServiceTest {

	/**
	 * Returns the whole response so that cookies as well as the body can be read.
	 */
	private MockHttpServletResponse login(String path, String param, String value) throws Exception {
		return TestSupport.mvc().perform(post(path).param(param, value)).andReturn().getResponse();
	}

	@Test
	public void knownUserGetsSessionCookiesByNameOrId() throws Exception {
		// Logging in by the name testuser and by the id testuid gives the same result for the same
		// user.
		for (MockHttpServletResponse response : new MockHttpServletResponse[] { login("/login/user", "username", "testuser"),
				login("/login/id", "id", "testuid") }) {
			assertEquals("{\"status\":\"success\",\"message\":\"Login Success\"}", response.getContentAsString());
			assertEquals("testuid", response.getCookie(Constants.COOKIE_USERID_NAME).getValue());
			Cookie token = response.getCookie(Constants.COOKIE_NAME);
			assertEquals(30 * 60, token.getMaxAge());
			String[] idAndExpiry = new EncryptDecrypt().decrypt(Constants.DEFAULT_SECRET_KEY, token.getValue()).split(":");
			assertEquals("testuid", idAndExpiry[0]);
			// Integer division drops the fraction; a token made a few milliseconds earlier has
			// about 29.99 minutes left, which gives 29 and is why 29 is allowed.
			long minutesLeft = (Long.parseLong(idAndExpiry[1]) - System.currentTimeMillis()) / 60000;
			assertTrue(minutesLeft >= 29 && minutesLeft <= 30);
		}
	}

	@Test
	public void unknownUserGetsFailureAndNoCookie() throws Exception {
		for (MockHttpServletResponse response : new MockHttpServletResponse[] { login("/login/user", "username", "nobody"),
				login("/login/id", "id", "nobody") }) {
			assertEquals("{\"status\":\"failure\",\"message\":\"You are not an authorised user\"}", response.getContentAsString());
			// No token cookie is set on failure.
			assertNull(response.getCookie(Constants.COOKIE_NAME));
		}
	}

	@Test
	public void userByIdReturnsTheUserOrTheFailure() throws Exception {
		// A known id returns the user as JSON with id and username; an unknown id gets the same
		// failure answer as a failed login.
		assertEquals("{\"id\":\"admin-1\",\"username\":\"admin\"}",
				TestSupport.mvc().perform(post("/user/admin-1")).andReturn().getResponse().getContentAsString());
		assertEquals("{\"status\":\"failure\",\"message\":\"You are not an authorised user\"}",
				TestSupport.mvc().perform(post("/user/nobody")).andReturn().getResponse().getContentAsString());
	}
}
