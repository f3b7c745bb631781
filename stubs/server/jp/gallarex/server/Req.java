// Stand-in for the school's server: one request of the app (query, form, JSON or multipart) and its answer.
package jp.gallarex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {

    /** A refused call: answered with this HTTP status. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    /** One part of a multipart body. */
    static class Part {
        String name;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Gson GSON = new Gson();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpExchange ex;
    private final Store store;
    private byte[] body;
    private Map<String, List<String>> params;
    Store.User user;

    Req(HttpExchange ex, Store store) {
        this.ex = ex;
        this.store = store;
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** Every value of a query parameter or form field. */
    List<String> all(String name) {
        if (params == null) {
            params = new HashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body(), StandardCharsets.UTF_8));
            }
        }
        return params.containsKey(name) ? params.get(name) : Collections.<String>emptyList();
    }

    /** The first value of a query parameter or form field, or null. */
    String q(String name) {
        List<String> values = all(name);
        return values.isEmpty() ? null : values.get(0);
    }

    int qInt(String name) {
        return Integer.parseInt(q(name));
    }

    long qLong(String name, long otherwise) {
        String value = q(name);
        return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
    }

    JsonObject json() {
        return JsonParser.parseString(new String(body(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The parts of a multipart/form-data body, in order. */
    List<Part> parts() {
        String type = header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body(), StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = s.indexOf(boundary);
        while (pos >= 0 && !s.startsWith("--", pos + boundary.length())) {
            int start = pos + boundary.length() + 2;
            int headerEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + boundary, headerEnd);
            Matcher m = PART_NAME.matcher(s.substring(start, headerEnd));
            Part part = new Part();
            part.name = m.find() ? m.group(1) : "";
            part.data = s.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
            pos = next + 2;
        }
        return parts;
    }

    /** The user's school; 403 when the user has none. */
    Store.School school() {
        Store.School school = store.school(user.schoolId);
        if (school == null) throw new Fail(403);
        return school;
    }

    void sendJson(int code, Object answer) throws IOException {
        send(code, "application/json; charset=utf-8",
                (answer == null ? "{}" : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
    }

    void sendFile(String path, byte[] data) throws IOException {
        send(200, path.endsWith(".pdf") ? "application/pdf" : "image/jpeg", data);
    }

    private void send(int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private byte[] body() {
        if (body == null) {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                body = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return body;
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!params.containsKey(key)) params.put(key, new ArrayList<String>());
            params.get(key).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
