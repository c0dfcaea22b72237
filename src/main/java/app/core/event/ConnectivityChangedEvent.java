package app.core.event;

/**
 * Posted when the device's network connectivity changes.
 */
public class ConnectivityChangedEvent {
}
