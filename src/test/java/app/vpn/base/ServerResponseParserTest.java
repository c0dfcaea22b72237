/*
 * The tests give the parser a Base64 AES key through the "cipher.data_key" system property and a
 * reply that is Base64 of AES/ECB/PKCS5Padding ciphertext. The parser decrypts the reply and maps
 * the JSON onto ServerListResponse and ServerInfo. setUp makes a fresh random 128-bit key for each
 * test, and tearDown clears the property so it does not affect other tests.
 */
package app.vpn.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.vpn.control.model.api.internal.ServerListResponse;

import com.quararix.vpn.core.model.free.ServerInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerResponseParserTest {

    private SecretKey key;

    @Before
    public void setUp() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        key = generator.generateKey();
        System.setProperty("cipher.data_key", Base64.getEncoder().encodeToString(key.getEncoded()));
    }

    @After
    public void tearDown() {
        System.clearProperty("cipher.data_key");
    }

    /**
     * Builds a reply in the form the parser reads: UTF-8 JSON, encrypted, then Base64-encoded.
     */
    private static String encrypt(String json, SecretKey secretKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void serverListReplyIsDecryptedAndParsed() throws Exception {
        // Two servers in order: the test checks all four fields of the first and only the name of
        // the second.
        String json = "{\"data\":{\"servers\":["
                + "{\"id\":\"7\",\"country_code\":\"DE\",\"country_name\":\"Germany\",\"server_name\":\"Germany 1\"},"
                + "{\"id\":\"9\",\"country_code\":\"US\",\"country_name\":\"United States\",\"server_name\":\"US East\"}]}}";

        ServerListResponse response = ServerResponseParser.parseServerListResponse(encrypt(json, key));

        assertNotNull(response);
        List<ServerInfo> servers = response.getData().getServers();
        assertEquals(2, servers.size());
        assertEquals("7", servers.get(0).getId());
        assertEquals("DE", servers.get(0).getCountryCode());
        assertEquals("Germany", servers.get(0).getCountryName());
        assertEquals("Germany 1", servers.get(0).getServerName());
        assertEquals("US East", servers.get(1).getServerName());
    }

    @Test
    public void replyEncryptedWithAnotherKeyGivesNull() throws Exception {
        // Fixed keys: with random ones the padding check passes by chance about once in 256 runs.
        String reply = encrypt("{\"data\":{\"servers\":[{\"id\":\"1\"}]}}", new SecretKeySpec(new byte[16], "AES"));
        // The property is replaced after encrypting, so the parser decrypts with a different key,
        // and the failed decryption gives null rather than an exception.
        System.setProperty("cipher.data_key", Base64.getEncoder().encodeToString("0123456789abcdef".getBytes(StandardCharsets.UTF_8)));

        assertNull(ServerResponseParser.parseServerListResponse(reply));
    }
}
