/*
 * Stand-in for the Turing IoT service (http://iot-ai.tuling123.com) and its push side:
 *   POST /app-author/bind (form apiKey, uid, deviceId, name, imageUrl): code 0, or 41009 when bound already;
 *   POST /iot/mqtt/topic (JSON apiKey, uid): {code:0, payload:{clientId, topic}} for a bound device;
 *   POST /iot/status/notify (JSON apiKey, deviceId, type 1, status{play 1|2, mediaId, title}): kept per device;
 *   POST /v2/iot/audio (JSON apiKey, deviceId, type 0 next|1 prev): the next/previous track of what was
 *        pushed to the device, {desc:"success", payload:{id, name, url}};
 *   GET  /jump/app/source?apiKey&uid&client and /jump/app/list?...&type: the resource pages (HTML).
 * push(deviceId, title, play) publishes {"type":1,"message":{mediaId, arg, url, operate}} on the
 * device's topic through the MQTT broker the code's URI names (tcp://mqtt.ai.tuling123.com:10883).
 * Missing fields give code 40007, an unbound device 41001, no pushed track 41010.
 * Hooks: start(), push(deviceId, title, play), status(deviceId).
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TuringIot {
    public static final int PORT = 80;
    public static final String BROKER = "tcp://mqtt.ai.tuling123.com:10883";
    private static final String MEDIA = "http://iot-ai.tuling123.com/media/";
    private static final String[] TYPES = {"儿歌", "故事", "国学", "音乐"};

    /** deviceId -> apiKey it was bound with */
    private static final Map<String, String> bound = new ConcurrentHashMap<>();
    /** deviceId -> tracks pushed to it: {id, title, url}; index 0 of the int[] is the current one */
    private static final Map<String, List<String[]>> pushed = new ConcurrentHashMap<>();
    private static final Map<String, int[]> current = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> statuses = new ConcurrentHashMap<>();
    private static MqttClient mqtt;

    private TuringIot() {
    }

    public static void start() throws IOException {
        CloudHttp.route(PORT, "/app-author/bind", new Json() {
            @Override
            JSONObject answer(HttpExchange exchange, String body) throws JSONException {
                Map<String, String> form = query(body);
                String apiKey = form.get("apiKey"), deviceId = form.get("deviceId");
                if (empty(apiKey) || empty(deviceId) || empty(form.get("uid"))) return code(40007, "参数缺失");
                if (bound.put(deviceId, apiKey) != null) return code(41009, "设备已绑定");
                return code(0, "success");
            }
        });
        CloudHttp.route(PORT, "/iot/mqtt/topic", new Json() {
            @Override
            JSONObject answer(HttpExchange exchange, String body) throws JSONException {
                JSONObject request = new JSONObject(body);
                String apiKey = request.optString("apiKey"), uid = request.optString("uid");
                if (empty(apiKey) || empty(uid)) return code(40007, "参数缺失");
                if (!apiKey.equals(bound.get(uid))) return code(41001, "设备未绑定");
                return code(0, "success").put("payload", new JSONObject()
                        .put("clientId", "dev-" + Integer.toHexString((apiKey + uid).hashCode()))
                        .put("topic", topic(uid)));
            }
        });
        CloudHttp.route(PORT, "/iot/status/notify", new Json() {
            @Override
            JSONObject answer(HttpExchange exchange, String body) throws JSONException {
                JSONObject request = new JSONObject(body);
                String deviceId = request.optString("deviceId");
                JSONObject status = request.optJSONObject("status");
                if (status == null || !bound.containsKey(deviceId)) return code(41001, "设备未绑定");
                statuses.put(deviceId, status);
                List<String[]> tracks = pushed.get(deviceId);
                for (int i = 0; tracks != null && i < tracks.size(); i++) {
                    if (tracks.get(i)[0].equals(status.optString("mediaId"))) current.put(deviceId, new int[]{i});
                }
                return code(0, "success");
            }
        });
        CloudHttp.route(PORT, "/v2/iot/audio", new Json() {
            @Override
            JSONObject answer(HttpExchange exchange, String body) throws JSONException {
                JSONObject request = new JSONObject(body);
                String deviceId = request.optString("deviceId");
                if (!bound.containsKey(deviceId)) return code(41001, "设备未绑定");
                List<String[]> tracks = pushed.get(deviceId);
                if (tracks == null || tracks.isEmpty()) return code(41010, "没有可播放的资源");
                int[] index = current.get(deviceId);
                int step = request.optInt("type") == 0 ? 1 : tracks.size() - 1;
                index[0] = (index[0] + step) % tracks.size();
                String[] track = tracks.get(index[0]);
                return code(0, "success").put("payload", new JSONObject()
                        .put("id", Integer.parseInt(track[0])).put("name", track[1]).put("url", track[2]));
            }
        });
        CloudHttp.route(PORT, "/jump/app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
                if (empty(q.get("apiKey")) || empty(q.get("uid"))) {
                    CloudHttp.reply(exchange, 400, "text/html;charset=utf-8", "<p>参数缺失</p>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                CloudHttp.reply(exchange, 200, "text/html;charset=utf-8",
                        page(exchange.getRequestURI().getPath(), q).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Publishes a track on the device's topic (as the cloud does when the user picks one in its app). */
    public static synchronized void push(String deviceId, String title, boolean play) throws MqttException {
        List<String[]> tracks = pushed.get(deviceId);
        if (tracks == null) {
            tracks = new ArrayList<>();
            pushed.put(deviceId, tracks);
            current.put(deviceId, new int[]{0});
        }
        String id = String.valueOf(Math.abs((deviceId + title).hashCode()) % 1000000);
        String[] track = null;
        for (String[] t : tracks) if (t[0].equals(id)) track = t;
        if (track == null) {
            track = new String[]{id, title, MEDIA + id + ".mp3"};
            tracks.add(track);
        }
        current.get(deviceId)[0] = tracks.indexOf(track);
        String payload;
        try {
            payload = new JSONObject().put("type", 1).put("message", new JSONObject()
                    .put("mediaId", Integer.parseInt(id)).put("arg", title).put("url", track[2])
                    .put("operate", play ? 1 : 2)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (mqtt == null || !mqtt.isConnected()) {
            mqtt = new MqttClient(BROKER, "turing-iot-" + Long.toHexString(System.nanoTime()), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            mqtt.connect(options);
        }
        mqtt.publish(topic(deviceId), payload.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** The last play status the device reported, or null. */
    public static JSONObject status(String deviceId) {
        return statuses.get(deviceId);
    }

    private static String topic(String deviceId) {
        return "turing/iot/" + deviceId.replaceAll("[#+/]", "_");
    }

    private static String page(String path, Map<String, String> q) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        String base = "apiKey=" + encode(q.get("apiKey")) + "&uid=" + encode(q.get("uid")) + "&client=" + encode(q.get("client"));
        if (path.endsWith("/list") && q.containsKey("type")) {
            html.append("<h1>").append(q.get("type")).append("</h1><ul>");
            List<String[]> tracks = pushed.get(q.get("uid"));
            for (int i = 0; tracks != null && i < tracks.size(); i++) {
                html.append("<li>").append(tracks.get(i)[1]).append("</li>");
            }
            html.append("</ul><a href=\"/jump/app/source?").append(base).append("\">首页</a>");
        } else {
            html.append("<h1>资源首页</h1><ul>");
            for (String type : TYPES) {
                html.append("<li><a href=\"http://iot-ai.tuling123.com/jump/app/list?").append(base)
                        .append("&type=").append(encode(type)).append("\">").append(type).append("</a></li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject code(int code, String desc) throws JSONException {
        return new JSONObject().put("code", code).put("desc", desc);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** A JSON POST endpoint. */
    private abstract static class Json implements HttpHandler {
        abstract JSONObject answer(HttpExchange exchange, String body) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                CloudHttp.replyJson(exchange, answer(exchange, CloudHttp.body(exchange)).toString());
            } catch (JSONException e) {
                CloudHttp.reply(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
