/*
 * Checks ServerSelector on a hand-built list: getNonVipServers folds servers that share a name
 * into a single row, and getFirstConnection picks a server either with or without the VIP flag.
 * The server helper sets only name, country, score, running and the VIP flag.
 */
package app.vpn.connect.core;

import static org.junit.Assert.assertEquals;

import app.vpn.model.response.PaymentResponse;
import app.vpn.model.response.ServerListResponse;

import com.quararix.vpn.core.fast.model.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectorTest {

    private static Server server(String name, String country, int randomPing, boolean vip) {
        Server server = new Server();
        server.setName(name);
        server.country = country;
        server.setRandomPing(randomPing);
        server.running = true;
        server.vip = vip;
        return server;
    }

    @Test
    public void listKeepsTheBestServerOfEachNameAndBestChoiceIsTheLowestScore() {
        ServerListResponse response = new ServerListResponse();
        response.setServers(new ArrayList<>(Arrays.asList(
                server("Germany #1", "DE", 80, false),
                server("United States #1", "US", 50, false),
                server("Germany #1", "DE", 30, false),
                server("Japan - VIP #1", "JP", 5, true))));
        response.vip = new PaymentResponse();
        // The same VIP server also appears in the response's vip list.
        response.vip.servers = Arrays.asList(server("Japan - VIP #1", "JP", 5, true));

        // One row per name, its best server, lowest score first; VIP entries are left out.
        List<Server> rows = ServerSelector.getNonVipServers(response, 0);
        // Four servers give two rows: the two Germany #1 entries (80 and 30) fold into the one
        // scoring 30, United States #1 (50) follows, and the VIP Japan server is dropped.
        assertEquals(2, rows.size());
        assertEquals(30, rows.get(0).getRandomPing());
        assertEquals("United States #1", rows.get(1).getServerName());

        // The best choice connects to the lowest-scored non-VIP server.
        assertEquals(30, ServerSelector.getFirstConnection(response, false).server.getRandomPing());
        // With true, the VIP Japan server with score 5 is chosen.
        assertEquals("JP", ServerSelector.getFirstConnection(response, true).server.getCountry());
    }
}
