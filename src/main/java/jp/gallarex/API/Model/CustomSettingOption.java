/*
 * Holds four per-school boolean settings, each read through an accessor named after its field. No
 * setters are shown, and any value nothing has set stays false.
 */
package jp.gallarex.API.Model;

/** Per-school switches. */
public class CustomSettingOption {
    private boolean allowGuardianReservation;
    private boolean editableIllnessHistory;
    private boolean blockPhotoDownload;
    private boolean waterMarkEnabled;

    public boolean allowGuardianReservation() {
        return allowGuardianReservation;
    }

    public boolean editableIllnessHistory() {
        return editableIllnessHistory;
    }

    public boolean blockPhotoDownload() {
        return blockPhotoDownload;
    }

    public boolean waterMarkEnabled() {
        return waterMarkEnabled;
    }
}
