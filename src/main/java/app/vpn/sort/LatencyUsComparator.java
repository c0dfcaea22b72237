/*
 * Compares the servers wrapped by ServerHolder, scoring each from its ping, its load and a list
 * age read once when the comparator is built, so every comparison in one sort uses the same
 * reference time.
 */
package app.vpn.sort;

import app.vpn.connect.core.ServerSelector;
import app.vpn.connect.model.ServerHolder;

import java.util.Comparator;

/**
 * Orders holders by ServerSelector.computeScore, lower first; a score of 0 or more sorts before a
 * negative one, and ties prefer a server whose country is "us".
 */
public final class LatencyUsComparator implements Comparator<ServerHolder> {

    public long referenceTime; // cached at construction

    public LatencyUsComparator() {
        this.referenceTime = ServerSelector.getListAgeSeconds();
    }

    @Override
    public int compare(ServerHolder lhs, ServerHolder rhs) {
        // A server that is not running is scored with load 100 instead of its reported load.
        int lLoad = 100;
        int rLoad = 100;

        if (lhs.server.isRunning()) {
            lLoad = lhs.server.getLoad();
        }

        if (rhs.server.isRunning()) {
            rLoad = rhs.server.getLoad();
        }

        // Scores are computed anew on each compare call and are not cached between calls.
        float lScore = ServerSelector.computeScore(
                lhs.server.getRandomPing(), lLoad, referenceTime);
        float rScore = ServerSelector.computeScore(
                rhs.server.getRandomPing(), rLoad, referenceTime);

        // lower score # is better
        if (lScore >= 0 || rScore >= 0) {
            if (lScore < 0 && rScore >= 0)
                return 1;
            if (lScore >= 0 && rScore < 0)
                return -1;
            if (lScore < rScore)
                return -1;
            else if (lScore == rScore) {
                // For example, with equal scores and countries "US" and "de", lhs matches "us"
                // ignoring case, so the method returns -1 and lhs sorts first.
                if (lhs.server.getCountry().equalsIgnoreCase(rhs.server.getCountry()))
                    return 0;
                if (lhs.server.getCountry().equalsIgnoreCase("us"))
                    return -1;
                if (rhs.server.getCountry().equalsIgnoreCase("us"))
                    return 1;
                return 0;
            } else
                return 1;
        }

        // Here both scores are negative, so the scores are ignored and only the "us" preference
        // can order the two servers.
        if (lhs.server.getCountry().equalsIgnoreCase(rhs.server.getCountry()))
            return 0;
        if (lhs.server.getCountry().equalsIgnoreCase("us"))
            return -1;
        if (rhs.server.getCountry().equalsIgnoreCase("us"))
            return 1;
        return 0;
    }
}
