package app.ui.event;

/**
 * Posted when the user has picked a server; the home screen then connects to it.
 */
public class ServerSelectedEvent {
}
