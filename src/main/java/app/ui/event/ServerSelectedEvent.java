package app.ui.event;

/**
 * Posted when the server choice changed in the server list (a row or "best choice").
 */
public class ServerSelectedEvent {
}
