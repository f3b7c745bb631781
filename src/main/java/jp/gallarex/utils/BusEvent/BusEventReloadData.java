package jp.gallarex.utils.BusEvent;

/**
 * Posted after data was added, changed or deleted, so that list screens reload.
 */
public class BusEventReloadData {
    private boolean reload;

    public BusEventReloadData(boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return reload;
    }
}
