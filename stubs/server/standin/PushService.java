// Part of the stand-in for the app's backend, written for this project: the push service's API
// (under /push/) and the instance-id info service (under /iid/). It records what it receives and
// keeps each instance's topics.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PushService {

    /** Topic names carry the app's package: <package>%<key>%%%<value>. */
    private static final String APP_PACKAGE = "com.calrerex.fhirp2";

    private final Gson gson;
    private final List<StandInServer.PushRequest> requests = new ArrayList<>();
    /** Per instance id: topic key to {value, date added}. */
    private final Map<String, Map<String, String[]>> topics = new LinkedHashMap<>();

    PushService(Gson gson) {
        this.gson = gson;
    }

    /** POST /push/report and /push/topics. */
    synchronized Backend.Reply push(String endpoint, Map<String, String> p) {
        StandInServer.PushRequest request = new StandInServer.PushRequest(endpoint, p);
        requests.add(request);
        Backend.Reply reply = answer(endpoint, p);
        request.status = reply.status;
        return reply;
    }

    private Backend.Reply answer(String endpoint, Map<String, String> p) {
        if (p.get("api") == null || p.get("api").isEmpty()) {
            return json(401, Map.of("status", "error", "message", "Missing api key"));
        }
        if (endpoint.equals("report")) {
            return report(p);
        }
        if (endpoint.equals("topics")) {
            return topics(p);
        }
        return json(404, Map.of("status", "error", "message", "Unknown endpoint " + endpoint));
    }

    private Backend.Reply report(Map<String, String> p) {
        String expected = Backend.md5(p.get("action") + p.get("api") + p.get("device_id") + p.get("model")
                + p.get("platform") + p.get("install_count") + "YOUR_REPORT_SALT");
        if (!expected.equalsIgnoreCase(String.valueOf(p.get("code")))) {
            return json(403, Map.of("status", "error", "message", "The report could not be verified"));
        }
        int count = 0;
        for (StandInServer.PushRequest r : requests) {
            if (r.endpoint.equals("report") && String.valueOf(r.fields.get("action")).equals(p.get("action"))
                    && String.valueOf(r.fields.get("message_id")).equals(String.valueOf(p.get("message_id")))) {
                count++;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "ok");
        reply.put("action", p.get("action"));
        reply.put("count", count);
        return json(200, reply);
    }

    private Backend.Reply topics(Map<String, String> p) {
        String instanceId = p.get("instance_id");
        if (instanceId == null || instanceId.isEmpty() || p.get("topics") == null) {
            return json(400, Map.of("status", "error", "message", "instance_id and topics are required"));
        }
        Map<String, String[]> current = topics.computeIfAbsent(instanceId, k -> new LinkedHashMap<>());
        try {
            JsonElement json = JsonParser.parseString(p.get("topics"));
            if ("1".equals(p.get("op"))) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    current.put(e.getKey(), new String[] {e.getValue().getAsString(), LocalDate.now().toString()});
                }
            } else if ("2".equals(p.get("op"))) {
                for (JsonElement key : json.getAsJsonArray()) {
                    current.remove(key.getAsString());
                }
            } else {
                return json(400, Map.of("status", "error", "message", "op must be 1 (add) or 2 (remove)"));
            }
        } catch (RuntimeException e) {
            return json(400, Map.of("status", "error", "message", "topics is not valid JSON for this op"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "ok");
        Map<String, String> list = new LinkedHashMap<>();
        current.forEach((key, value) -> list.put(key, value[0]));
        reply.put("topics", list);
        return json(200, reply);
    }

    /** GET /iid/info/<instanceId>?details=true with an Authorization header "key=<server key>". */
    synchronized Backend.Reply info(String instanceId, String authorization, Map<String, String> p) {
        Map<String, String> fields = new LinkedHashMap<>(p);
        fields.put("Authorization", authorization);
        StandInServer.PushRequest request = new StandInServer.PushRequest("info/" + instanceId, fields);
        requests.add(request);
        // Any non-empty text after "key=" passes here, and an instance id this stub has never seen
        // still gets a 200 reply, whereas the real instance-id service checks the server key and
        // rejects unknown instance ids.
        if (authorization == null || !authorization.startsWith("key=") || authorization.length() == 4) {
            request.status = 401;
            return json(401, Map.of("error", "Unauthorized"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        // The application and platform are fixed values in this stub, whereas the real service
        // reports the instance's own app and platform along with further fields.
        reply.put("application", APP_PACKAGE);
        reply.put("platform", "ANDROID");
        Map<String, String[]> current = topics.get(instanceId);
        if ("true".equals(p.get("details")) && current != null && !current.isEmpty()) {
            Map<String, Object> named = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> e : current.entrySet()) {
                named.put(APP_PACKAGE + "%" + e.getKey() + "%%%" + e.getValue()[0], Map.of("addDate", e.getValue()[1]));
            }
            reply.put("rel", Map.of("topics", named));
        }
        request.status = 200;
        return json(200, reply);
    }

    synchronized List<StandInServer.PushRequest> requests() {
        return new ArrayList<>(requests);
    }

    private Backend.Reply json(int status, Object body) {
        return new Backend.Reply(status, "application/json; charset=utf-8", gson.toJson(body));
    }
}
