/*
 * Stand-in for the firmware-update file service behind jl_http's Constant.BASE_URL (served as plain
 * http on this machine): GET /license/v1/fileupdate/check?auth_key&proj_code&type answers the newest
 * file published for that project and type as {code:200,msg,type:16,data:{updateid,proj_id,uuid,
 * version,type,explain,create_time,url,hash(md5),status}}; a key other than the project's gets
 * {code:1006,"license is not match."}; a project or type without files gets an exception
 * (type 64, data {code:404,message}). GET /license/v1/file/<uuid> sends the file, 404 if unknown.
 * Hooks: start(), publish(authKey, projCode, type, version, bytes).
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class OtaFileCloud {
    public static final int PORT = 80;
    public static final String CHECK_PATH = "/license/v1/fileupdate/check";
    public static final String FILE_PATH = "/license/v1/file/";

    private static final class FileEntry {
        int updateId;
        String authKey, projCode, type, version, uuid, createTime;
        byte[] bytes;
    }

    private static final List<FileEntry> files = new ArrayList<>();

    private OtaFileCloud() {
    }

    public static void start() throws IOException {
        CloudHttp.route(PORT, CHECK_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    CloudHttp.replyJson(exchange, check(query(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders().getFirst("Host")).toString());
                } catch (JSONException e) {
                    CloudHttp.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        CloudHttp.route(PORT, FILE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uuid = exchange.getRequestURI().getPath().substring(FILE_PATH.length());
                FileEntry file = find(uuid);
                if (file == null) {
                    CloudHttp.reply(exchange, 404, "text/plain", ("no file " + uuid).getBytes(StandardCharsets.UTF_8));
                } else {
                    CloudHttp.reply(exchange, 200, "application/octet-stream", file.bytes);
                }
            }
        });
    }

    /** Publishes a new file version for the project and type; only authKey may check it. */
    public static synchronized void publish(String authKey, String projCode, String type, String version, byte[] bytes) {
        FileEntry file = new FileEntry();
        file.updateId = files.size() + 1;
        file.authKey = authKey;
        file.projCode = projCode;
        file.type = type;
        file.version = version;
        file.uuid = UUID.randomUUID().toString().replace("-", "");
        file.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        file.bytes = bytes.clone();
        files.add(file);
    }

    private static synchronized FileEntry find(String uuid) {
        for (FileEntry file : files) {
            if (file.uuid.equals(uuid)) return file;
        }
        return null;
    }

    private static synchronized JSONObject check(Map<String, String> query, String host) throws JSONException {
        String projCode = query.get("proj_code");
        String type = query.get("type");
        FileEntry newest = null;
        for (FileEntry file : files) {
            if (file.projCode.equals(projCode) && file.type.equals(type)) newest = file;
        }
        if (newest == null) {
            // keys in this order: the client reads "type" as the first one followed by a comma
            return new JSONObject().put("code", 200).put("msg", "OK").put("type", 0x40)
                    .put("data", new JSONObject().put("code", 404).put("message", "no " + type + " file for " + projCode));
        }
        if (!newest.authKey.equals(query.get("auth_key"))) {
            return new JSONObject().put("code", 1006).put("msg", "license is not match.").put("type", 0).put("data", JSONObject.NULL);
        }
        JSONObject data = new JSONObject().put("updateid", newest.updateId).put("proj_id", Math.abs(projCode.hashCode()))
                .put("uuid", newest.uuid).put("version", newest.version).put("type", newest.type)
                .put("explain", newest.type + " " + newest.version).put("create_time", newest.createTime)
                .put("update_time", newest.createTime).put("url", "http://" + host + FILE_PATH + newest.uuid)
                .put("hash", md5(newest.bytes)).put("status", 1);
        return new JSONObject().put("code", 200).put("msg", "OK").put("type", 0x10).put("data", data);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
