/*
 * Stand-in for the Deepbrain web pages the music hub shows (http://www.deepbrain.ai/skillstore/...):
 * index.html (skill store: one link per skill), skill.html?name (one skill) and playList.html (the
 * user's play list), each for the appId, robotId, userId and sn of the query; a page asked without
 * them answers 400.
 * Hooks: start().
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class DeepbrainWeb {
    public static final int PORT = 80;
    private static final String[] SKILLS = {"天气", "闹钟", "讲故事", "翻译", "计算器"};

    private DeepbrainWeb() {
    }

    public static void start() throws IOException {
        CloudHttp.route(PORT, "/skillstore/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = TuringIot.query(exchange.getRequestURI().getRawQuery());
                String path = exchange.getRequestURI().getPath();
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
                for (String key : new String[]{"appId", "robotId", "userId", "sn"}) {
                    if (q.get(key) == null || q.get(key).isEmpty()) {
                        CloudHttp.reply(exchange, 400, "text/html;charset=utf-8",
                                ("<p>缺少 " + key + "</p>").getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                String account = "appId=" + URLEncoder.encode(q.get("appId"), "UTF-8") + "&robotId=" + URLEncoder.encode(q.get("robotId"), "UTF-8")
                        + "&userId=" + URLEncoder.encode(q.get("userId"), "UTF-8") + "&sn=" + URLEncoder.encode(q.get("sn"), "UTF-8");
                if (path.endsWith("/index.html")) {
                    html.append("<h1>技能商店</h1><ul>");
                    for (String skill : SKILLS) {
                        html.append("<li><a href=\"http://www.deepbrain.ai/skillstore/skill.html?").append(account)
                                .append("&name=").append(URLEncoder.encode(skill, "UTF-8")).append("\">").append(skill).append("</a></li>");
                    }
                    html.append("</ul>");
                } else if (path.endsWith("/skill.html")) {
                    html.append("<h1>").append(q.get("name")).append("</h1><p>对音箱说出“").append(q.get("name")).append("”试试</p>");
                } else if (path.endsWith("/playList.html")) {
                    html.append("<h1>").append(q.get("userId")).append(" 的歌单</h1><a href=\"http://www.deepbrain.ai/skillstore/index.html?")
                            .append(account).append("\">技能商店</a>");
                } else {
                    CloudHttp.reply(exchange, 404, "text/html;charset=utf-8", "<p>没有这个页面</p>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                CloudHttp.reply(exchange, 200, "text/html;charset=utf-8",
                        html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
