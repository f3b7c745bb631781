// Stand-in for the school's server: its in-memory data, loaded from seed.json at each start, with the
// stored files (uploads, the seeded images and PDFs, which are generated here).
package jp.gallarex.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Store {

    // ---- seeded records; field names are the seed.json keys (and the app's JSON keys where answered as is) ----

    static class Settings {
        boolean allowGuardianReservation, editableIllnessHistory, blockPhotoDownload, waterMarkEnabled;
    }

    static class Room {
        String id, name;
    }

    static class Category {
        String categoryId, name;
    }

    static class Link {
        String title, url;
    }

    /** An album, danger or diary photo. */
    static class Photo {
        String url, urlThumb, caption;
        int albumId;
    }

    static class Danger {
        String dangerPlace, dangerPlaceDetail;
        long createAt;
        int dangerLevel;
        List<Photo> dangerImage = new ArrayList<>();
    }

    static class DocFile {
        String title, format, size, pdfFileUrl;
        Map<String, String> photo, createUser;
    }

    static class Folder {
        String schoolDocumentFolderId, title, description, openRange, updateAt;
        List<String> roomIds = new ArrayList<>();
        List<DocFile> files = new ArrayList<>();
    }

    static class School {
        String id, name;
        int schoolType;
        Settings customSettingOption = new Settings();
        Map<String, List<String>> customizeCategories = new HashMap<>();
        List<Room> rooms = new ArrayList<>();
        /** invitation id → room id */
        Map<String, String> invitations = new HashMap<>();
        List<Category> blogCategories = new ArrayList<>();
        List<Danger> dangers = new ArrayList<>();
        List<Photo> album = new ArrayList<>();
        List<Folder> folders = new ArrayList<>();
    }

    static class User {
        String userId, loginName, password, userName, userType, avatarUrl, schoolId, childId;
        String activeStatus = "true";
        List<String> roomIds = new ArrayList<>();
        List<String> diyInterfaces = new ArrayList<>();

        boolean staff() {
            return !"GUARDIAN".equals(userType);
        }
    }

    static class Child {
        String childId, childName, schoolId, roomId, avatarUrl;
        List<String> character = new ArrayList<>(), constitution = new ArrayList<>(), illness = new ArrayList<>();
    }

    static class Seed {
        String targetId, termsOfService;
        List<Link> links = new ArrayList<>();
        List<School> schools = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Child> children = new ArrayList<>();
    }

    // ---- posted records ----

    /** scope: SCHOOL, ROOM (roomIds), STAFF (a guardian's entry shown to the staff) or PRIVATE. */
    static class Schedule {
        String scheduleId, schoolId, userId, scope, title, contents, questionMode;
        boolean teacherOnly;
        List<String> roomIds = new ArrayList<>();
        long startTime, finishTime, remindDate;
        JsonElement question;
    }

    static class Food {
        String calendarFoodId, schoolId, userId;
        boolean privateEntry;
        JsonObject data;
    }

    /** A diary post or a draft (id = draftId). */
    static class Diary {
        String id, childId, userId, textContent, pickUpPerson;
        long diaryDate, time;
        Long pickUpTime, publishTime;
        List<Photo> photos = new ArrayList<>();
    }

    /** roomIds or childIds, when given, narrow the guardians it goes to; remindDate 0: no reminder. */
    static class Blog {
        String blogId, schoolId, categoryId, shareCategory, shareMode, title, body, userId;
        List<String> roomIds = new ArrayList<>(), childIds = new ArrayList<>();
        long createAt, remindDate;
        Set<String> readBy = new HashSet<>();
    }

    /** Answered as is in getNotificationList. */
    static class Notice {
        String type, childId, userName, userType, avatarUrlThumb;
        long time;
    }

    final Seed seed;
    final Map<String, byte[]> files = new HashMap<>();
    /** login token → user id */
    final Map<String, String> tokens = new HashMap<>();
    /** uploaded path → caption */
    final Map<String, String> captions = new HashMap<>();
    /** user id → push token */
    final Map<String, String> pushTokens = new HashMap<>();
    final Map<String, List<Notice>> notices = new HashMap<>();
    final List<Schedule> schedules = new ArrayList<>();
    final List<Food> foods = new ArrayList<>();
    final List<Diary> diaries = new ArrayList<>();
    final List<Diary> drafts = new ArrayList<>();
    final List<Blog> blogs = new ArrayList<>();
    private int lastId = 1000;

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/jp/gallarex/server/seed.json"),
                StandardCharsets.UTF_8)) {
            JsonElement tree = JsonParser.parseReader(in);
            addImages(tree);
            seed = new Gson().fromJson(tree, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (School school : seed.schools) {
            for (Folder folder : school.folders) {
                for (DocFile file : folder.files) {
                    if (file.pdfFileUrl != null) files.put("/pdf_file/" + file.pdfFileUrl, pdf(file.pdfFileUrl));
                    byte[] data = files.get(file.pdfFileUrl != null ? "/pdf_file/" + file.pdfFileUrl : file.photo.get("urlLarge"));
                    file.size = String.valueOf(data.length);
                }
            }
        }
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /** Stores an uploaded image and answers its path. */
    String upload(byte[] data) {
        String path = "/uploads/" + newId() + ".jpeg";
        files.put(path, data);
        return path;
    }

    User user(String userId) {
        for (User u : seed.users) if (u.userId.equals(userId)) return u;
        return null;
    }

    School school(String schoolId) {
        for (School s : seed.schools) if (s.id.equals(schoolId)) return s;
        return null;
    }

    Child child(String childId) {
        for (Child c : seed.children) if (c.childId.equals(childId)) return c;
        return null;
    }

    Room room(String roomId) {
        for (School s : seed.schools) for (Room r : s.rooms) if (r.id.equals(roomId)) return r;
        return null;
    }

    /** The director's are all rooms of the school, a teacher's the assigned ones, a guardian's the child's. */
    List<Room> rooms(User u) {
        School school = school(u.schoolId);
        if (school == null) return new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        Child child = child(u.childId);
        for (Room r : school.rooms) {
            if ("DIRECTOR".equals(u.userType) || u.roomIds.contains(r.id) || child != null && r.id.equals(child.roomId)) {
                rooms.add(r);
            }
        }
        return rooms;
    }

    boolean inRooms(User u, List<String> roomIds) {
        for (Room r : rooms(u)) if (roomIds.contains(r.id)) return true;
        return false;
    }

    List<User> usersOf(String schoolId) {
        List<User> users = new ArrayList<>();
        for (User u : seed.users) if (schoolId != null && schoolId.equals(u.schoolId)) users.add(u);
        return users;
    }

    List<Notice> notices(User u) {
        if (!notices.containsKey(u.userId)) notices.put(u.userId, new ArrayList<Notice>());
        return notices.get(u.userId);
    }

    /** Adds a notification for `to` about something `from` posted. */
    void notify(User to, String type, String childId, String userName, String userType, String avatar) {
        Notice n = new Notice();
        n.type = type;
        n.childId = childId;
        n.userName = userName;
        n.userType = userType;
        n.avatarUrlThumb = avatar;
        n.time = System.currentTimeMillis();
        notices(to).add(0, n);
    }

    // ---- generated files ----

    /** Every "/….jpeg" string of the seed gets a small solid JPEG of its own colour. */
    private void addImages(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) addImages(entry.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) addImages(item);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/") && s.endsWith(".jpeg") && !files.containsKey(s)) {
                int n = files.size();
                files.put(s, jpeg((n * 85 % 256) << 16 | (n * 149 % 256) << 8 | (255 - n * 53 % 256)));
            }
        }
    }

    static byte[] jpeg(int rgb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpeg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF showing `text` (ASCII letters and digits are kept). */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 30 100 Td (" + text.replaceAll("[^A-Za-z0-9 ._-]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
