/*
 * Stand-in for the Deepbrain NLP service (POST http://api.deepbrain.ai:8383/deep-brain-api/ask): reads
 * the ServiceRequest JSON and answers a ServiceResponse built from the asked text by a few plain rules:
 * a reminder ("N秒/分钟/小时后提醒我X"), volume, play control, a call ("打电话给X"), opening an app
 * ("打开X"), songs/stories from its small catalogue with audio links, otherwise a chat text.
 * A request without an account or access token, or from a revoked device id, gets NO_PRIVILEGE.
 * Hooks: start(), revoke(deviceId), allow(deviceId).
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeepbrainNlp {
    public static final int PORT = 8383;
    public static final String PATH = "/deep-brain-api/ask";

    private static final Set<String> revoked = Collections.synchronizedSet(new HashSet<String>());

    /** title, artist, kind ("song" or "story") */
    private static final String[][] CATALOGUE = {
            {"小星星", "儿歌合唱团", "song"},
            {"茉莉花", "民乐团", "song"},
            {"龙的传人", "王力宏", "song"},
            {"落叶归根", "王力宏", "song"},
            {"小红帽", "故事姐姐", "story"},
            {"三只小猪", "故事姐姐", "story"},
            {"龟兔赛跑", "故事哥哥", "story"},
    };

    private static final Pattern MEMO = Pattern.compile("(\\d+)(秒|分钟|小时)(?:钟)?(?:以)?后提醒我(.*)");
    private static final Pattern CALL = Pattern.compile("^(?:请)?(?:给(.+?)打(?:个)?电话|(?:拨打电话给|打电话给|打给|拨给)(.+))$");
    private static final Pattern APP = Pattern.compile("^(打开|关闭)(.+)$");
    private static final String[] CONTROLS = {"上一首", "下一首", "换一首", "暂停", "继续", "停止", "单曲循环", "顺序播放", "列表循环", "快进", "快退"};

    private DeepbrainNlp() {
    }

    public static void start() throws IOException {
        CloudHttp.route(PORT, PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    answer = answer(CloudHttp.body(exchange)).toString();
                } catch (JSONException e) {
                    CloudHttp.reply(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes("UTF-8"));
                    return;
                }
                CloudHttp.replyJson(exchange, answer);
            }
        });
    }

    /** Requests from this device id are refused with NO_PRIVILEGE from now on. */
    public static void revoke(String deviceId) {
        revoked.add(deviceId);
    }

    public static void allow(String deviceId) {
        revoked.remove(deviceId);
    }

    private static JSONObject answer(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        JSONObject head = request.optJSONObject("requestHead");
        JSONObject account = head == null ? null : head.optJSONObject("apiAccount");
        JSONObject token = head == null ? null : head.optJSONObject("accessToken");
        JSONObject nlp = request.optJSONObject("nlpData");
        String text = nlp == null ? "" : nlp.optString("inputText", "").trim();

        JSONObject responseHead = new JSONObject();
        responseHead.put("responseTimestamp", System.currentTimeMillis());
        if (account != null) responseHead.put("apiAccount", account);
        JSONObject response = new JSONObject();
        response.put("responseHead", responseHead);
        // Only the presence of an account and a non-empty privateKey is checked, and the key's
        // value is never compared with anything; the real service checks the credentials
        // themselves.
        if (account == null || token == null || token.optString("privateKey").isEmpty()
                || revoked.contains(account.optString("deviceId"))) {
            responseHead.put("statusCode", "NO_PRIVILEGE");
            responseHead.put("errorMsg", "device has no privilege");
            return response;
        }
        responseHead.put("statusCode", "OK");
        if (!text.isEmpty()) {
            JSONObject command = understand(text);
            command.put("inputText", text);
            response.put("commandData", command);
        }
        return response;
    }

    /**
     * Intents come from fixed patterns tried in this order and the first match wins, so
     * 5分钟后提醒我调大音量 becomes a reminder with the event 调大音量, not a volume change; the real service
     * interprets the text instead of matching these patterns.
     */
    private static JSONObject understand(String text) throws JSONException {
        String said = text.replaceAll("[。！？!?，,]+$", "");
        Matcher m = MEMO.matcher(said);
        if (m.find()) return memo(Integer.parseInt(m.group(1)), m.group(2), m.group(3));
        if (said.contains("音量") || said.contains("声音")) return volume(said);
        m = CALL.matcher(said);
        if (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2);
            return command("C869743494606913536", "打电话", null, "联系人", name);
        }
        m = APP.matcher(said);
        if (m.find() && !m.group(2).contains("音乐") && !m.group(2).contains("播放")) {
            return command("C869878628500910080", "手机应用控制", "好的，" + said, "控制动作", m.group(1), "应用名称", m.group(2));
        }
        for (String control : CONTROLS) {
            if (said.contains(control)) return command("C869743351388598272", "播放控制", null, "播放控制", control);
        }
        if (said.matches(".*(播放|放|听|讲|唱|来首|来个).*")) {
            JSONObject list = audio(said);
            if (list != null) return list;
        }
        return chat(said);
    }

    private static JSONObject memo(int amount, String unit, String event) throws JSONException {
        Calendar at = Calendar.getInstance();
        at.add("秒".equals(unit) ? Calendar.SECOND : "分钟".equals(unit) ? Calendar.MINUTE : Calendar.HOUR_OF_DAY, amount);
        String executeTime = at.get(Calendar.YEAR) + "," + (at.get(Calendar.MONTH) + 1) + "," + at.get(Calendar.DAY_OF_MONTH)
                + "," + at.get(Calendar.HOUR_OF_DAY) + "," + at.get(Calendar.MINUTE) + "," + at.get(Calendar.SECOND);
        return command("CommandMemo", "备忘", null, "备忘时间", amount + unit + "后", "备忘事件", event,
                "executeTime", executeTime, "eventType", "remind");
    }

    private static JSONObject volume(String said) throws JSONException {
        String value = said.contains("最大") ? "最大" : said.contains("最小") ? "最小"
                : said.matches(".*(大|高|响).*") ? "调高" : said.matches(".*(小|低|轻).*") ? "调低" : "适中";
        return command("C869871410066104320", "音量调节", null, "音量控制", value);
    }

    /** Catalogue entries named (title or artist) in the text, else all of the asked kind. */
    private static JSONObject audio(String said) throws JSONException {
        String kind = said.contains("故事") ? "story" : "song";
        JSONArray links = new JSONArray();
        for (int pass = 0; pass < 2 && links.length() == 0; pass++) {
            for (int i = 0; i < CATALOGUE.length; i++) {
                String[] item = CATALOGUE[i];
                boolean named = said.contains(item[0]) || said.contains(item[1]);
                if (pass == 0 ? !named : !kind.equals(item[2])) continue;
                JSONObject link = new JSONObject();
                link.put("accessURL", "http://api.deepbrain.ai:" + PORT + "/deep-brain-api/audio/" + item[2] + "-" + i + ".mp3");
                link.put("linkType", "audio");
                link.put("resName", item[0]);
                link.put("resAttrs", attrs("title", item[0], "artist", item[1], "album", item[2].equals("story") ? "故事" : "音乐"));
                links.put(link);
            }
        }
        if (links.length() == 0) return null;
        String first = links.getJSONObject(0).getString("resName");
        JSONObject command = command(kind.equals("story") ? "CommandChildrenStory" : "CommandPlayMusic",
                kind.equals("story") ? "儿童故事" : "歌曲欣赏", "好的，为你播放" + first);
        command.put("dataType", "hylink");
        command.put("linkType", "audio");
        command.put("linkResources", links);
        return command;
    }

    private static JSONObject chat(String said) throws JSONException {
        Calendar now = Calendar.getInstance();
        String reply;
        if (said.contains("你好")) {
            reply = "你好，很高兴和你聊天";
        } else if (said.contains("几点") || said.contains("时间")) {
            reply = "现在是" + now.get(Calendar.HOUR_OF_DAY) + "点" + now.get(Calendar.MINUTE) + "分";
        } else if (said.contains("几号") || said.contains("日期")) {
            reply = "今天是" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            reply = "关于“" + said + "”，我还在学习呢";
        }
        JSONObject command = command("commandChat", "闲聊", null);
        command.put("dataType", "text");
        JSONObject resource = new JSONObject();
        resource.put("ttsText", reply);
        command.put("textResources", new JSONArray().put(resource));
        return command;
    }

    private static JSONObject command(String code, String name, String ttsText, String... attrs) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("functionCode", code);
        command.put("commandCode", code);
        command.put("commandName", name);
        command.put("ask", false);
        if (ttsText != null) command.put("ttsText", ttsText);
        command.put("commandAttrs", attrs(attrs));
        return command;
    }

    private static JSONArray attrs(String... nameValues) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            list.put(new JSONObject().put("attrName", nameValues[i]).put("attrValue", nameValues[i + 1]));
        }
        return list;
    }
}
