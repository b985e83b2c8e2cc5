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
     * File upload (the SDK's `sdk.upload.url`, FileUploader and FileUploader2) and download (TransferTask). A
     * multipart/form-data POST to /upload/... keeps each file part under a new key and answers
     * {"success":true,"url":".../files/<key>"}; GET /files/<key> serves it back with an ETag, honouring
     * Range (206 + Content-Range) and If-Match (412 when the file is another).
     */
    static class Transfer {
        /** Stored files by key. */
        static final java.util.Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
        /** The form fields that came with each stored file, by its key. */
        static final java.util.Map<String, java.util.Map<String, String>> fields = new java.util.concurrent.ConcurrentHashMap<>();
        private static final java.util.concurrent.atomic.AtomicInteger keys = new java.util.concurrent.atomic.AtomicInteger();

        static void register(HttpServer server) {
            server.createContext("/upload/", Transfer::upload);
            server.createContext("/files/", Transfer::download);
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
}
