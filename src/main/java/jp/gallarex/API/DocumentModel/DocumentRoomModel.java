/*
 * A room that a document folder is open to; only its name is read.
 */
package jp.gallarex.API.DocumentModel;

public class DocumentRoomModel {
    private String roomName;

    public String getRoomName() {
        return roomName;
    }
}
