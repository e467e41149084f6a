/*
 * Stand-in for the MPush push service behind the Deepbrain device server:
 *  - POST http://box.example:8680/DeviceServer/app: an "assistantQRBindCmd" with a device SN (not refused)
 *    and a privateKey header binds the device to the request's user ({"success":true}); else {"success":false}.
 *  - POST http://message.example:9134/open-api/fetchMessageServers: for a request carrying userId and
 *    appId, {"statusCode":"OK","content":"{\"data\":[{\"ip\":<this host's name>,\"port\":<push port>}]}"}.
 *  - the push server: a TCP server on this machine speaking the line protocol of the MPush client
 *    stand-in (stubs/com/mpush/client/TcpClient.java); it answers HANDSHAKE and BIND/UNBIND and keeps
 *    the bound accounts.
 * Hooks: start(), pushPlayList(userId, name, url, name, url...) sends a "playList" command to every
 * connection bound to an account of that user (account "appId###robotId###userId") and returns how
 * many it reached; isBound(sn); refuseBinding(sn) / allowBinding(sn).
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MPushCloud {
    public static final int DEVICE_PORT = 8680;
    public static final int MESSAGE_PORT = 9134;
    private static final int HEARTBEAT_MS = 30000;

    /** device SN -> the user it is bound to */
    private static final Map<String, String> bindings = new ConcurrentHashMap<>();
    private static final Set<String> refused = Collections.synchronizedSet(new HashSet<String>());
    private static final List<Connection> connections = new CopyOnWriteArrayList<>();
    private static final AtomicInteger messageIds = new AtomicInteger();
    private static ServerSocket pushServer;

    private MPushCloud() {
    }

    public static synchronized void start() throws IOException {
        if (pushServer == null) {
            pushServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            }, "mpush-server");
            accept.setDaemon(true);
            accept.start();
        }
        CloudHttp.route(DEVICE_PORT, "/DeviceServer/app", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                CloudHttp.replyJson(exchange, bind(CloudHttp.body(exchange), exchange.getRequestHeaders().getFirst("privateKey")));
            }
        });
        CloudHttp.route(MESSAGE_PORT, "/open-api/fetchMessageServers", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.contains(":")) host = host.substring(0, host.lastIndexOf(':'));
                CloudHttp.replyJson(exchange, servers(CloudHttp.body(exchange), host));
            }
        });
    }

    /** Binding requests for this device SN are answered {"success":false} from now on. */
    public static void refuseBinding(String sn) {
        refused.add(sn);
    }

    public static void allowBinding(String sn) {
        refused.remove(sn);
    }

    public static boolean isBound(String sn) {
        return bindings.containsKey(sn);
    }

    /** Pushes a play list (name, url pairs) to the connections bound to the user's accounts. */
    public static int pushPlayList(String userId, String... nameUrls) {
        try {
            JSONArray list = new JSONArray();
            for (int i = 0; i + 1 < nameUrls.length; i += 2) {
                list.put(new JSONObject().put("name", nameUrls[i]).put("url", nameUrls[i + 1]));
            }
            JSONObject data = new JSONObject().put("command", "playList").put("data", list);
            JSONObject content = new JSONObject().put("msgType", "cmd").put("data", data.toString());
            String message = new JSONObject().put("content", content.toString()).toString();
            int reached = 0;
            for (Connection c : connections) {
                String account = c.account;
                if (account != null && account.endsWith("###" + userId) && c.send("PUSH " + messageIds.incrementAndGet() + " " + message)) {
                    reached++;
                }
            }
            return reached;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String bind(String body, String privateKey) {
        boolean success = false;
        try {
            JSONObject request = new JSONObject(body);
            JSONObject content = request.optJSONObject("content");
            JSONObject user = content == null ? null : content.optJSONObject("UserInfo");
            String sn = user == null ? "" : user.optString("deviceSN");
            // Binding needs only a non-empty privateKey header and its value is never checked,
            // while the real device server checks the key.
            if (content != null && "assistantQRBindCmd".equals(content.optString("commandType"))
                    && !sn.isEmpty() && !refused.contains(sn) && privateKey != null && !privateKey.isEmpty()) {
                bindings.put(sn, request.optString("userId"));
                success = true;
            }
        } catch (JSONException ignored) {
            // not JSON: not bound
        }
        return "{\"success\":" + success + "}";
    }

    private static String servers(String body, String host) {
        try {
            JSONObject request = new JSONObject(body);
            if (request.optString("userId").isEmpty() || request.optString("appId").isEmpty()) {
                return new JSONObject().put("statusCode", "PARAM_ERROR").put("errorMsg", "userId and appId needed").toString();
            }
            JSONObject server = new JSONObject().put("ip", host).put("port", pushServer.getLocalPort());
            JSONObject content = new JSONObject().put("data", new JSONArray().put(server));
            return new JSONObject().put("statusCode", "OK").put("content", content.toString()).toString();
        } catch (JSONException e) {
            return "{\"statusCode\":\"PARAM_ERROR\",\"errorMsg\":\"bad json\"}";
        }
    }

    private static void acceptLoop() {
        while (true) {
            final Socket socket;
            try {
                socket = pushServer.accept();
            } catch (IOException e) {
                return;
            }
            final Connection c = new Connection(socket);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    c.serve();
                }
            }, "mpush-connection");
            t.setDaemon(true);
            t.start();
        }
    }

    private static final class Connection {
        private final Socket socket;
        private Writer out;
        private volatile boolean handshaken;
        volatile String account;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            connections.add(this);
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                while ((line = in.readLine()) != null) {
                    int sp = line.indexOf(' ');
                    String cmd = sp < 0 ? line : line.substring(0, sp);
                    String arg = sp < 0 ? "" : line.substring(sp + 1);
                    handle(cmd, arg);
                }
            } catch (IOException ignored) {
                // connection closed
            } finally {
                connections.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void handle(String cmd, String arg) {
            JSONObject json = null;
            try {
                if (arg.startsWith("{")) json = new JSONObject(arg);
            } catch (JSONException ignored) {
                // not a JSON argument
            }
            switch (cmd) {
                case "HANDSHAKE":
                    // The handshake here needs only a non-empty deviceId and answers with the
                    // heartbeat interval alone, with no keys exchanged; the real MPush handshake
                    // also sets up session encryption.
                    handshaken = json != null && !json.optString("deviceId").isEmpty();
                    send(handshaken ? "HANDSHAKE_OK " + HEARTBEAT_MS : "KICK " + (json == null ? "" : json.optString("userId")));
                    break;
                case "BIND":
                    String user = json == null ? "" : json.optString("userId");
                    boolean ok = handshaken && !user.isEmpty();
                    if (ok) account = user;
                    send((ok ? "BIND_OK " : "BIND_FAIL ") + user);
                    break;
                case "UNBIND":
                    String old = account;
                    account = null;
                    send((old != null ? "UNBIND_OK " : "UNBIND_FAIL ") + (old == null ? "" : old));
                    break;
                default:
                    // ACK and HEARTBEAT need no answer
                    break;
            }
        }

        synchronized boolean send(String frame) {
            if (out == null) return false;
            try {
                out.write(frame);
                out.write('\n');
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
