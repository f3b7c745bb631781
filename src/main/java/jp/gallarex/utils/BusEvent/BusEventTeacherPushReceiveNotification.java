package jp.gallarex.utils.BusEvent;

/**
 * Posted when a teacher receives an attendance push, so that attendance views reload.
 */
public class BusEventTeacherPushReceiveNotification {
    private boolean received;

    public BusEventTeacherPushReceiveNotification(boolean received) {
        this.received = received;
    }

    public boolean isReceived() {
        return received;
    }
}
