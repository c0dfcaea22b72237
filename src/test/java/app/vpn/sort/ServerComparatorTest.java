/*
 * Checks the ordering rules of ServerLatencyComparator, LatencyUsComparator and
 * PriorityItem.compareTo on small hand-built lists. ServerLatencyComparator takes its reference
 * time in its constructor, while LatencyUsComparator has referenceTime set as a field before
 * sorting.
 */
package app.vpn.sort;

import static org.junit.Assert.assertEquals;

import app.vpn.connect.model.PriorityItem;
import app.vpn.connect.model.ServerHolder;

import com.quararix.vpn.core.fast.model.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerComparatorTest {

    private static Server server(String name, String country, int randomPing, int load, boolean running) {
        Server server = new Server();
        server.setName(name);
        server.country = country;
        server.setRandomPing(randomPing);
        server.load = load;
        server.running = running;
        return server;
    }

    private static ServerHolder holder(Server server) {
        ServerHolder holder = new ServerHolder();
        holder.server = server;
        return holder;
    }

    /**
     * Reads getServerName even though the helper set the name through setName, so the test relies
     * on the two agreeing.
     */
    private static List<String> names(List<Server> servers) {
        List<String> names = new ArrayList<>();
        for (Server server : servers) {
            names.add(server.getServerName());
        }
        return names;
    }

    @Test
    public void latencyComparatorWeighsLoadAtStartAndPutsFailedPingsLast() {
        // Reference time 0 s: score = ping * (1 + load/100)^2.
        List<Server> servers = new ArrayList<>(Arrays.asList(
                server("busy", "DE", 60, 100, true),      // 240
                server("failed", "FR", -1, 0, true),      // negative: last
                server("idle", "NL", 100, 0, true),       // 100
                server("stopped", "GB", 70, 0, false),    // not running counts as load 100: 280
                server("medium", "SE", 150, 0, true)));   // 150

        Collections.sort(servers, new ServerLatencyComparator(0));

        assertEquals(Arrays.asList("idle", "medium", "busy", "stopped", "failed"), names(servers));
    }

    @Test
    public void latencyComparatorIgnoresLoadAfterThirtyMinutes() {
        // At 1800 s and later every score is 4 * ping, so only the ping orders.
        List<Server> servers = new ArrayList<>(Arrays.asList(
                server("slow", "DE", 100, 0, true),
                server("fast", "FR", 60, 100, true)));

        // 3600 s is past the 1800 s limit: slow scores 400 and fast 240, so fast's full load no
        // longer counts.
        Collections.sort(servers, new ServerLatencyComparator(3600));

        assertEquals(Arrays.asList("fast", "slow"), names(servers));
    }

    @Test
    public void usComparatorPrefersUsOnEqualScores() {
        // A referenceTime of 0 keeps load in the score, but every load here is 0, so the pings
        // alone decide.
        LatencyUsComparator comparator = new LatencyUsComparator();
        comparator.referenceTime = 0;
        List<ServerHolder> holders = new ArrayList<>(Arrays.asList(
                holder(server("de", "DE", 80, 0, true)),
                holder(server("failed-de", "DE", -1, 0, true)),
                holder(server("us", "US", 80, 0, true)),
                holder(server("fast-fr", "FR", 50, 0, true)),
                holder(server("failed-us", "us", -5, 0, true))));

        Collections.sort(holders, comparator);

        List<String> names = new ArrayList<>();
        for (ServerHolder holder : holders) {
            names.add(holder.server.getServerName());
        }
        // us and de tie at 80 and the tie goes to the US server; both failed servers come after
        // every pinged one.
        assertEquals(Arrays.asList("fast-fr", "us", "de", "failed-us", "failed-de"), names);
    }

    @Test
    public void unpingedServersKeepBothComparatorsConsistentInAnyInputOrder() {
        // Score 0 (never pinged) next to a pinged and a failed server: each order of the input
        // sorts the same way, unpinged first and failed last.
        List<Server> servers = new ArrayList<>(Arrays.asList(
                server("pinged", "DE", 50, 0, true),
                server("failed", "FR", -1, 0, true),
                server("unpinged", "NL", 0, 0, true)));
        LatencyUsComparator usComparator = new LatencyUsComparator();
        usComparator.referenceTime = 0;
        // Rotating every round and reversing once at round 3 yields all six orders: UPF, FUP, PFU,
        // FPU, UFP, PUF (U unpinged, P pinged, F failed).
        for (int order = 0; order < 6; order++) {
            Collections.rotate(servers, 1);
            if (order == 3) Collections.reverse(servers);
            // A copy is sorted, so the next rotation starts from the unsorted order.
            List<Server> sorted = new ArrayList<>(servers);
            Collections.sort(sorted, new ServerLatencyComparator(0));
            assertEquals(Arrays.asList("unpinged", "pinged", "failed"), names(sorted));

            List<ServerHolder> holders = new ArrayList<>();
            for (Server server : servers) holders.add(holder(server));
            Collections.sort(holders, usComparator);
            // Only the first and last positions are checked for the US comparator.
            assertEquals("unpinged", holders.get(0).server.getServerName());
            assertEquals("failed", holders.get(2).server.getServerName());
        }
    }

    @Test
    public void unsetPrioritiesCompareEqualAndSortAheadOfSetOnes() {
        PriorityItem unset = new PriorityItem("10.0.0.1", null);
        PriorityItem alsoUnset = new PriorityItem("10.0.0.2", null);
        PriorityItem set = new PriorityItem("10.0.0.3", null);
        set.priority = 40;
        // Two unset priorities compare as 0 whatever their addresses.
        assertEquals(0, unset.compareTo(alsoUnset));
        assertEquals(0, unset.compareTo(unset));
        // Unset sorts ahead of a set priority of 40, returning exactly -1 and 1.
        assertEquals(-1, unset.compareTo(set));
        assertEquals(1, set.compareTo(unset));
    }
}
