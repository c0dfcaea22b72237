// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConfigParser: reads the options of an .ovpn text
// (one per line, "#"/";" comments, quoted arguments, inline <tag>...</tag> blocks) and turns the
// remote into a VpnProfile.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects each option line as its tokens, keyed by option name, and builds a VpnProfile from
 * proto, port and the first remote alone; ics-openvpn's parser also carries certificates, keys,
 * routes and its other options into the profile.
 */
public class ConfigParser {

    private final Map<String, List<List<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                while ((inner = br.readLine()) != null && !inner.trim().equals("</" + tag + ">")) {
                    body.append(inner).append('\n');
                }
                if (inner == null) {
                    throw new IOException("Missing </" + tag + ">");
                }
                List<String> args = new ArrayList<>();
                args.add(tag);
                args.add(body.toString());
                addOption(args);
                continue;
            }
            addOption(tokenize(line));
        }
    }

    private void addOption(List<String> args) {
        if (args.isEmpty()) {
            return;
        }
        List<List<String>> list = options.get(args.get(0));
        if (list == null) {
            list = new ArrayList<>();
            options.put(args.get(0), list);
        }
        list.add(args);
    }

    private static List<String> tokenize(String line) {
        List<String> args = new ArrayList<>();
        StringBuilder current = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                if (current == null) {
                    current = new StringBuilder();
                }
            } else if (!quoted && Character.isWhitespace(c)) {
                if (current != null) {
                    args.add(current.toString());
                    current = null;
                }
            } else if (!quoted && (c == '#' || c == ';') && current == null) {
                break;
            } else {
                if (current == null) {
                    current = new StringBuilder();
                }
                current.append(c);
            }
        }
        if (current != null) {
            args.add(current.toString());
        }
        return args;
    }

    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile();
        String proto = null;
        List<List<String>> protos = options.get("proto");
        if (protos != null && protos.get(0).size() > 1) {
            proto = protos.get(0).get(1);
        }
        List<List<String>> ports = options.get("port");
        if (ports != null && ports.get(0).size() > 1) {
            profile.mServerPort = ports.get(0).get(1);
        }
        // Only the first remote is used, and its port and proto win over the port and proto
        // options; ics-openvpn keeps every remote as a connection.
        List<List<String>> remotes = options.get("remote");
        if (remotes != null) {
            List<String> remote = remotes.get(0);
            if (remote.size() > 1) {
                profile.mServerName = remote.get(1);
            }
            if (remote.size() > 2) {
                profile.mServerPort = remote.get(2);
            }
            if (remote.size() > 3) {
                proto = remote.get(3);
            }
        }
        if (proto != null) {
            profile.mUseUdp = proto.startsWith("udp");
        }
        return profile;
    }
}
