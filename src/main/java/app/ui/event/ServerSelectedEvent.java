package app.ui.event;

/**
 * A picked server; the code posts and the home screen receives this event as SpareMarkerTwo.
 */
public class ServerSelectedEvent {
}
