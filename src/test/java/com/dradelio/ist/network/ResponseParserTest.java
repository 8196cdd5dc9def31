/*
 * Feeds literal server JSON to ResponseParser.parseResponse and checks the LoginResponse it
 * builds. A status of "Ok" gives isOk with the nested session, account and player fields filled
 * in, "Error" gives a response that is neither ok nor lost and keeps the error text, and an empty
 * body gives a lost response.
 */
package com.dradelio.ist.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradelio.ist.model.response.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server JSON read through the app's parser into its response classes. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void okLoginAnswer() {
        LoginResponse r = ResponseParser.parseResponse("{\"status\":\"Ok\",\"error\":null,\"data\":{\"session\":\"s1\","
                + "\"userAccount\":{\"id\":\"u1\",\"email\":\"a@b.io\",\"createdOn\":1000,\"players\":[{\"id\":\"p1\",\"name\":\"Ann\"}]}}}",
                LoginResponse.class);
        assertTrue(r.isOk());
        assertEquals("s1", r.getData().getSession());
        // createdOn arrives as the JSON number 1000 and is compared as a long, so the parser must
        // map it to a long field.
        assertEquals(1000L, r.getData().getUserAccount().getCreatedOn());
        assertEquals("Ann", r.getData().getUserAccount().getPlayers().get(0).getName());
    }

    @Test
    public void errorAnswerAndEmptyBody() {
        LoginResponse r = ResponseParser.parseResponse("{\"status\":\"Error\",\"error\":\"Wrong password\"}", LoginResponse.class);
        assertFalse(r.isOk() || r.isLost());
        assertEquals("Wrong password", r.getError());
        // An empty body still yields a response object, marked lost, rather than null, so isLost
        // can be called on the result directly.
        assertTrue(ResponseParser.parseResponse("", LoginResponse.class).isLost());
    }
}
