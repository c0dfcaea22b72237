package app.ui.holder;

/**
 * Posted when the server choice changed in the server list (a row or "best choice").
 */
public class SpareMarkerTwo {
}
