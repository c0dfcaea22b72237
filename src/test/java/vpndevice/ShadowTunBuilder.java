// Stand-in for the device's VPN interface (VpnService.Builder) under Robolectric; see the class comment.
package vpndevice;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the device's VPN interface under Robolectric: establish() hands out a descriptor of
 * a fresh file that stands for the tun device (what is appended to tunnelFile() passes the tunnel),
 * and the address setters that take text parse it with the JVM's parser (Android's numeric parser
 * is not on a desktop JVM).
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    private static volatile File tunnel;

    @RealObject
    private VpnService.Builder builder;

    public static File tunnelFile() {
        return tunnel;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
        return builder.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            File file = File.createTempFile("tun", ".dev");
            file.deleteOnExit();
            tunnel = file;
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            return null;
        }
    }
}
