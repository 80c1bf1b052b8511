/*
 * Checks how PSDKPasswordRequest.prepareRequest builds its outgoing values. It covers which query
 * is sent, how required properties are added, the failure with neither query nor attributes, port
 * validation, and cache keys from PSDKCacheObject.getCacheKey.
 */
package jaldafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import filelock.exception.ConnectionException;
import jaldafen.exceptions.PSDKException;

/** The names of the request's values are hidden strings: each stands as "". */
class PSDKPasswordRequestTest {
	private static String query(PSDKPasswordRequest request) throws Exception {
		// Reads the first value stored under the empty name in the prepared request, which is
		// where the query text lands.
		return request.prepareRequest().getValues("").get(0).toString();
	}

	@Test
	void anExplicitQueryWinsUntilAnAttributeIsSet() throws Exception {
		PSDKPasswordRequest request = new PSDKPasswordRequest();
		request.setSafe("Safe");
		request.setQuery("Query");
		assertEquals("Query", query(request));
		// Setting an attribute overrides the explicit query, so the first value becomes Object
		// instead of Query.
		request.setObject("Object");
		assertEquals("Object", query(request));
	}

	@Test
	void requiredPropertiesAreSentOnceInLowerCase() throws Exception {
		PSDKPasswordRequest request = new PSDKPasswordRequest();
		request.setQuery("Query");
		request.setRequiredProperties(new ArrayList<>(List.of("Address", "UserName")));
		// Preparing twice checks that required properties are not appended again on each call.
		// Each one is sent once, in lower case.
		request.prepareRequest();
		List values = request.prepareRequest().getValues("");
		assertEquals(1, Collections.frequency(values, "address"));
		assertEquals(1, Collections.frequency(values, "username"));
	}

	@Test
	void aRequestWithoutQueryOrAttributesFails() throws Exception {
		PSDKPasswordRequest request = new PSDKPasswordRequest();
		// every name holds the hidden reserved sequence "", so setAttribute drops the application ID
		request.setAppID("App");
		assertThrows(PSDKException.class, request::prepareRequest);
		// A non-numeric port is rejected at once, and the PSDKException carries a
		// ConnectionException as its cause.
		PSDKException e = assertThrows(PSDKException.class, () -> request.setConnectionPort("port"));
		assertInstanceOf(ConnectionException.class, e.getCause());
	}

	@Test
	void requestsWithTheSameValuesShareACacheKey() throws Exception {
		PSDKCacheObject cache = new PSDKCacheObject(60, 5);
		PSDKPasswordRequest first = new PSDKPasswordRequest();
		PSDKPasswordRequest second = new PSDKPasswordRequest();
		first.setQuery("Query");
		second.setQuery("Query");
		// Keys follow the values sent, not the request object, so two separate requests with equal
		// queries share one key and a changed query gives another.
		assertEquals(cache.getCacheKey(first.prepareRequest()), cache.getCacheKey(second.prepareRequest()));
		second.setQuery("Other");
		assertNotEquals(cache.getCacheKey(first.prepareRequest()), cache.getCacheKey(second.prepareRequest()));
	}
}
