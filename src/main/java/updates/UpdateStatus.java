package updates;

/**
 * Whether a newer version of the app is known to be available.
 */
public class UpdateStatus {

    public static boolean updateAvailable;
}
