// Stand-in for the game's score and update servers (a game's server is not rebuilt here).
// Run from the project folder after the build: java -cp target/classes stubs/ScoreServer.java [port] [games.properties]
// It answers the two requests of com.rennolix.jbf.gadget on this machine, decrypting their `en` parameter with the
// project's TEA:
//   submit_en.jsp  en = game:count:name:top:...  keeps each name's best score; answers the best `count`
//                  as "name score" joined by '@'
//   version_en.jsp en = game:jbf:core:version:... answers "Y url" (a newer version of that game is known),
//                  "A url" (a game like it is known) or "N", from the properties file
import com.rennolix.jbf.util.TEA;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ScoreServer {
    private static final Map<String, Integer> best = new HashMap<>();
    private static final Properties games = new Properties();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        try (FileInputStream in = new FileInputStream(args.length > 1 ? args[1] : "stubs/games.properties")) {
            games.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit_en.jsp", exchange -> answer(exchange, submit(decrypt(exchange))));
        server.createContext("/version_en.jsp", exchange -> answer(exchange, version(decrypt(exchange))));
        server.start();
        System.out.println("ScoreServer listening on 127.0.0.1:" + port);
    }

    // the en parameter: TEA-encrypted bytes written as signed numbers joined by ':'
    static String[] decrypt(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        String[] numbers = query.substring(query.indexOf("en=") + 3).split(":");
        byte[] bytes = new byte[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            bytes[i] = Byte.parseByte(numbers[i]);
        }
        return new String(new TEA(TEA.KEY.getBytes()).decrypt(bytes)).split(":", -1);
    }

    static synchronized String submit(String[] en) {
        String name = en[2];
        try {
            int score = Integer.parseInt(en[3]);
            if (!best.containsKey(name) || best.get(name) < score) {
                best.put(name, score);
            }
        } catch (NumberFormatException noScoreYet) {
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(best.entrySet());
        top.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < Math.min(Integer.parseInt(en[1]), top.size()); i++) {
            reply.append(i == 0 ? "" : "@").append(top.get(i).getKey()).append(' ').append(top.get(i).getValue());
        }
        return reply.toString();
    }

    static String version(String[] en) {
        String latest = games.getProperty(en[0] + ".version");
        if (latest != null && compare(en[3], latest) < 0) {
            return "Y " + games.getProperty(en[0] + ".download");
        }
        String related = games.getProperty(en[0] + ".related", "");
        return related.isEmpty() ? "N" : "A " + related;
    }

    // compares dotted version numbers part by part
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static void answer(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
