/*
 * Stand-in for the Turing AI-WiFi speech service (http://smartdevice.ai.tuling123.com/speech/chat): a
 * multipart POST of the recorded speech (part "speech") and the request JSON (part "parameters": ak, uid,
 * token, ...). The "recognised" text is the speech bytes read as UTF-8 (no speech engine here). The
 * answer is one AI-WiFi result, {code, asr, tts, emotion, action, func, token}, picked from the text by a
 * few plain rules:
 *   暂停 / 继续播放 / 上一首 / 下一首: 20007 with func.operate 1200 / 1300 / 2005 / 2006;
 *   我想听<title> or 播放<title>: 20007, func {title, singer "", url, id, operate 1000};
 *   讲<title>故事: 20008, func {title, author "", url, id, duration, operate 1000};
 *   <animal>怎么叫: 20011, func {animal, url};   ...拍照...: 20024;
 *   声音大一点 / 声音小一点: 20002, func.operate 1 / 0;
 *   [明天]<h>点[<m>分]...提醒我 or ...闹钟: 20025, func {startDate, endDate (yyyy-MM-dd), time (HH:mm:ss), timeLen};
 *   anything else: 20000 (chat), tts "你说的是“<text>”吗？".
 * Every answer carries a token; a request whose token it never gave out gets 40007, one without ak or
 * uid 40003, silent speech 40004 (each with "err").
 * Hooks: start().
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TuringSpeech {
    public static final int PORT = 80;
    private static final String MEDIA = "http://smartdevice.ai.tuling123.com/media/";
    private static final Object[][] CONTROLS = {{"暂停", 1200}, {"继续播放", 1300}, {"上一首", 2005}, {"下一首", 2006}};
    private static final Pattern ALARM = Pattern.compile("(明天)?(\\d{1,2})点((\\d{1,2})分)?");

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private TuringSpeech() {
    }

    public static void start() throws IOException {
        CloudHttp.route(PORT, "/speech/chat", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, byte[]> parts = parts(exchange);
                try {
                    JSONObject parameters = new JSONObject(new String(orEmpty(parts.get("parameters")), StandardCharsets.UTF_8));
                    CloudHttp.replyJson(exchange, answer(parameters, orEmpty(parts.get("speech"))).toString());
                } catch (JSONException e) {
                    CloudHttp.reply(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    private static JSONObject answer(JSONObject parameters, byte[] speech) throws JSONException {
        if (parameters.optString("ak").isEmpty() || parameters.optString("uid").isEmpty()) return error(40003, "ak或uid为空");
        String token = parameters.optString("token");
        if (!token.isEmpty() && !tokens.contains(token)) return error(40007, "无效token");
        String text = new String(speech, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return error(40004, "语音解析失败");
        if (token.isEmpty()) {
            token = "t" + Integer.toHexString((parameters.optString("uid") + tokens.size()).hashCode());
            tokens.add(token);
        }
        return result(text).put("asr", text).put("token", token).put("emotion", 0).put("action", 0);
    }

    private static JSONObject result(String text) throws JSONException {
        for (Object[] control : CONTROLS) {
            if (text.contains((String) control[0])) {
                return code(20007, "好的，" + control[0]).put("func", new JSONObject().put("operate", control[1]));
            }
        }
        if (text.startsWith("我想听") || text.startsWith("播放")) {
            String title = text.replaceFirst("^(我想听|播放)", "");
            return code(20007, "好的，为你播放" + title).put("func", media(title, "song").put("singer", ""));
        }
        Matcher story = Pattern.compile("讲(.*)故事").matcher(text);
        if (story.find()) {
            String title = story.group(1).replaceFirst("^(一个|个)", "").replaceFirst("的$", "");
            return code(20008, "").put("func", media(title, "story").put("author", "").put("duration", 120));
        }
        if (text.endsWith("怎么叫")) {
            String animal = text.substring(0, text.length() - 3);
            return code(20011, "").put("func", new JSONObject().put("animal", animal)
                    .put("url", MEDIA + "animal/" + Math.abs(animal.hashCode()) + ".mp3"));
        }
        if (text.contains("拍照")) return code(20024, "好的");
        if (text.startsWith("声音")) {
            boolean up = text.contains("大");
            return code(20002, up ? "已调高音量" : "已调低音量").put("func", new JSONObject().put("operate", up ? 1 : 0));
        }
        Matcher alarm = ALARM.matcher(text);
        if ((text.contains("提醒我") || text.contains("闹钟")) && alarm.find()) {
            Calendar day = Calendar.getInstance();
            if (alarm.group(1) != null) day.add(Calendar.DAY_OF_MONTH, 1);
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
            String time = String.format(Locale.CHINA, "%02d:%02d:00", Integer.parseInt(alarm.group(2)),
                    alarm.group(4) == null ? 0 : Integer.parseInt(alarm.group(4)));
            return code(20025, "好的").put("func", new JSONObject().put("startDate", date).put("endDate", date)
                    .put("time", time).put("timeLen", "0"));
        }
        return code(20000, "你说的是“" + text + "”吗？");
    }

    private static JSONObject media(String title, String kind) throws JSONException {
        int id = Math.abs((kind + title).hashCode()) % 1000000;
        return new JSONObject().put("title", title).put("url", MEDIA + kind + "/" + id + ".mp3").put("id", id)
                .put("operate", 1000);
    }

    private static JSONObject code(int code, String tts) throws JSONException {
        return new JSONObject().put("code", code).put("tts", tts);
    }

    private static JSONObject error(int code, String err) throws JSONException {
        return new JSONObject().put("code", code).put("err", err);
    }

    private static byte[] orEmpty(byte[] b) {
        return b == null ? new byte[0] : b;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        if (at < 0) return parts;
        // ISO-8859-1 keeps every byte as one char, so the binary parts come back unchanged.
        String body = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
