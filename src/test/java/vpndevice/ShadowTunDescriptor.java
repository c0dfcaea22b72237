// Stand-in for the device's tunnel descriptor under Robolectric: ParcelFileDescriptor with detachFd().
package vpndevice;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric's ParcelFileDescriptor plus detachFd(), which the platform code cannot run on a
 * desktop JVM: the raw descriptor is handed over and the Java side no longer closes it.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowTunDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected int detachFd() {
        try {
            FileDescriptor descriptor = getFileDescriptor();
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            int fd = field.getInt(descriptor);
            Method unregister = FileDescriptor.class.getDeclaredMethod("unregisterCleanup");
            unregister.setAccessible(true);
            unregister.invoke(descriptor);
            field.setInt(descriptor, -1);
            return fd;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
