// Stands in for the app's backend: answers RetrofitManager's calls by their s, from config.tsv, accounts.tsv and memory.
// From the project's root: java stubs/GuaguaBackend.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GuaguaBackend {
    static final Map<String, String[]> configs = new HashMap<>(); // by id: {id, value, time}
    static final Map<String, String[]> accounts = new HashMap<>(); // by dbid: {dbid, acc, pwd}; 1 is customer service
    static final Map<String, byte[]> heads = new HashMap<>(); // by dbid
    static final Map<String, List<String>> msgs = new HashMap<>(); // by dbid, as JSON
    static int msgCount;

    public static void main(String[] args) throws Exception {
        for (String file : new String[]{"config.tsv", "accounts.tsv"}) {
            for (String line : Files.readAllLines(Path.of("stubs", file))) {
                (file.startsWith("config") ? configs : accounts).put(line.split(" ")[0], line.split(" "));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            Map<String, String> q = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            for (String pair : (ex.getRequestURI().getRawQuery() + (type.endsWith("urlencoded") ? "&" + body : "")).split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
            }
            // a multipart/form-data body (uploadheadimg's dbid and image) adds its parts
            String path = ex.getRequestURI().getPath(), boundary = Pattern.quote("--" + type.replaceAll(".*boundary=", ""));
            for (String part : body.split(boundary)) {
                int name = part.indexOf("name=\"") + 6, start = part.indexOf("\r\n\r\n");
                if (name > 5 && start > name) {
                    q.put(part.substring(name, part.indexOf('"', name)), part.substring(start + 4, part.length() - 2));
                }
            }
            byte[] answer = path.equals("/") ? answer(q).getBytes(UTF_8)
                    : heads.get(path.replace("/tp5/public/uploads/head/", "").replace(".jpg", ""));
            ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            ex.getResponseBody().write(answer == null ? new byte[0] : answer);
            ex.close();
        });
        server.start();
    }

    static String answer(Map<String, String> q) {
        String dbid = q.get("dbid");
        switch (String.valueOf(q.get("s"))) {
            case "getconfig":
                List<String> list = new ArrayList<>();
                for (String[] c : configs.values()) {
                    list.add(String.format("{\"id\":%s,\"value\":%s,\"time\":%s}", (Object[]) c));
                }
                return "[" + String.join(",", list) + "]";
            case "login":
                for (String[] a : accounts.values()) {
                    if (a[1].equals(q.get("acc")) && a[2].equals(q.get("pwd"))) {
                        return user(a[0]);
                    }
                }
                return "null";
            case "uploadheadimg":
                if (accounts.containsKey(dbid) && q.containsKey("image")) {
                    heads.put(dbid, q.get("image").getBytes(ISO_8859_1));
                }
                return user(dbid);
            case "commpressor":
                System.out.println("commpressor " + q);
                return user(dbid);
            case "putmsg":
                String msg = "{\"id\":" + ++msgCount + ",\"dbid\":" + dbid + ",\"chatdbid\":" + q.get("chatdbid")
                        + ",\"msg\":\"" + q.get("msg").replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\",\"readed\":false}";
                msgs.computeIfAbsent(dbid, k -> new ArrayList<>()).add(msg);
                return msg;
            case "getmsg":
                return "[" + String.join(",", msgs.getOrDefault(dbid, List.of())) + "]";
            case "alipay": // billing stand-in: the order is only written out, and nothing marks it paid
                String[] price = configs.get(q.get("type"));
                return price == null || !accounts.containsKey(dbid) ? "null"
                        : "\"dbid=" + dbid + "&type=" + price[0] + "&total_amount=" + price[1] + "&trade_status=WAIT_BUYER_PAY\"";
            default: // getuser
                return user(dbid);
        }
    }

    static String user(String dbid) {
        return accounts.containsKey(dbid) ? "{\"dbid\":" + dbid + "}" : "null";
    }
}
