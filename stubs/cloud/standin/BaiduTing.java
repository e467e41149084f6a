/*
 * Stand-in for Baidu Music's "ting" REST service (GET http://tingapi.ting.baidu.com/v1/restserver/ting):
 * method=baidu.ting.search.catalogSug&query=Q lists the songs of its small catalogue whose title or
 * artist contains Q; method=baidu.ting.song.play&songid=N gives that song's info and play link
 * (error_code 22000), an unknown id gives error_code 22001. Any other method is a 400.
 * Hook: start().
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class BaiduTing {
    public static final int PORT = 80;
    public static final String PATH = "/v1/restserver/ting";
    public static final int OK = 22000;
    public static final int NOT_FOUND = 22001;

    /** song id, title, artist, album, duration (s), "radio" when the song has a radio picture */
    private static final String[][] CATALOGUE = {
            {"7316463", "晴天", "周杰伦", "叶惠美", "269", "radio"},
            {"7316470", "七里香", "周杰伦", "七里香", "299", ""},
            {"1229714", "小幸运", "田馥甄", "我的少女时代", "265", "radio"},
            {"5963281", "童年", "罗大佑", "之乎者也", "270", ""},
    };

    private BaiduTing() {
    }

    public static void start() throws IOException {
        CloudHttp.route(PORT, PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String host = exchange.getRequestHeaders().getFirst("Host");
                String method = query.get("method");
                try {
                    if ("baidu.ting.search.catalogSug".equals(method)) {
                        CloudHttp.replyJson(exchange, search(query.get("query")).toString());
                    } else if ("baidu.ting.song.play".equals(method)) {
                        CloudHttp.replyJson(exchange, play(query.get("songid"), host).toString());
                    } else {
                        CloudHttp.reply(exchange, 400, "text/plain", ("unknown method: " + method).getBytes("UTF-8"));
                    }
                } catch (JSONException e) {
                    CloudHttp.reply(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
                }
            }
        });
    }

    private static JSONObject search(String word) throws JSONException {
        JSONArray songs = new JSONArray();
        if (word != null && !word.trim().isEmpty()) {
            for (String[] song : CATALOGUE) {
                if (song[1].contains(word.trim()) || song[2].contains(word.trim())) {
                    songs.put(new JSONObject().put("songid", song[0]).put("songname", song[1]).put("artistname", song[2]));
                }
            }
        }
        if (songs.length() == 0) {
            return new JSONObject().put("error_code", NOT_FOUND);
        }
        return new JSONObject().put("song", songs).put("error_code", OK);
    }

    private static JSONObject play(String id, String host) throws JSONException {
        for (String[] song : CATALOGUE) {
            if (!song[0].equals(id)) continue;
            // file_size here is the duration times 16000 bytes, so 269 s gives 4304000, rather
            // than the size of a real stored file as the real service reports.
            int duration = Integer.parseInt(song[4]);
            // Picture and file links are built from the request's Host header, so they lead back
            // to whatever host the client named; the real service links to its own picture and
            // file servers.
            JSONObject info = new JSONObject().put("song_id", song[0]).put("title", song[1])
                    .put("author", song[2]).put("album_title", song[3])
                    .put("pic_radio", song[5].isEmpty() ? "" : "http://" + host + "/pic/" + song[0] + "_radio.jpg")
                    .put("pic_big", "http://" + host + "/pic/" + song[0] + "_big.jpg");
            // 128 kbps mp3
            JSONObject bitrate = new JSONObject().put("file_link", "http://" + host + "/data2/music/" + song[0] + ".mp3")
                    .put("file_size", duration * 16000L).put("file_duration", duration);
            return new JSONObject().put("error_code", OK).put("songinfo", info).put("bitrate", bitrate);
        }
        return new JSONObject().put("error_code", NOT_FOUND);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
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
