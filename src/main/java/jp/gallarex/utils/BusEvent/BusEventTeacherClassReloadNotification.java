package jp.gallarex.utils.BusEvent;

/**
 * Posted when a teacher switches class, so that the class pages reload for the new class.
 */
public class BusEventTeacherClassReloadNotification {
    private boolean reload;

    public BusEventTeacherClassReloadNotification(boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return reload;
    }
}
