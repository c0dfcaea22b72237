package app.vpn.client.data.traffic;

/**
 * Sticky EventBus event type for traffic updates; control.VpnManager subscribes to it.
 */
public class TrafficSummary {
}
