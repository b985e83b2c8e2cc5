/*
 * Stand-in for the servers the app and its embedded SDK call, which can't be had here: one small HTTP server on
 * this machine with in-memory state. Start it with `java stubs/server/StubServer.java [port]` (default 8765);
 * tests start it in-process with StubServer.start(0). The app and the SDK are pointed at it by settings (README).
 * Each nested class below serves one part; its data files lie beside this one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StubServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        Transfer.register(server);
        Geocoder.register(server);
        AppApi.register(server);
        VdrTrace.register(server);
        NetworkLocation.register(server);
        TokenCheck.register(server);
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The VDR trace upload (the SDK's `sdk.vdrtrace.url`, UploadManager): a POST whose body is one serialized
     * TraceInfo, with uid, order id and device facts as query parameters. Each non-empty upload is kept with its
     * query and answered {"errno":0}.
     */
    static class VdrTrace {
        /** Query string and body of each upload, in the order they came. */
        static final java.util.List<java.util.Map.Entry<String, byte[]>> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();

        static void register(HttpServer server) {
            server.createContext("/vdr/trace", exchange -> {
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (!"POST".equals(exchange.getRequestMethod()) || body.length == 0) {
                    sendJson(exchange, 400, "{\"errno\":1,\"error\":\"a POST with a trace expected\"}");
                    return;
                }
                uploads.add(new java.util.AbstractMap.SimpleEntry<>(exchange.getRequestURI().getRawQuery(), body));
                sendJson(exchange, 200, "{\"errno\":0}");
            });
        }
    }

    /**
     * File upload (the SDK's `sdk.upload.url`, FileUploader and FileUploader2) and download (TransferTask). A
     * multipart/form-data POST to /upload/... keeps each file part under a new key and answers
     * {"success":true,"url":".../files/<key>"}; GET /files/<key> serves it back with an ETag, honouring
     * Range (206 + Content-Range) and If-Match (412 when the file is another). POST /records keeps the SDK's
     * protobuf records (RecordUploader).
     */
    static class Transfer {
        /** Stored files by key. */
        static final java.util.Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
        /** The SDK's protobuf records (sdk.record.url), in the order they came. */
        static final java.util.List<byte[]> records = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The form fields that came with each stored file, by its key. */
        static final java.util.Map<String, java.util.Map<String, String>> fields = new java.util.concurrent.ConcurrentHashMap<>();
        private static final java.util.concurrent.atomic.AtomicInteger keys = new java.util.concurrent.atomic.AtomicInteger();

        static void register(HttpServer server) {
            server.createContext("/upload/", Transfer::upload);
            server.createContext("/files/", Transfer::download);
            server.createContext("/records", exchange -> {
                records.add(exchange.getRequestBody().readAllBytes());
                send(exchange, 204, "text/plain", new byte[0]);
            });
        }

        static void upload(HttpExchange exchange) throws IOException {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
                sendJson(exchange, 400, "{\"success\":false,\"error\":\"multipart/form-data POST expected\"}");
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim())
                    .getBytes(StandardCharsets.ISO_8859_1);
            java.util.Map<String, String> form = new java.util.LinkedHashMap<>();
            java.util.Map<String, byte[]> parts = new java.util.LinkedHashMap<>();
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int from = start + delimiter.length;
                if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                    break;
                }
                int next = indexOf(body, delimiter, from);
                if (next < 0) {
                    break;
                }
                // a part lies between the CRLF after one delimiter and the CRLF before the next
                int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
                int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
                if (blank < 0 || blank > end) {
                    break;
                }
                String head = new String(body, from, blank - from, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, blank + 4, end);
                String name = headerParam(head, "name");
                String fileName = headerParam(head, "filename");
                if (fileName != null) {
                    parts.put(fileName, content);
                } else if (name != null) {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
            if (parts.isEmpty()) {
                sendJson(exchange, 400, "{\"success\":false,\"error\":\"no file part\"}");
                return;
            }
            String url = "";
            for (java.util.Map.Entry<String, byte[]> part : parts.entrySet()) {
                String key = keys.incrementAndGet() + "-" + part.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(key, part.getValue());
                fields.put(key, form);
                url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + key;
            }
            sendJson(exchange, 200, "{\"success\":true,\"url\":\"" + url + "\"}");
        }

        static void download(HttpExchange exchange) throws IOException {
            String key = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] file = files.get(key);
            if (file == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String etag = etag(file);
            String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
            if (ifMatch != null && !ifMatch.equals(etag)) {
                send(exchange, 412, "text/plain", "file changed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int from = 0;
            int to = file.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                from = Integer.parseInt(bounds[0].trim());
                if (!bounds[1].trim().isEmpty()) {
                    to = Math.min(to, Integer.parseInt(bounds[1].trim()));
                }
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                    send(exchange, 416, "text/plain", new byte[0]);
                    return;
                }
            }
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + key + "\"");
            send(exchange, range != null ? 206 : 200, "application/octet-stream",
                    java.util.Arrays.copyOfRange(file, from, to + 1));
        }

        private static String headerParam(String head, String param) {
            int at = head.indexOf("; " + param + "=\"");
            if (at < 0) {
                return null;
            }
            int from = at + param.length() + 4;
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static String etag(byte[] file) {
            try {
                StringBuilder hex = new StringBuilder("\"");
                for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(file)) {
                    hex.append(String.format("%02x", b));
                }
                return hex.append('"').toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Reverse geocoding for the SDK's GeocodeSearch (setting `sdk.geocoder.url`, path below). It first checks the
     * request's OpenMap-Signature as the real service would: an HMAC-SHA256 keyed by `sdk.auth.key` over method,
     * host, port, path, the decoded query and the signed headers (see stubs/java/.../AuthNative); a missing or
     * wrong signature gets status 902. Then it answers the district of geo_places.csv whose centre is nearest to
     * (select_lat, select_lng), in the JSON RegeocodeResponse reads; errno 2 when the point lies outside every
     * district's radius, errno 1 when the point is missing.
     */
    static class Geocoder {
        static final String PATH = "/api/v2/sdk/aa8d414f590a191f";

        static void register(HttpServer server) {
            server.createContext(PATH, Geocoder::reverse);
        }

        static void reverse(HttpExchange exchange) throws IOException {
            java.util.Map<String, String> query = new java.util.LinkedHashMap<>();
            if (!signatureValid(exchange, query)) {
                sendJson(exchange, 902, "{\"errno\":902,\"errmsg\":\"signature mismatch\"}");
                return;
            }
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(query.get("select_lat"));
                lng = Double.parseDouble(query.get("select_lng"));
            } catch (RuntimeException e) {
                sendJson(exchange, 200, "{\"errno\":1,\"errmsg\":\"select_lat and select_lng expected\"}");
                return;
            }
            String[] best = null;
            double bestDistance = Double.MAX_VALUE;
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/server/geo_places.csv"))) {
                if (line.startsWith("#") || line.isBlank()) {
                    continue;
                }
                String[] place = line.split(",");
                double d = distance(lat, lng, Double.parseDouble(place[5]), Double.parseDouble(place[6]));
                if (d <= Double.parseDouble(place[7]) && d < bestDistance) {
                    best = place;
                    bestDistance = d;
                }
            }
            if (best == null) {
                sendJson(exchange, 200, "{\"errno\":2,\"errmsg\":\"no district at this point\"}");
                return;
            }
            String addressAll = (best[4].equals(best[3]) ? "" : best[4]) + best[3] + best[1];
            sendJson(exchange, 200, "{\"errno\":0,\"errmsg\":\"ok\",\"search_id\":\"" + java.util.UUID.randomUUID()
                    + "\",\"rgeo_result\":[{\"base_info\":{\"displayname\":\"" + best[1] + "\",\"address\":\"" + best[3] + best[1]
                    + "\",\"addressAll\":\"" + addressAll + "\",\"lat\":" + best[5] + ",\"lng\":" + best[6]
                    + ",\"city\":\"" + best[3] + "\",\"city_code\":\"" + best[2] + "\",\"city_name\":\"" + best[3]
                    + "\",\"county\":\"" + best[1] + "\",\"county_id\":\"" + best[0] + "\"},\"extend_info\":{\"business_district\":\""
                    + best[8] + "\",\"distance\":\"" + Math.round(bestDistance) + "\"}}]}");
        }

        /** Fills query with the decoded query parameters and checks the signature over the request. */
        static boolean signatureValid(HttpExchange exchange, java.util.Map<String, String> query) {
            String key = System.getProperty("sdk.auth.key");
            String signature = exchange.getRequestHeaders().getFirst("OpenMap-Signature");
            String rawQuery = exchange.getRequestURI().getRawQuery();
            StringBuilder text = new StringBuilder();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            int colon = host.lastIndexOf(':');
            text.append(exchange.getRequestMethod()).append('\n')
                    .append(colon < 0 ? host : host.substring(0, colon)).append('\n')
                    .append(colon < 0 ? "-1" : host.substring(colon + 1)).append('\n')
                    .append(exchange.getRequestURI().getRawPath()).append('\n');
            String separator = "";
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].isEmpty()) {
                    continue;
                }
                String value = kv.length < 2 ? "" : kv[0].equals("encryptinfo") ? kv[1]
                        : java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                query.put(kv[0], value);
                text.append(separator).append(kv[0]).append('=').append(value);
                separator = "&";
            }
            text.append('\n');
            if (key == null || key.isEmpty() || signature == null || !signature.startsWith("hmac-sha256;headers=")
                    || !signature.contains(";sig=")) {
                return false;
            }
            String names = signature.substring("hmac-sha256;headers=".length(), signature.indexOf(";sig="));
            for (String name : names.isEmpty() ? new String[0] : names.split(",")) {
                text.append(name).append(':').append(exchange.getRequestHeaders().getFirst(name)).append('\n');
            }
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(body)) {
                    text.append(String.format("%02x", b));
                }
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
                mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                String expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
                return java.security.MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                        signature.substring(signature.indexOf(";sig=") + 5).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                return false;
            }
        }

        /** Great-circle distance in metres. */
        static double distance(double lat1, double lng1, double lat2, double lng2) {
            double dLat = Math.toRadians(lat2 - lat1);
            double dLng = Math.toRadians(lng2 - lng1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                    * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }
    }

    /**
     * The app's API (`tec.api.url`): POST /api/<call> with {"common": {...}, "data": {...}} answers
     * {"code": 0 | error, "msg": ..., "data": ...}. Activation gives each device id its own stable user id;
     * pre-dispatch finds the hospital nearest the request's "lng,lat" (app-hospitals.tsv) or names the page that
     * checks one; GET /api/gps-info places the caller's IP address (app-places.tsv); chats are created, listed,
     * deleted, their messages stored, returned as history and pulled as new (after the last one the app confirmed),
     * rated (0-5 stars); unread counts the doctor's messages not yet seen. Asking for the test channels swt or kst makes an
     * H5 chat (id above 50000000, with a page address), whose page messages and connection state the app syncs; feedback is kept as sent. POST /doctor/reply
     * {"chat_id": n, "msg": "..."} is the doctor's side: a reply into a chat.
     */
    static class AppApi {
        static final long DOCTOR_ID = 1;
        /** Chats above this id are H5 chats, held on a chat page rather than in the app. */
        static final long H5_CHAT_BASE = 50000000;
        static final java.util.Map<String, Long> users = new java.util.concurrent.ConcurrentHashMap<>();
        static final java.util.Map<Long, Chat> chats = new java.util.concurrent.ConcurrentHashMap<>();
        static final java.util.concurrent.atomic.AtomicLong userIds = new java.util.concurrent.atomic.AtomicLong(10000);
        static final java.util.concurrent.atomic.AtomicLong chatIds = new java.util.concurrent.atomic.AtomicLong();
        static final java.util.concurrent.atomic.AtomicLong msgIds = new java.util.concurrent.atomic.AtomicLong();
        static final java.util.List<java.util.Map<String, Object>> feedbacks = new java.util.ArrayList<>();

        static final class Chat {
            long id;
            long userId;
            long hospitalId;
            String title;
            final java.util.List<java.util.Map<String, Object>> messages = new java.util.ArrayList<>();
            long seen;
            /** The last message the app confirmed (history, or a pull's receipt); pulls bring what follows. */
            long acked;
            /** An H5 chat's page, and the state of its connection there. */
            String url = "";
            String h5State = "";
            long score;
            String appraisal;
        }

        static void register(HttpServer server) {
            server.createContext("/api/", AppApi::handle);
            server.createContext("/doctor/reply", AppApi::doctorReply);
        }

        static void handle(HttpExchange exchange) throws IOException {
            String call = exchange.getRequestURI().getPath().substring("/api/".length());
            java.util.Map<String, Object> body;
            try {
                body = "POST".equals(exchange.getRequestMethod())
                        ? asMap(Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                        : new java.util.HashMap<>();
            } catch (RuntimeException e) {
                sendJson(exchange, 400, "{\"code\":400,\"msg\":\"bad json\"}");
                return;
            }
            java.util.Map<String, Object> common = asMap(body.get("common"));
            java.util.Map<String, Object> data = asMap(body.get("data"));
            Object result;
            synchronized (AppApi.class) {
                if ("gps-info".equals(call)) {
                    sendJson(exchange, 200, Json.write(gpsInfo(exchange.getRemoteAddress().getAddress().getHostAddress())));
                    return;
                }
                if (common.get("type") != null && !call.equals(common.get("type"))) {
                    result = fail(2, "type " + common.get("type") + " sent to " + call);
                } else if ("app-active".equals(call)) {
                    result = activate(common);
                } else if (!users.containsValue(number(common.get("user_id")))) {
                    result = fail(3, "用户未激活");
                } else {
                    result = userCall(call, number(common.get("user_id")), data, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                }
            }
            if (result == null) {
                sendJson(exchange, 404, "{\"code\":404,\"msg\":\"no such call\"}");
            } else {
                sendJson(exchange, 200, Json.write(result));
            }
        }

        static Object activate(java.util.Map<String, Object> common) {
            String device = String.valueOf(common.getOrDefault("device_id", ""));
            if (device.isEmpty() || "null".equals(device)) {
                device = String.valueOf(common.getOrDefault("oaid", ""));
            }
            if (device.isEmpty() || "null".equals(device)) {
                return fail(1, "缺少设备标识");
            }
            long userId = users.computeIfAbsent(device, d -> userIds.incrementAndGet());
            return ok(java.util.Map.of("user_id", userId));
        }

        static Object userCall(String call, long userId, java.util.Map<String, Object> data, String base) {
            switch (call) {
                case "pre-dispatch":
                    return preDispatch(String.valueOf(data.getOrDefault("addrdetail", "")), base);
                case "chat-create-v1":
                    Chat chat = new Chat();
                    String channels = String.valueOf(data.get("test_type"));
                    chat.id = channels.contains("swt") || channels.contains("kst") ? H5_CHAT_BASE + chatIds.incrementAndGet() : chatIds.incrementAndGet();
                    chat.url = chat.id > H5_CHAT_BASE ? base + "/h5/chat/" + chat.id : "";
                    chat.userId = userId;
                    chat.hospitalId = number(data.get("hospital_id"));
                    String[] hospital = chat.hospitalId > 0 ? hospitals().get(String.valueOf(chat.hospitalId)) : null;
                    chat.title = hospital != null ? hospital[1] : "在线医生";
                    chats.put(chat.id, chat);
                    return ok(chatInfo(chat));
                case "chat-list":
                    java.util.List<Object> list = new java.util.ArrayList<>();
                    chats.values().stream().filter(c -> c.userId == userId)
                            .sorted((a, b) -> Long.compare(b.id, a.id)).forEach(c -> {
                                java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
                                item.put("chat_id", c.id);
                                item.put("title", c.title);
                                java.util.Map<String, Object> last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
                                item.put("last_msg", last == null ? "" : last.get("msg"));
                                item.put("time", last == null ? "" : last.get("time"));
                                item.put("unread", unread(c));
                                list.add(item);
                            });
                    return ok(list);
                case "chat-unread":
                    return ok(java.util.Map.of("count", chats.values().stream().filter(c -> c.userId == userId).mapToLong(AppApi::unread).sum()));
                case "chat-delete":
                    int deleted = 0;
                    for (Object id : asList(data.get("chat_ids"))) {
                        Chat c = chats.get(number(id));
                        if (c != null && c.userId == userId) {
                            chats.remove(c.id);
                            deleted++;
                        }
                    }
                    return deleted == 0 ? fail(4, "没有可删除的会话") : ok(java.util.Map.of("deleted", deleted));
                case "feedback":
                    String content = String.valueOf(data.getOrDefault("content", "")).trim();
                    if (content.isEmpty()) {
                        return fail(7, "请填写反馈内容");
                    }
                    feedbacks.add(java.util.Map.of("user_id", userId, "content", content));
                    return ok(java.util.Map.of("count", feedbacks.size()));
                default:
            }
            Chat chat = chats.get(number(data.get("chat_id")));
            if (!call.startsWith("chat-")) {
                return null;
            }
            if (chat == null || chat.userId != userId) {
                return fail(5, "会话不存在");
            }
            switch (call) {
                case "chat-history":
                    java.util.Map<String, Object> history = chatInfo(chat);
                    history.put("messages", chat.messages);
                    chat.seen = msgIds.get();
                    chat.acked = msgIds.get();
                    return ok(history);
                case "chat-send-msg":
                    String msg = String.valueOf(data.getOrDefault("msg", ""));
                    if (msg.isEmpty()) {
                        return fail(6, "消息为空");
                    }
                    return ok(java.util.Map.of("msgid", addMessage(chat, userId, msg)));
                case "chat-pull":
                    long after = Math.max(number(data.get("msgid")), chat.acked);
                    java.util.List<Object> fresh = new java.util.ArrayList<>();
                    for (java.util.Map<String, Object> m : chat.messages) {
                        if ((Long) m.get("msgid") > after && (Long) m.get("userid") != userId) {
                            fresh.add(m);
                        }
                    }
                    chat.seen = msgIds.get();
                    java.util.Map<String, Object> pulled = ok(chatInfo(chat));
                    pulled.put("type", "message");
                    pulled.put("messages", fresh);
                    return pulled;
                case "chat-pull-recv":
                    chat.acked = Math.max(chat.acked, number(data.get("msgid")));
                    return ok(java.util.Map.of("msgid", chat.acked));
                case "chat-appraisal":
                    long score = number(data.get("score"));
                    if (score < 0 || score > 5) {
                        return fail(7, "评分应为0-5星");
                    }
                    chat.score = score;
                    chat.appraisal = data.get("content") == null ? "" : String.valueOf(data.get("content"));
                    return ok(java.util.Map.of("score", score));
                case "chat-h5-sync":
                    String text = String.valueOf(data.getOrDefault("msg", ""));
                    if (text.isEmpty()) {
                        return fail(6, "消息为空");
                    }
                    return ok(java.util.Map.of("msgid", addMessage(chat, number(data.get("userid")) == userId ? userId : DOCTOR_ID, text)));
                case "chat-h5-state":
                    chat.h5State = String.valueOf(data.getOrDefault("state", ""));
                    return ok(java.util.Map.of("state", chat.h5State));
                default:
                    return null;
            }
        }

        static long unread(Chat chat) {
            return chat.messages.stream().filter(m -> (Long) m.get("userid") == DOCTOR_ID && (Long) m.get("msgid") > chat.seen).count();
        }

        static long addMessage(Chat chat, long from, String text) {
            java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
            long id = msgIds.incrementAndGet();
            m.put("msgid", id);
            m.put("userid", from);
            m.put("msg", text);
            m.put("type", "text");
            m.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            chat.messages.add(m);
            return id;
        }

        static java.util.Map<String, Object> chatInfo(Chat chat) {
            java.util.Map<String, Object> info = new java.util.LinkedHashMap<>();
            info.put("chat_id", chat.id);
            info.put("url", chat.url);
            info.put("cookie", "");
            info.put("refer", "");
            return info;
        }

        static Object preDispatch(String addrdetail, String base) {
            String[] parts = addrdetail.split(",");
            java.util.Map<String, Object> info = new java.util.LinkedHashMap<>();
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(parts[0].trim());
                lat = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException noPlace) {
                info.put("hospital_id", 0);
                info.put("url", base + "/h5/check-hospital");
                info.put("jin_wei_val", "");
                info.put("uuid", java.util.UUID.randomUUID().toString());
                return ok(info);
            }
            String[] best = null;
            double bestKm = Double.MAX_VALUE;
            for (String[] h : hospitals().values()) {
                double km = Geocoder.distance(lat, lng, Double.parseDouble(h[3]), Double.parseDouble(h[2])) / 1000;
                if (km <= Double.parseDouble(h[4]) && km < bestKm) {
                    best = h;
                    bestKm = km;
                }
            }
            info.put("hospital_id", best == null ? 0 : Integer.parseInt(best[0]));
            info.put("url", best == null ? base + "/h5/check-hospital" : "");
            info.put("jin_wei_val", lng + "," + lat);
            info.put("uuid", best == null ? java.util.UUID.randomUUID().toString() : "");
            return ok(info);
        }

        static Object gpsInfo(String ip) {
            for (String[] place : table("app-places.tsv")) {
                if (ip.startsWith(place[0])) {
                    java.util.Map<String, Object> detail = new java.util.LinkedHashMap<>();
                    detail.put("province", place[1]);
                    detail.put("city", place[2]);
                    detail.put("district", place[3]);
                    detail.put("street", place[4]);
                    detail.put("street_number", place[5]);
                    java.util.Map<String, Object> content = new java.util.LinkedHashMap<>();
                    content.put("address", place[1] + place[2]);
                    content.put("address_detail", detail);
                    content.put("point", java.util.Map.of("x", place[6], "y", place[7]));
                    return java.util.Map.of("status", 0, "address", "CN|" + place[1] + "|" + place[2], "content", content);
                }
            }
            return java.util.Map.of("status", 1, "message", "no place for " + ip);
        }

        static void doctorReply(HttpExchange exchange) throws IOException {
            java.util.Map<String, Object> body;
            try {
                body = asMap(Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                sendJson(exchange, 400, "{\"code\":400,\"msg\":\"bad json\"}");
                return;
            }
            Object result;
            synchronized (AppApi.class) {
                Chat chat = chats.get(number(body.get("chat_id")));
                String msg = body.get("msg") == null ? "" : String.valueOf(body.get("msg"));
                result = chat == null ? fail(5, "会话不存在") : msg.isEmpty() ? fail(6, "消息为空")
                        : ok(java.util.Map.of("msgid", addMessage(chat, DOCTOR_ID, msg)));
            }
            sendJson(exchange, 200, Json.write(result));
        }

        /** Hospitals by id: id, name, lng, lat, radius in km. */
        static java.util.Map<String, String[]> hospitals() {
            java.util.Map<String, String[]> byId = new java.util.LinkedHashMap<>();
            for (String[] h : table("app-hospitals.tsv")) {
                byId.put(h[0], h);
            }
            return byId;
        }

        static java.util.List<String[]> table(String name) {
            java.util.List<String[]> rows = new java.util.ArrayList<>();
            try {
                for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of("stubs", "server", name))) {
                    if (!line.isBlank() && !line.startsWith("#")) {
                        rows.add(line.split("\t", -1));
                    }
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return rows;
        }

        static java.util.Map<String, Object> ok(Object data) {
            java.util.Map<String, Object> answer = new java.util.LinkedHashMap<>();
            answer.put("code", 0);
            answer.put("msg", "success");
            answer.put("data", data);
            return answer;
        }

        static java.util.Map<String, Object> fail(int code, String msg) {
            java.util.Map<String, Object> answer = new java.util.LinkedHashMap<>();
            answer.put("code", code);
            answer.put("msg", msg);
            return answer;
        }

        @SuppressWarnings("unchecked")
        static java.util.Map<String, Object> asMap(Object value) {
            return value instanceof java.util.Map ? (java.util.Map<String, Object>) value : new java.util.HashMap<>();
        }

        static java.util.List<?> asList(Object value) {
            return value instanceof java.util.List ? (java.util.List<?>) value : java.util.List.of();
        }

        static long number(Object value) {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            try {
                return value == null ? 0 : (long) Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** JSON text to and from Maps, Lists, Strings, Numbers (Long or Double), Booleans and null. */
        static final class Json {
            private final String text;
            private int at;

            private Json(String text) {
                this.text = text;
            }

            static Object parse(String text) {
                Json json = new Json(text);
                Object value = json.value();
                json.space();
                if (json.at != text.length()) {
                    throw new IllegalArgumentException("trailing text at " + json.at);
                }
                return value;
            }

            private void space() {
                while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                    at++;
                }
            }

            private Object value() {
                space();
                char c = text.charAt(at);
                if (c == '{') {
                    java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
                    at++;
                    space();
                    if (text.charAt(at) == '}') {
                        at++;
                        return map;
                    }
                    do {
                        space();
                        String key = string();
                        space();
                        expect(':');
                        map.put(key, value());
                        space();
                    } while (text.charAt(at++) == ',');
                    if (text.charAt(at - 1) != '}') {
                        throw new IllegalArgumentException("} expected at " + at);
                    }
                    return map;
                }
                if (c == '[') {
                    java.util.List<Object> list = new java.util.ArrayList<>();
                    at++;
                    space();
                    if (text.charAt(at) == ']') {
                        at++;
                        return list;
                    }
                    do {
                        list.add(value());
                        space();
                    } while (text.charAt(at++) == ',');
                    if (text.charAt(at - 1) != ']') {
                        throw new IllegalArgumentException("] expected at " + at);
                    }
                    return list;
                }
                if (c == '"') {
                    return string();
                }
                for (String word : new String[]{"true", "false", "null"}) {
                    if (text.startsWith(word, at)) {
                        at += word.length();
                        return "null".equals(word) ? null : Boolean.valueOf(word);
                    }
                }
                int start = at;
                while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                    at++;
                }
                String number = text.substring(start, at);
                if (number.isEmpty()) {
                    throw new IllegalArgumentException("value expected at " + start);
                }
                return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
            }

            private void expect(char c) {
                if (text.charAt(at++) != c) {
                    throw new IllegalArgumentException(c + " expected at " + (at - 1));
                }
            }

            private String string() {
                expect('"');
                StringBuilder out = new StringBuilder();
                for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                    if (c == '\\') {
                        char e = text.charAt(at++);
                        switch (e) {
                            case 'n': out.append('\n'); break;
                            case 't': out.append('\t'); break;
                            case 'r': out.append('\r'); break;
                            case 'b': out.append('\b'); break;
                            case 'f': out.append('\f'); break;
                            case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                            default: out.append(e);
                        }
                    } else {
                        out.append(c);
                    }
                }
                return out.toString();
            }

            static String write(Object value) {
                if (value == null) {
                    return "null";
                }
                if (value instanceof java.util.Map) {
                    StringBuilder out = new StringBuilder("{");
                    for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) value).entrySet()) {
                        out.append(out.length() > 1 ? "," : "").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                    }
                    return out.append('}').toString();
                }
                if (value instanceof java.util.List) {
                    StringBuilder out = new StringBuilder("[");
                    for (Object item : (java.util.List<?>) value) {
                        out.append(out.length() > 1 ? "," : "").append(write(item));
                    }
                    return out.append(']').toString();
                }
                if (value instanceof Number || value instanceof Boolean) {
                    return String.valueOf(value);
                }
                StringBuilder out = new StringBuilder("\"");
                for (char c : value.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                return out.append('"').toString();
            }
        }
    }

    /**
     * Network location for the SDK (setting `sdk.nlp.url`, path below): a POST of the SDK's LocationRequestData JSON
     * ("cell" with its "neighcells", "wifis") is answered from the cells and access points of nlp_cells.csv that it
     * names, averaged with weights by signal (stronger counts more); the answer is
     * {"errno":0,"coordinate_type":1,"locations":[{lon_gcj,lat_gcj,accuracy,confidence,re_type}]} (re_type 1 Wi-Fi,
     * 2 cells only), errno 2 when nothing in the request is known.
     */
    static class NetworkLocation {
        static final String PATH = "/api/v2/sdk/location";

        static void register(HttpServer server) {
            server.createContext(PATH, NetworkLocation::locate);
        }

        static void locate(HttpExchange exchange) throws IOException {
            Object request;
            try {
                request = AppApi.Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                sendJson(exchange, 400, "{\"errno\":1,\"errmsg\":\"JSON expected\"}");
                return;
            }
            java.util.Map<?, ?> body = request instanceof java.util.Map ? (java.util.Map<?, ?>) request : java.util.Map.of();
            java.util.Map<String, double[]> cells = new java.util.HashMap<>();
            java.util.Map<String, double[]> wifis = new java.util.HashMap<>();
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/server/nlp_cells.csv"))) {
                String[] f = line.split(",");
                if (f[0].equals("cell")) {
                    cells.put(f[1] + "-" + f[2] + "-" + f[3] + "-" + f[4], new double[]{Double.parseDouble(f[5]), Double.parseDouble(f[6]), Double.parseDouble(f[7])});
                } else if (f[0].equals("wifi")) {
                    wifis.put(f[1].toLowerCase(), new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4])});
                }
            }
            double[] sum = new double[4];
            int seen = 0;
            int known = 0;
            boolean wifiUsed = false;
            if (body.get("cell") instanceof java.util.Map) {
                java.util.Map<?, ?> cell = (java.util.Map<?, ?>) body.get("cell");
                String operator = num(cell.get("mcc")) + "-" + num(cell.get("mnc_sid")) + "-";
                if (num(cell.get("cellid_bsid")) != 0) {
                    seen++;
                    known += add(sum, cells.get(operator + num(cell.get("lac_nid")) + "-" + num(cell.get("cellid_bsid"))), num(cell.get("rssi")));
                }
                if (cell.get("neighcells") instanceof java.util.List) {
                    for (Object n : (java.util.List<?>) cell.get("neighcells")) {
                        java.util.Map<?, ?> neighbour = (java.util.Map<?, ?>) n;
                        seen++;
                        known += add(sum, cells.get(operator + num(neighbour.get("lac")) + "-" + num(neighbour.get("cid"))), num(neighbour.get("rssi")));
                    }
                }
            }
            if (body.get("wifis") instanceof java.util.List) {
                for (Object w : (java.util.List<?>) body.get("wifis")) {
                    java.util.Map<?, ?> wifi = (java.util.Map<?, ?>) w;
                    seen++;
                    int found = add(sum, wifis.get(String.valueOf(wifi.get("bssid")).toLowerCase()), num(wifi.get("level")));
                    known += found;
                    wifiUsed |= found > 0;
                }
            }
            if (known == 0) {
                sendJson(exchange, 200, "{\"errno\":2,\"errmsg\":\"no known cell or access point\"}");
                return;
            }
            sendJson(exchange, 200, String.format(java.util.Locale.US,
                    "{\"errno\":0,\"errmsg\":\"ok\",\"coordinate_type\":1,\"locations\":[{\"lon_gcj\":%.6f,\"lat_gcj\":%.6f,"
                            + "\"accuracy\":%d,\"confidence\":%.3f,\"re_type\":%d}]}",
                    sum[1] / sum[3], sum[0] / sum[3], Math.round(sum[2] / sum[3]), (double) known / seen, wifiUsed ? 1 : 2));
        }

        /** Adds the place weighted by its signal (dBm, stronger weighs more); 1 when it was known. */
        static int add(double[] sum, double[] place, double signal) {
            if (place == null) {
                return 0;
            }
            double weight = Math.max(1, signal + 120);
            sum[0] += place[0] * weight;
            sum[1] += place[1] * weight;
            sum[2] += place[2] * weight;
            sum[3] += weight;
            return 1;
        }

        static long num(Object value) {
            return value instanceof Number ? ((Number) value).longValue() : 0;
        }
    }

    /**
     * The SDK token check (DLocManager, setting `sdk.token.url`): a licence check, so this stand-in always refuses
     * (status 403); no key is made for it.
     */
    static class TokenCheck {
        static final String PATH = "/api/v2/sdk/token";

        static void register(HttpServer server) {
            server.createContext(PATH, exchange -> sendJson(exchange, 403,
                    "{\"metadata\":{\"msgId\":40300,\"msgInfo\":\"SDK key not authorised\"},\"results\":\"\"}"));
        }
    }
}
