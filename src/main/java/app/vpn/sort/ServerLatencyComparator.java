package app.vpn.sort;

import com.quararix.vpn.core.fast.model.Server;

import app.vpn.connect.core.ServerSelector;

import java.util.Comparator;

/**
 * Orders servers by ServerSelector.computeScore, lower first; a score of 0 or more sorts before a
 * negative one, and two negative scores compare equal.
 */
public class ServerLatencyComparator implements Comparator<Server> {

    public long referenceTime; // cached at construction

    public ServerLatencyComparator() {
        this.referenceTime = ServerSelector.getListAgeSeconds();
    }

    /**
     * Lets several comparators score against one shared reference time.
     */
    public ServerLatencyComparator(long referenceTime) {
        this.referenceTime = referenceTime;
    }

    @Override
    public int compare(Server lhs, Server rhs) {
        // A server that is not running is scored as fully loaded, load 100.
        int lLoad = 100;
        int rLoad = 100;
        if (lhs.isRunning()) {
            lLoad = lhs.getLoad();
        }

        if (rhs.isRunning()) {
            rLoad = rhs.getLoad();
        }
        float lScore = ServerSelector.computeScore(
                lhs.getRandomPing(), lLoad, referenceTime);
        float rScore = ServerSelector.computeScore(
                rhs.getRandomPing(), rLoad, referenceTime);
        if (lScore < 0 && rScore < 0) {
            // Both scores negative: treated as equal
            return 0;
        } else if (lScore >= 0 && rScore < 0) {
            // Only the right-hand score is negative: left-hand sorts first
            return -1;
        } else if (lScore < 0 && rScore >= 0) {
            // Only the left-hand score is negative: right-hand sorts first
            return +1;
        } else {
            // Otherwise the lower score sorts first
            if (lScore > rScore) {
                return +1;
            } else if (lScore < rScore) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
