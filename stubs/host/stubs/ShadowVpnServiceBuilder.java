package stubs;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system's tun behind VpnService.Builder, which Robolectric does not shadow: it
 * records what the app sets, and establish() prints it on one line and returns a pipe's end as the
 * tun's descriptor. As the system does, an app rule for a package that is not installed throws,
 * and establish() returns null while the app holds no VPN consent.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** The last tun's line and descriptor. */
    public static volatile String tunLine;
    public static volatile ParcelFileDescriptor tun;

    @RealObject
    private VpnService.Builder builder;
    private int mtu;
    private String session;
    private final List<String> addresses = new ArrayList<>();
    private final List<String> routes = new ArrayList<>();
    private final List<String> dnsServers = new ArrayList<>();
    private final List<String> allowed = new ArrayList<>();
    private final List<String> disallowed = new ArrayList<>();

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        // Android throws IllegalArgumentException for an MTU of zero or less; this stub keeps any
        // value.
        this.mtu = mtu;
        return builder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        // Mixing allowed and disallowed apps is not refused here, unlike Android, which throws
        // UnsupportedOperationException.
        allowed.add(packageName);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        disallowed.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        tunLine = "tun: mtu=" + mtu + " address=" + addresses + " route=" + routes + " dns=" + dnsServers
                + " session=" + session + " allowed=" + allowed + " disallowed=" + disallowed;
        System.out.println(tunLine);
        tun = ParcelFileDescriptor.createPipe()[0];
        return tun;
    }
}
