package app.vpn.status;

/**
 * Holds only a status code and text payload, and nothing changes them after construction.
 */
public class StateEvent {
    private String text;
    private int code;

    public StateEvent(int status, int eventType, String payload) {
        this.code = status;
        this.text = payload;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return this.text;
    }
}
