/*
 * Stand-in for the Turing OS open API (http://api.turingos.cn): POST /getuserid.do gives a user id for
 * the request's uniqueId; POST /turingosapi reads data.perception.audition.text and answers one
 * behaviour (intent code, appKey, operateState, parameters; results[0].values; emotion; exception)
 * built from that text by a few plain rules: weather, a call, volume/brightness settings, an alarm
 * time, animal/nature/instrument sounds, a poem or story or song from its small catalogue, play
 * controls, questions about the speaker (knowledge base), otherwise chat. A request without a key
 * gets 40001, with an empty text 40007, with a user id it never gave out 40008.
 * Hooks: start().
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TuringOsApi {
    public static final int PORT = 80;
    public static final String MEDIA = "http://api.turingos.cn/media/";

    /** uniqueId -> user id given out */
    private static final Map<String, String> users = new ConcurrentHashMap<>();

    /** name, author or singer, dynasty or "" , lines (poems only) ; kind: song / story / poem */
    private static final String[][] CATALOGUE = {
            {"song", "稻香", "周杰伦", ""},
            {"song", "晴天", "周杰伦", ""},
            {"song", "小星星", "儿歌合唱团", ""},
            {"story", "小红帽", "故事姐姐", ""},
            {"story", "龟兔赛跑", "故事哥哥", ""},
            {"poem", "静夜思", "李白", "唐", "床前明月光，疑是地上霜。举头望明月，低头思故乡。"},
            {"poem", "春晓", "孟浩然", "唐", "春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。"},
    };
    private static final String[] NATURE = {"雨", "风", "海浪", "雷", "溪水", "鸟"};
    private static final String[] INSTRUMENT = {"钢琴", "吉他", "小提琴", "二胡", "古筝", "笛子"};
    /** operateState of the music controls */
    private static final Object[][] CONTROLS = {
            {"暂停", 1200}, {"继续播放", 1300}, {"上一首", 2005}, {"下一首", 2006},
            {"随机播放", 3001}, {"单曲循环", 3002}, {"列表循环", 3003}};

    private static final Pattern ALARM = Pattern.compile("(明天)?(早上|上午|中午|下午|晚上)?(\\d{1,2})点(半|(\\d{1,2})分)?");
    private static final Pattern CALL = Pattern.compile("(?:打电话给|拨打|打给|给)(.+?)(?:打电话|打个电话)?$");
    private static final Pattern SONG = Pattern.compile("(?:播放|我想听|来一首|放一首|听)(?:一首)?(?:(.+?)的)?(.*?)(?:这首歌|的歌|歌曲|歌)?$");
    private static final Pattern STORY = Pattern.compile("讲(?:一个|个)?(.*?)(?:的)?故事");

    private TuringOsApi() {
    }

    public static void start() throws IOException {
        CloudHttp.route(PORT, "/getuserid.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    CloudHttp.replyJson(exchange, userId(new JSONObject(CloudHttp.body(exchange))).toString());
                } catch (JSONException e) {
                    CloudHttp.reply(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes("UTF-8"));
                }
            }
        });
        CloudHttp.route(PORT, "/turingosapi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    CloudHttp.replyJson(exchange, answer(new JSONObject(CloudHttp.body(exchange))).toString());
                } catch (JSONException e) {
                    CloudHttp.reply(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes("UTF-8"));
                }
            }
        });
    }

    private static JSONObject userId(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject();
        if (request.optString("key").isEmpty()) return reply.put("ret", 40001).put("msg", "apiKey为空");
        String uniqueId = new JSONObject(request.optString("data", "{}")).optString("uniqueId");
        if (uniqueId.isEmpty()) return reply.put("ret", 40007).put("msg", "uniqueId为空");
        String userId = users.get(uniqueId);
        if (userId == null) {
            userId = "u" + Integer.toHexString(uniqueId.hashCode()) + Integer.toHexString(users.size());
            users.put(uniqueId, userId);
        }
        return reply.put("ret", 0).put("userid", userId);
    }

    private static JSONObject answer(JSONObject request) throws JSONException {
        JSONObject data = new JSONObject(request.optString("data", "{}"));
        JSONObject audition = data.optJSONObject("perception") == null ? null
                : data.getJSONObject("perception").optJSONObject("audition");
        String text = audition == null ? "" : audition.optString("text").trim();
        JSONObject user = data.optJSONObject("userInfo");
        String userId = user == null ? "" : user.optString("userId");
        if (request.optString("key").isEmpty()) return error(40001, "apiKey为空");
        if (text.isEmpty()) return error(40007, "请求参数为空");
        if (!users.containsValue(userId)) return error(40008, "userId没有上传");
        return behaviour(text);
    }

    private static JSONObject behaviour(String text) throws JSONException {
        Matcher m;
        for (Object[] control : CONTROLS) {
            if (text.contains((String) control[0])) {
                return reply(200101, "os.sys.song", (Integer) control[1], null, "好的，" + control[0]);
            }
        }
        if (text.contains("天气")) {
            String city = text.substring(0, text.indexOf("天气")).replaceAll("今天|明天|的", "");
            if (city.isEmpty()) city = "珠海";
            // In this stub the temperature comes from a hash of the city and today's date, so it
            // ranges from 10 to 29 and stays fixed for a city all day, and pm25 is three times
            // that number; the real service reports actual weather.
            int temp = 10 + Math.abs((city + day(0)).hashCode()) % 20;
            return reply(201401, "os.sys.weather", 0,
                    new JSONObject().put("currentCity", city).put("nowTemp", temp + "℃").put("pm25", temp * 3),
                    city + "今天" + (temp > 20 ? "晴" : "多云") + "，气温" + temp + "度");
        }
        if (text.contains("电话") || text.startsWith("拨打") || text.startsWith("打给")) {
            m = CALL.matcher(text);
            String who = m.find() ? m.group(1) : "";
            JSONObject phone = new JSONObject();
            if (who.matches("\\d+")) phone.put("number", who);
            else if (!who.isEmpty()) phone.put("name", who);
            return reply(200802, "os.sys.phone", 0, phone, who.isEmpty() ? "你要打给谁" : "正在打给" + who);
        }
        if (text.contains("音量") || text.contains("声") && text.contains("点") || text.contains("亮度")) {
            boolean up = text.contains("大") || text.contains("高") || text.contains("增");
            int state = text.contains("亮度") ? (up ? 1021 : 1022) : (up ? 1010 : 1011);
            return reply(900110, "os.sys.setting", state, new JSONObject().put("setting_level", 1),
                    (up ? "已调高" : "已调低") + (text.contains("亮度") ? "亮度" : "音量"));
        }
        if (text.contains("闹钟") || text.contains("叫我") || text.contains("提醒我")) {
            JSONObject alarm = new JSONObject();
            m = ALARM.matcher(text);
            if (m.find()) {
                int hour = Integer.parseInt(m.group(3));
                if (("下午".equals(m.group(2)) || "晚上".equals(m.group(2))) && hour < 12) hour += 12;
                int minute = "半".equals(m.group(4)) ? 30 : m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
                String date = day(m.group(1) == null ? 0 : 1);
                alarm.put("startDate", date).put("endDate", date)
                        .put("time", String.format(Locale.CHINA, "%02d:%02d:00", hour, minute));
            }
            return reply(200710, "os.sys.alarm", 1000, alarm, alarm.has("time") ? "好的" : "你要定几点的闹钟");
        }
        if (text.contains("叫声")) {
            String name = text.substring(0, text.indexOf("叫声")).replaceAll("^(学|听)|(是怎样|怎么|的)$", "").replace("的", "");
            return reply(200301, "os.sys.animalSound", 0,
                    new JSONObject().put("name", name).put("resources", resources(name, "animal")), "");
        }
        for (String name : INSTRUMENT) {
            if (text.contains(name)) {
                return reply(200303, "os.sys.instrument", 0,
                        new JSONObject().put("name", name).put("resources", resources(name, "instrument")), "");
            }
        }
        if (text.contains("声")) {
            for (String name : NATURE) {
                if (text.contains(name)) {
                    return reply(200302, "os.sys.nature", 0,
                            new JSONObject().put("name", name + "声").put("resources", resources(name, "nature")), "");
                }
            }
        }
        if (text.contains("诗") || find("poem", text) != null) {
            String[] poem = find("poem", text);
            if (poem == null) return reply(200401, "os.sys.poem", 0, new JSONObject(), "我还不会这首诗");
            return reply(200401, "os.sys.poem", 0,
                    new JSONObject().put("name", poem[1]).put("author", poem[2]).put("year", poem[3]), poem[4]);
        }
        if (text.contains("故事")) {
            String[] story = find("story", text);
            m = STORY.matcher(text);
            String name = story != null ? story[1] : m.find() && !m.group(1).isEmpty() ? m.group(1) : "小红帽";
            String author = story != null ? story[2] : "故事姐姐";
            return reply(200201, "os.sys.story", 1000, media(name, author, "story"), "好的，为你播放" + name);
        }
        if (text.contains("你是谁") || text.contains("你叫什么") || text.contains("换一首")) {
            JSONObject values = new JSONObject().put("text", text.contains("换一首") ? "好的，换一首" : "我是你的智能音箱")
                    .put("emotion", text.contains("换一首") ? "0" : "1").put("action", "0");
            return behaviourOf(100302, "os.sys.faq", 0, null, values);
        }
        if (text.startsWith("播放") || text.contains("听") || text.contains("歌") || text.contains("来一首")) {
            String[] song = find("song", text);
            String name, singer;
            if (song != null) {
                name = song[1];
                singer = song[2];
            } else {
                m = SONG.matcher(text);
                boolean found = m.find();
                singer = found && m.group(1) != null ? m.group(1) : "";
                name = found && !m.group(2).isEmpty() ? m.group(2) : singer.isEmpty() ? text : singer + "精选";
            }
            return reply(200101, "os.sys.song", 1000, media(name, singer, "song"), "好的，为你播放" + singer + name);
        }
        // Text that no rule above matches gets its own words echoed back in this stub, while the
        // real service answers chat with a generated reply.
        return reply(100000, "os.sys.chat", 0, null, "你说的是“" + text + "”吗？");
    }

    /** The catalogue entry of the kind whose name (or, for songs, singer) the text names. */
    private static String[] find(String kind, String text) {
        for (String[] entry : CATALOGUE) {
            if (entry[0].equals(kind) && text.contains(entry[1])) return entry;
        }
        for (String[] entry : CATALOGUE) {
            if (entry[0].equals(kind) && text.contains(entry[2])) return entry;
        }
        return null;
    }

    private static JSONObject media(String name, String author, String kind) throws JSONException {
        int id = Math.abs((kind + name + author).hashCode()) % 1000000;
        return new JSONObject().put("name", name).put(kind.equals("song") ? "singer" : "author", author)
                .put("url", MEDIA + kind + "/" + id + ".mp3").put("id", id).put("duration", 120 + id % 180);
    }

    private static JSONObject resources(String name, String kind) throws JSONException {
        return new JSONObject().put("url", MEDIA + kind + "/" + Math.abs(name.hashCode()) + ".mp3");
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    private static JSONObject reply(int code, String appKey, int operateState, JSONObject parameters, String text)
            throws JSONException {
        return behaviourOf(code, appKey, operateState, parameters, new JSONObject().put("text", text));
    }

    private static JSONObject behaviourOf(int code, String appKey, int operateState, JSONObject parameters,
                                          JSONObject values) throws JSONException {
        JSONObject intent = new JSONObject().put("code", code).put("appKey", appKey);
        if (operateState != 0) intent.put("operateState", operateState);
        if (parameters != null) intent.put("parameters", parameters);
        JSONObject behaviour = new JSONObject().put("intent", intent)
                .put("results", new JSONArray().put(new JSONObject().put("resultType", "text").put("values", values)))
                .put("emotion", new JSONObject().put("answerEmotionId", code == 100000 ? 1 : 0))
                .put("exception", "");
        return new JSONObject().put("behaviors", new JSONArray().put(behaviour));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        JSONObject behaviour = new JSONObject()
                .put("intent", new JSONObject().put("code", code).put("appKey", ""))
                .put("emotion", new JSONObject().put("answerEmotionId", 0))
                .put("exception", message);
        return new JSONObject().put("behaviors", new JSONArray().put(behaviour));
    }
}
