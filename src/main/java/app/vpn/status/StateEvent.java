/*
 * Holds a numeric state code and a text; the constructor discards its eventType argument.
 */
package app.vpn.status;

public class StateEvent {
    private String text;
    private int code;

    public StateEvent(int code, int eventType, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return this.text;
    }
}
