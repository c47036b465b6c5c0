/*
 * Checks three tracking helpers: the cache-buster value, the encoded SDK user agent, and URI
 * component encoding.
 */
package com.renlarix.videoplayer.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renlarix.videoplayer.model.VastError;
import com.renlarix.videoplayer.model.utils.UriEncodingKt;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class MacrosTest {

    @Test
    public void cacheBusterGivesEightRandomDigits() {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            String value = CacheBusterMacro.INSTANCE.invoke((VastError) null);
            // Exactly eight digits with a non-zero first digit; over 20 draws at least two values
            // must differ.
            assertTrue(value, value.matches("[1-9][0-9]{7}"));
            seen.add(value);
        }
        assertTrue(seen.size() > 1);
    }

    @Test
    public void sdkUserAgentIsEncoded() {
        assertEquals("RenlaRixVASTPlayer%2FAndroid_1.6.1", SdkUserAgentMacro.INSTANCE.invoke(new VastError()));
    }

    @Test
    public void encodeUriComponentKeepsUnreservedAndEncodesUtf8Bytes() {
        String unreserved = "AZaz09-_.!~*'()";
        assertEquals(unreserved, UriEncodingKt.encodeUriComponent(unreserved));
        // Space becomes %20, not "+". "/" and "%" are encoded, é becomes its two UTF-8 bytes
        // %C3%A9 and € its three bytes %E2%82%AC.
        assertEquals("a%20b%2F%C3%A9%25%2B%3F%26%3D%E2%82%AC", UriEncodingKt.encodeUriComponent("a b/é%+?&=€"));
    }
}
