/*
 * Stand-in for the promotion SDK's servers: the cloud config (GET /cloud/config, the JSON of
 * stubs/server/push/cloud.json with {server} turned into this server's URL, or the text a test
 * sets in config), the files it names (GET /push/<file> from stubs/server/push), and the report
 * upload (POST /report..., each form row kept in REPORTS). Every cloud request's parameters are
 * kept in CLOUD_REQUESTS.
 */
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushApi {
    public static final Path DIR = Paths.get("stubs/server/push");
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> CLOUD_REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** The cloud config answered instead of the file, when set. */
    public static volatile String config;

    public static void register(StandInServer s) {
        s.route("/cloud/config", r -> {
            CLOUD_REQUESTS.add(new LinkedHashMap<>(r.params));
            String json = config != null ? config : Files.readString(DIR.resolve("cloud.json"));
            r.json(200, json.replace("{server}", s.url()));
        });
        s.route("/push/", r -> {
            Path file = DIR.resolve(r.path.substring("/push/".length())).normalize();
            if (!file.startsWith(DIR) || !Files.isRegularFile(file)) {
                r.json(404, "{\"error\":\"no such file\"}");
            } else {
                r.send(200, file.toString().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
            }
        });
        s.route("/report", r -> {
            Map<String, String> row = new LinkedHashMap<>(r.params);
            row.put("path", r.path);
            REPORTS.add(row);
            r.json(200, "{\"code\":0}");
        });
    }

    /** The rows of one table whose fields hold every pair of the filter ("a=1&b=2", or ""). */
    public static List<Map<String, String>> rows(String table, String filter) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (REPORTS) {
            for (Map<String, String> row : REPORTS) {
                boolean match = table.equals(row.get("table"));
                for (String pair : filter.isEmpty() ? new String[0] : filter.split("&")) {
                    String[] kv = pair.split("=", 2);
                    match &= kv[1].equals(row.get(kv[0]));
                }
                if (match) found.add(row);
            }
        }
        return found;
    }

    /** The parameters of the last cloud config request. */
    public static Map<String, String> lastCloudRequest() {
        synchronized (CLOUD_REQUESTS) {
            return CLOUD_REQUESTS.isEmpty() ? null : CLOUD_REQUESTS.get(CLOUD_REQUESTS.size() - 1);
        }
    }
}
