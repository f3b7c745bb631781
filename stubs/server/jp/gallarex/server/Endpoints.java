// Stand-in for the school's server: one handler per API method. A public method `name(Req)` answers
// "/api/name"; its result is written as JSON (null → "{}"). Refusals throw Req.Fail(status).
package jp.gallarex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.server.Store.Blog;
import jp.gallarex.server.Store.Child;
import jp.gallarex.server.Store.Diary;
import jp.gallarex.server.Store.Folder;
import jp.gallarex.server.Store.Food;
import jp.gallarex.server.Store.Photo;
import jp.gallarex.server.Store.Room;
import jp.gallarex.server.Store.Schedule;
import jp.gallarex.server.Store.School;
import jp.gallarex.server.Store.User;

/**
 * Answers each API call from the app with data kept in the shared Store: a handler reads its query
 * or JSON body through Req, changes or filters the Store's lists, and returns a map built by obj,
 * a list of upload paths, or null. Refusals throw Req.Fail: 401 for a bad login, 403 when
 * mayChange finds the user is neither the author nor the school's director, and 404 for unknown
 * ids. Who may read an entry is decided in readers for blogs and in the two sees methods for
 * schedules and folders. Diary posts and due drafts both go through publish, which replaces the
 * author's earlier post for that child and day and notifies the other side.
 */
class Endpoints {

    private static final String[] FOOD_KEYS = {"foodDate", "foodTime", "timeCode", "contents", "materials",
            "photoUrl", "saveFoodTaste", "taste", "hardness", "freshness", "dishUp", "coloring", "amount",
            "foreignObject", "stink", "heat"};

    private final Store store;

    Endpoints(Store store) {
        this.store = store;
    }

    // ---- account and school ----

    public Object login(Req r) {
        User u = null;
        for (User candidate : store.seed.users) if (candidate.loginName.equals(r.q("loginName"))) u = candidate;
        if (u == null || !u.password.equals(r.q("password"))) throw new Req.Fail(401);
        String token = java.util.UUID.randomUUID().toString();
        store.tokens.put(token, u.userId);
        School school = store.school(u.schoolId);
        Child child = store.child(u.childId);
        return obj("token", token, "userId", u.userId, "loginName", u.loginName, "userName", u.userName,
                "userType", u.userType, "avatarUrl", u.avatarUrl, "schoolId", u.schoolId,
                "schoolName", school == null ? "" : school.name, "schoolType", school == null ? 0 : school.schoolType,
                "activeStatus", u.activeStatus, "termsOfService", store.seed.termsOfService,
                "targetId", store.seed.targetId, "rooms", store.rooms(u),
                "childId", child == null ? null : child.childId, "childName", child == null ? null : child.childName,
                "diyInterfaces", u.diyInterfaces, "customSettingOption", settings(u));
    }

    public Object checkActivation(Req r) {
        return obj("active", store.school(r.user.schoolId) == null ? "0" : "1");
    }

    public Object requestInviteInfo(Req r) {
        School school = invited(r.q("invitationId"));
        Room room = store.room(school.invitations.get(r.q("invitationId")));
        return obj("schoolId", school.id, "schoolName", school.name, "roomId", room.id, "roomName", room.name);
    }

    /** Joins the invitation's school and room; the user waits for approval. */
    public Object postCheckIn(Req r) {
        School school = invited(r.q("invitationId"));
        String roomId = school.invitations.get(r.q("invitationId"));
        Child child = store.child(r.user.childId);
        if (child != null) {
            child.schoolId = school.id;
            child.roomId = roomId;
        } else {
            r.user.roomIds = new ArrayList<>(Collections.singletonList(roomId));
        }
        r.user.schoolId = school.id;
        r.user.activeStatus = "false";
        return null;
    }

    public Object getSchools(Req r) {
        List<Object> list = new ArrayList<>();
        for (School s : store.seed.schools) list.add(obj("id", s.id, "name", s.name));
        return obj("list", list);
    }

    public Object roomSearch(Req r) {
        School school = store.school(r.q("schoolId"));
        if (school == null) throw new Req.Fail(404);
        return obj("list", school.rooms);
    }

    public Object getCustomSettingOption(Req r) {
        return settings(r.user);
    }

    public Object getCustomizeCategories(Req r) {
        List<String> list = r.school().customizeCategories.get(r.q("type"));
        return obj("list", list == null ? new ArrayList<String>() : list);
    }

    public Object postDeviceToken(Req r) {
        store.pushTokens.put(r.user.userId, r.q("token"));
        return null;
    }

    // ---- notifications and links ----

    public Object getNotificationList(Req r) {
        return obj("list", store.notices(r.user));
    }

    public Object postClearNotify(Req r) {
        store.notices(r.user).clear();
        return null;
    }

    public Object getUrlList(Req r) {
        return obj("list", store.seed.links);
    }

    // ---- blog (notices) ----

    public Object getBlogCategoryList(Req r) {
        return obj("list", r.school().blogCategories);
    }

    /** The user's own and addressed entries, newest first; listing one marks it read. */
    public Object getBlogList(Req r) {
        String categoryId = r.q("categoryId");
        List<Object> list = new ArrayList<>();
        for (Blog b : Store.reversed(store.blogs)) {
            boolean reader = readers(b).contains(r.user);
            if (!reader && !b.userId.equals(r.user.userId)) continue;
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(b.categoryId)) continue;
            if (reader) b.readBy.add(r.user.userId);
            list.add(obj("blogId", b.blogId, "title", b.title, "body", b.body,
                    "userName", store.user(b.userId).userName, "createAt", b.createAt));
        }
        return obj("list", list);
    }

    public Object getBlogReadList(Req r) {
        for (Blog b : store.blogs) {
            if (!b.blogId.equals(r.q("blogId"))) continue;
            List<Object> read = new ArrayList<>(), unread = new ArrayList<>();
            for (User u : readers(b)) {
                (b.readBy.contains(u.userId) ? read : unread).add(obj("avatarUrlThumb", u.avatarUrl,
                        "userName", u.userName, "userType", u.userType, "roomName", roomName(u)));
            }
            return obj("read", read, "unread", unread);
        }
        throw new Req.Fail(404);
    }

    public Object postBlog(Req r) {
        JsonObject json = r.json();
        Blog b = new Blog();
        b.blogId = store.newId();
        b.schoolId = r.school().id;
        b.userId = r.user.userId;
        b.createAt = System.currentTimeMillis();
        b.categoryId = str(json, "categoryId");
        b.shareCategory = str(json, "shareCategory");
        b.shareMode = str(json, "shareMode");
        b.title = str(json, "title");
        b.body = str(json, "body");
        b.roomIds = strings(json, "roomIds");
        b.childIds = strings(json, "childIds");
        Long remind = lng(json, "remindDate");
        b.remindDate = remind == null ? 0 : remind;
        store.blogs.add(b);
        for (User u : readers(b)) notifyFrom(u, "BLOG", null, r.user);
        return obj("blogId", b.blogId);
    }

    // ---- danger map ----

    public Object getDangerList(Req r) {
        return obj("list", r.school().dangers);
    }

    public Object postDangerList(Req r) {
        Store.Danger d = new Store.Danger();
        d.dangerPlace = r.q("place");
        d.dangerPlaceDetail = r.q("placeDetail");
        d.dangerLevel = r.qInt("level");
        d.createAt = System.currentTimeMillis();
        String path = r.q("imagePath");
        if (path != null && !path.isEmpty()) d.dangerImage.add(photo(path, null));
        r.school().dangers.add(0, d);
        return null;
    }

    // ---- calendar ----

    public Object getCalendarList(Req r) {
        long[] month = month(r.qInt("year"), r.qInt("month"));
        List<Schedule> found = new ArrayList<>();
        for (Schedule s : store.schedules) {
            if (s.startTime < month[1] && s.finishTime >= month[0] && sees(r.user, s)) found.add(s);
        }
        Collections.sort(found, (a, b) -> Long.compare(a.startTime, b.startTime));
        List<Object> list = new ArrayList<>();
        for (Schedule s : found) {
            list.add(obj("scheduleId", s.scheduleId, "startTime", s.startTime, "finishTime", s.finishTime,
                    "title", s.title, "contents", s.contents, "remindDate", s.remindDate, "hasQuestion", s.question != null));
        }
        return obj("list", list);
    }

    /** A guardian's own entry: publish 1 shows it to the staff, 0 keeps it private. */
    public Object postCalendar(Req r) {
        JsonObject json = r.json();
        Long publish = lng(json, "publish");
        return addSchedule(r, json, publish != null && publish == 1 ? "STAFF" : "PRIVATE");
    }

    public Object postRoomCalendar(Req r) {
        return addSchedule(r, r.json(), "ROOM");
    }

    public Object postSchoolCalendar(Req r) {
        return addSchedule(r, r.json(), "SCHOOL");
    }

    public Object postEditCalendar(Req r) {
        JsonObject json = r.json();
        Schedule s = schedule(r, str(json, "scheduleId"));
        fillSchedule(s, json);
        if ("1".equals(str(json, "deleteQuestion"))) s.question = null;
        return null;
    }

    public Object postDeleteCalendar(Req r) {
        store.schedules.remove(schedule(r, r.q("scheduleId")));
        return null;
    }

    // ---- food ----

    public Object getFoodCalendarList(Req r) {
        long[] month = month(r.qInt("year"), r.qInt("month"));
        List<Food> found = new ArrayList<>();
        for (Food f : store.foods) {
            long day = lng(f.data, "foodDate");
            if (f.schoolId.equals(r.user.schoolId) && (!f.privateEntry || f.userId.equals(r.user.userId))
                    && day >= month[0] && day < month[1]) {
                found.add(f);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(lng(a.data, "foodDate"), lng(b.data, "foodDate")));
        List<Object> list = new ArrayList<>();
        for (Food f : found) {
            JsonObject o = f.data.deepCopy();
            o.addProperty("calendarFoodId", f.calendarFoodId);
            if (o.has("photoUrl")) o.add("photoUrlThumb", o.get("photoUrl"));
            if (!o.has("materials")) o.addProperty("materials", "");
            if (!o.has("saveFoodTaste")) o.addProperty("saveFoodTaste", "0");
            list.add(o);
        }
        return obj("list", list);
    }

    /** A guardian's entry (publish 0) is seen by that guardian only. */
    public Object postFoodCalendar(Req r) {
        JsonObject json = r.json();
        Food f = new Food();
        f.calendarFoodId = store.newId();
        f.schoolId = r.school().id;
        f.userId = r.user.userId;
        Long publish = lng(json, "publish");
        f.privateEntry = publish != null && publish == 0;
        f.data = pick(json, FOOD_KEYS);
        store.foods.add(f);
        return null;
    }

    public Object postEditFoodCalendar(Req r) {
        JsonObject json = r.json();
        food(r, str(json, "calendarFoodId")).data = pick(json, FOOD_KEYS);
        return null;
    }

    public Object postDeleteFoodCalendar(Req r) {
        store.foods.remove(food(r, r.q("calendarFoodId")));
        return null;
    }

    public Object imageAnonymousUpload(Req r) {
        List<String> paths = new ArrayList<>();
        for (Req.Part p : r.parts()) if ("imageFile".equals(p.name)) paths.add(store.upload(p.data));
        return paths;
    }

    // ---- health of a child ----

    public Object getCharacter(Req r) {
        return obj("list", child(r.q("childId")).character);
    }

    public Object getConstitution(Req r) {
        return obj("list", child(r.q("childId")).constitution);
    }

    public Object getIllness(Req r) {
        return obj("list", child(r.q("childId")).illness);
    }

    public Object postCharacter(Req r) {
        child(r.q("childId")).character = new ArrayList<>(r.all("list"));
        return null;
    }

    public Object postConstitution(Req r) {
        child(r.q("childId")).constitution = new ArrayList<>(r.all("list"));
        return null;
    }

    public Object postIllness(Req r) {
        child(r.q("childId")).illness = new ArrayList<>(r.all("list"));
        return null;
    }

    // ---- diary ----

    public Object getDiaryDetail(Req r) {
        Child child = child(r.q("childId"));
        long day = dayStart(r.qLong("diaryDate", System.currentTimeMillis()));
        List<Object> body = new ArrayList<>();
        for (Diary d : store.diaries) {
            if (!d.childId.equals(child.childId) || d.diaryDate != day) continue;
            User author = store.user(d.userId);
            body.add(obj("avatarUrlThumb", author.avatarUrl, "userType", author.userType, "userName", author.userName,
                    "time", d.time, "textContent", d.textContent, "photos", d.photos));
        }
        return obj("body", body);
    }

    public Object draftDiaryDetail(Req r) {
        Diary d = draft(r, r.q("draftId"));
        return obj("items", items(d), "diaryDate", d.diaryDate, "textContent", d.textContent, "photos", d.photos);
    }

    /** The user's drafts for the child, scheduled ones included. */
    public Object getDiaryDraftList(Req r) {
        String childId = child(r.q("childId")).childId;
        List<Object> list = new ArrayList<>();
        for (Diary d : store.drafts) {
            if (d.userId.equals(r.user.userId) && d.childId.equals(childId)) {
                list.add(obj("draftId", d.id, "diaryDate", d.diaryDate, "textContent", d.textContent,
                        "publishTime", d.publishTime));
            }
        }
        return obj("list", list);
    }

    /** The user's own post for that child and day. */
    public Object updateDiaryDetail(Req r) {
        Diary d = ownPost(r.user.userId, child(r.q("childId")).childId,
                dayStart(r.qLong("diaryDate", System.currentTimeMillis())));
        if (d == null) throw new Req.Fail(404);
        return items(d);
    }

    /** Stores each "imageFile" part; the i-th "caption" part is the i-th image's caption. */
    public Object imagesPost(Req r) {
        List<String> paths = new ArrayList<>(), captions = new ArrayList<>();
        for (Req.Part p : r.parts()) {
            if ("imageFile".equals(p.name)) paths.add(store.upload(p.data));
            else if ("caption".equals(p.name)) captions.add(p.text());
        }
        for (int i = 0; i < paths.size() && i < captions.size(); i++) store.captions.put(paths.get(i), captions.get(i));
        return paths;
    }

    public Object diaryPost(Req r) {
        JsonObject json = r.json();
        Diary d = newDiary(r, json, lng(json, "postDate"));
        publish(d, System.currentTimeMillis());
        return null;
    }

    public Object diaryDraftPost(Req r) {
        JsonObject json = r.json();
        Diary d = newDiary(r, json, lng(json, "diaryDate"));
        d.id = store.newId();
        store.drafts.add(d);
        return obj("draftId", d.id);
    }

    public Object diaryDraftUpdatePost(Req r) {
        JsonObject json = r.json();
        fillDiary(draft(r, str(json, "draftId")), json);
        return null;
    }

    /** Publishes the drafts whose publishing time has come (called before each API call). */
    void publishDueDrafts() {
        for (Diary d : new ArrayList<>(store.drafts)) {
            if (d.publishTime != null && d.publishTime <= System.currentTimeMillis()) {
                store.drafts.remove(d);
                publish(d, d.publishTime);
            }
        }
    }

    // ---- album and photos ----

    public Object getAlbumList(Req r) {
        return obj("list", r.school().album);
    }

    public Object postDeleteSchoolImage(Req r) {
        List<Photo> album = r.school().album;
        for (Photo p : album) {
            if (p.url.equals(r.q("url")) && p.albumId == r.qInt("albumId")) {
                album.remove(p);
                store.files.remove(p.url);
                return null;
            }
        }
        throw new Req.Fail(404);
    }

    /** Removes a diary photo (the author's or, for the director, any of the school). */
    public Object postDeletePhoto(Req r) {
        String url = r.q("url");
        boolean found = false;
        List<Diary> all = new ArrayList<>(store.diaries);
        all.addAll(store.drafts);
        for (Diary d : all) {
            for (Photo p : new ArrayList<>(d.photos)) {
                if (!p.url.equals(url)) continue;
                mayChange(r.user, d.userId, store.child(d.childId).schoolId);
                d.photos.remove(p);
                found = true;
            }
        }
        if (!found) throw new Req.Fail(404);
        store.files.remove(url);
        return null;
    }

    // ---- children and documents ----

    public Object getChildrenList(Req r) {
        String roomId = r.q("roomId");
        String schoolId = r.school().id;
        List<Object> list = new ArrayList<>();
        for (Child c : store.seed.children) {
            if (schoolId.equals(c.schoolId) && (roomId == null || roomId.isEmpty() || roomId.equals(c.roomId))) {
                list.add(obj("childId", c.childId, "childName", c.childName, "roomName", store.room(c.roomId).name,
                        "avatarUrlThumb", c.avatarUrl));
            }
        }
        return obj("list", list);
    }

    /** Folders the user may see, by title ("updateAt": by date), "desc" reverses. */
    public Object documentFolderList(Req r) {
        List<Folder> folders = new ArrayList<>();
        for (Folder f : r.school().folders) if (sees(r.user, f)) folders.add(f);
        final boolean byDate = "updateAt".equals(r.q("sortKey"));
        Collections.sort(folders, (a, b) -> byDate
                ? Long.compare(Long.parseLong(a.updateAt), Long.parseLong(b.updateAt)) : a.title.compareTo(b.title));
        if ("desc".equals(r.q("order"))) Collections.reverse(folders);
        List<Object> list = new ArrayList<>();
        for (Folder f : folders) {
            List<Object> rooms = new ArrayList<>();
            for (String roomId : f.roomIds) rooms.add(obj("roomName", store.room(roomId).name));
            list.add(obj("schoolDocumentFolderId", f.schoolDocumentFolderId, "title", f.title,
                    "description", f.description, "openRange", f.openRange, "rooms", rooms, "updateAt", f.updateAt));
        }
        return obj("list", list);
    }

    public Object documentFolderDetail(Req r) {
        for (Folder f : r.school().folders) {
            if (!f.schoolDocumentFolderId.equals(r.q("folderId")) || !sees(r.user, f)) continue;
            int size = (int) r.qLong("pageSize", 20);
            int from = Math.min((int) r.qLong("pageIndex", 0) * size, f.files.size());
            return obj("list", f.files.subList(from, Math.min(from + size, f.files.size())));
        }
        throw new Req.Fail(404);
    }

    // ---- helpers ----

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A number sent as a JSON number or as a numeric string; null when absent or not a number. */
    private static Long lng(JsonObject json, String key) {
        String s = str(json, key);
        try {
            return s == null ? null : new java.math.BigDecimal(s.trim()).longValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = json.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement item : (JsonArray) e) list.add(item.getAsString());
        return list;
    }

    private static JsonObject pick(JsonObject json, String[] keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) if (json.has(key) && !json.get(key).isJsonNull()) picked.add(key, json.get(key));
        return picked;
    }

    private static Photo photo(String url, String caption) {
        Photo p = new Photo();
        p.url = url;
        p.urlThumb = url;
        p.caption = caption == null ? "" : caption;
        return p;
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** [start, end) of a month (1..12) in ms. */
    private static long[] month(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        long start = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return new long[]{start, c.getTimeInMillis()};
    }

    private Store.Settings settings(User u) {
        School school = store.school(u.schoolId);
        return school == null ? new Store.Settings() : school.customSettingOption;
    }

    private School invited(String invitationId) {
        for (School s : store.seed.schools) if (s.invitations.containsKey(invitationId)) return s;
        throw new Req.Fail(404);
    }

    private void notifyFrom(User to, String type, String childId, User from) {
        store.notify(to, type, childId, from.userName, from.userType, from.avatarUrl);
    }

    private String roomName(User u) {
        List<Room> rooms = store.rooms(u);
        return "DIRECTOR".equals(u.userType) || rooms.isEmpty() ? "" : rooms.get(0).name;
    }

    /** The school's users an entry goes to by shareMode (TEACHER: staff, GUARDIAN: guardians, else all); roomIds
     *  or childIds keep only the guardians whose child is in those rooms or among those children. */
    private List<User> readers(Blog b) {
        List<User> readers = new ArrayList<>();
        for (User u : store.usersOf(b.schoolId)) {
            if (u.userId.equals(b.userId) || "TEACHER".equals(b.shareMode) && !u.staff()
                    || "GUARDIAN".equals(b.shareMode) && u.staff()
                    || !u.staff() && !b.roomIds.isEmpty() && !store.inRooms(u, b.roomIds)
                    || !u.staff() && !b.childIds.isEmpty() && !b.childIds.contains(u.childId)) {
                continue;
            }
            readers.add(u);
        }
        return readers;
    }

    /** Only the author, or the director of the school, may change or delete a record. */
    private static void mayChange(User u, String authorId, String schoolId) {
        if (!u.userId.equals(authorId) && !("DIRECTOR".equals(u.userType) && u.schoolId != null && u.schoolId.equals(schoolId))) {
            throw new Req.Fail(403);
        }
    }

    private Object addSchedule(Req r, JsonObject json, String scope) {
        Schedule s = new Schedule();
        s.scheduleId = store.newId();
        s.schoolId = r.school().id;
        s.userId = r.user.userId;
        s.scope = scope;
        s.teacherOnly = "TEACHER".equals(str(json, "mode"));
        s.roomIds = strings(json, "roomIds");
        fillSchedule(s, json);
        store.schedules.add(s);
        return obj("scheduleId", s.scheduleId);
    }

    private static void fillSchedule(Schedule s, JsonObject json) {
        s.startTime = lng(json, "startTime");
        s.finishTime = lng(json, "finishTime");
        s.title = str(json, "title");
        s.contents = str(json, "contents");
        Long remind = lng(json, "remindDate");
        s.remindDate = remind == null ? 0 : remind;
        if (json.has("question") && !json.get("question").isJsonNull()) {
            s.question = json.get("question");
            s.questionMode = str(json, "questionMode");
        }
    }

    /** Who sees a schedule: its author; in the school, SCHOOL all, ROOM the staff and the rooms' guardians,
     *  STAFF the staff; "TEACHER" mode entries are for the staff only. */
    private boolean sees(User u, Schedule s) {
        if (s.userId.equals(u.userId)) return true;
        if (!s.schoolId.equals(u.schoolId) || s.teacherOnly && !u.staff()) return false;
        switch (s.scope) {
            case "SCHOOL":
                return true;
            case "ROOM":
                return u.staff() || store.inRooms(u, s.roomIds);
            case "STAFF":
                return u.staff();
            default:
                return false;
        }
    }

    /** ALL: everyone; TEACHER: the staff; ROOM: the staff and the rooms' guardians. */
    private boolean sees(User u, Folder f) {
        return "ALL".equals(f.openRange) || u.staff() || "ROOM".equals(f.openRange) && store.inRooms(u, f.roomIds);
    }

    private Schedule schedule(Req r, String scheduleId) {
        for (Schedule s : store.schedules) {
            if (s.scheduleId.equals(scheduleId)) {
                mayChange(r.user, s.userId, s.schoolId);
                return s;
            }
        }
        throw new Req.Fail(404);
    }

    private Food food(Req r, String calendarFoodId) {
        for (Food f : store.foods) {
            if (f.calendarFoodId.equals(calendarFoodId)) {
                mayChange(r.user, f.userId, f.schoolId);
                return f;
            }
        }
        throw new Req.Fail(404);
    }

    private Child child(String childId) {
        Child child = store.child(childId);
        if (child == null) throw new Req.Fail(404);
        return child;
    }

    private Diary draft(Req r, String draftId) {
        for (Diary d : store.drafts) if (d.id.equals(draftId) && d.userId.equals(r.user.userId)) return d;
        throw new Req.Fail(404);
    }

    private Diary ownPost(String userId, String childId, long day) {
        for (Diary d : store.diaries) {
            if (d.userId.equals(userId) && d.childId.equals(childId) && d.diaryDate == day) return d;
        }
        return null;
    }

    private Diary newDiary(Req r, JsonObject json, Long date) {
        Diary d = new Diary();
        d.userId = r.user.userId;
        d.childId = child(str(json, "childId")).childId;
        d.diaryDate = dayStart(date == null ? System.currentTimeMillis() : date);
        fillDiary(d, json);
        return d;
    }

    private void fillDiary(Diary d, JsonObject json) {
        String text = str(json, "textContent");
        d.textContent = text == null ? "" : text;
        d.pickUpPerson = str(json, "pickUpPerson");
        d.pickUpTime = lng(json, "pickUpTime");
        d.publishTime = lng(json, "publishTime");
        d.photos = new ArrayList<>();
        for (String url : strings(json, "imageUrls")) d.photos.add(photo(url, store.captions.get(url)));
    }

    private static Map<String, Object> items(Diary d) {
        return obj("textContent", d.textContent, "photos", d.photos, "pickUpPerson", d.pickUpPerson,
                "pickUpTime", d.pickUpTime);
    }

    /** Stores a post (replacing the author's earlier post for that child and day) and notifies the other side:
     *  a staff post → the child's guardians; a guardian's post → the staff of the child's room, under the
     *  child's name (the app opens that child's diary from it). */
    private void publish(Diary d, long time) {
        Diary earlier = ownPost(d.userId, d.childId, d.diaryDate);
        if (earlier != null) store.diaries.remove(earlier);
        d.id = store.newId();
        d.time = time;
        d.publishTime = null;
        store.diaries.add(d);
        User author = store.user(d.userId);
        Child child = store.child(d.childId);
        for (User u : store.usersOf(child.schoolId)) {
            if (author.staff() && child.childId.equals(u.childId)) {
                notifyFrom(u, "DIARY", child.childId, author);
            } else if (!author.staff() && u.staff() && store.inRooms(u, Arrays.asList(child.roomId))) {
                store.notify(u, "DIARY", child.childId, child.childName, author.userType, child.avatarUrl);
            }
        }
    }
}
