package jp.gallarex.API.BlogModel;

import java.util.List;

/**
 * Answer of getBlogReadList, split into users who have read the entry and users who have not.
 */
public class ReadUnreadModel {
    public List<ReadTitleModel> read;
    public List<UnreadTitleModel> unread;
}
