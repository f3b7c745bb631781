package jp.gallarex.API.Model;

/** active "0" = the user belongs to no school. */
public class CheckActivationModel {
    private String active;

    public String getActive() {
        return active;
    }
}
