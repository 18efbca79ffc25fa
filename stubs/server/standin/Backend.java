// Stand-in for the app's backend, written for this project: the endpoints under /api/app/ and
// /api/app-v2/ (auth, search, word content, content pages, kits, payments, suggested words) over
// standin-data.json, with users kept in memory.
package standin;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's backend endpoints from the JSON data on the class path, and holds users,
 * sessions, login codes and word suggestions only in this object's memory. handle() picks a reply
 * by endpoint name under one lock. Search and word content first pass refuse(), which checks the
 * request code, then the session token, then an active kit. A session comes only from doLogin
 * followed by doVerify with the printed code, and a kit becomes active only through giveKit, a
 * package-level hook beside lastCode and suggestions(). Nothing here takes a payment: kit
 * subscription, the pay page, purchase verification and discount codes all answer as unpaid or not
 * valid.
 */
class Backend {

    static final int ERROR_PACKAGE_EXPIRED = 20;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final List<String> LANGUAGES = List.of("en", "fr", "fa");

    /** The shape of standin-data.json. */
    static class Data {
        List<Word> words;
        List<long[]> relations;
        List<Country> countryCodes;
        List<KitData> kits;
        Map<String, List<Long>> kitLists;
        Map<String, String> content;
    }

    static class Word {
        long id;
        String en, fr, fa;
        String[] filter;
    }

    static class Country {
        String id, title, code, pattern;
    }

    static class KitData {
        long id;
        String title, desc, price, color, sku, payUrl;
        boolean isInitial;
    }

    static class User {
        String countryId;
        String phone;
        String name;
        String language;
        String pendingCode;
        String token;
        KitData kit;
        long kitExpiresAt;
    }

    /** A reply: HTTP status, content type and body. */
    static class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Gson gson;
    private final Data data;
    private final Map<Long, Word> wordsById = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<StandInServer.Suggestion> suggestions = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Backend(Gson gson) {
        this.gson = gson;
        InputStream in = Backend.class.getResourceAsStream("/standin-data.json");
        if (in == null) {
            throw new IllegalStateException("standin-data.json is not on the class path");
        }
        data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        for (Word word : data.words) {
            wordsById.put(word.id, word);
        }
    }

    synchronized Reply handle(String endpoint, Map<String, String> p, String baseUrl) {
        switch (endpoint) {
            case "auth.php":
                return auth(p);
            case "logout.php":
                String token = p.get("token");
                if (token != null) {
                    sessions.remove(token);
                }
                return ok(neo(0, "You are signed out"));
            case "phoneCodes.php":
                return ok(data.countryCodes);
            case "searchSuggest.php":
                return searchSuggest(p);
            case "wordContent.php":
                return wordContent(p);
            case "content.php":
                String body = data.content.get(String.valueOf(p.get("which")));
                if (body == null) {
                    return json(404, neo(1, "No such page"));
                }
                return ok(Map.of("body", body));
            case "suggestNewWord.php":
                return suggestNewWord(p);
            case "kits.php":
                return kits(p, baseUrl);
            case "subscribeKit.php":
                return subscribeKit(p, baseUrl);
            case "checkDiscountCode.php":
                return checkDiscountCode(p);
            case "purchaseVerification.php":
                return purchaseVerification(p);
            default:
                return json(404, neo(1, "Unknown endpoint " + endpoint));
        }
    }

    private Reply auth(Map<String, String> p) {
        String method = String.valueOf(p.get("method"));
        if (method.equals("doLogin") || method.equals("doVerify")) {
            Country country = country(p.get("phoneCodeID"));
            if (country == null) {
                return ok(neo(2, "Unknown country code"));
            }
            String phone = p.get("loginPhone") == null ? "" : p.get("loginPhone").replace(" ", "");
            int digits = country.pattern.replaceAll("[^-]", "").length();
            if (!phone.matches("[0-9]+") || phone.length() != digits) {
                return ok(neo(3, "The phone number is not valid for " + country.title));
            }
            User user = users.get(country.id + "|" + phone);
            return method.equals("doLogin") ? doLogin(p, country, phone, user) : doVerify(p, user);
        }
        User user = sessions.get(p.get("token"));
        if (!method.equals("saveInfo") && !method.equals("active_lang")) {
            return ok(neo(1, "Unknown method " + method));
        }
        if (user == null) {
            return ok(neo(4, "Your session has ended; please sign in again"));
        }
        if (method.equals("saveInfo")) {
            String name = trim(p.get("displayName"));
            if (name.length() < 2) {
                return ok(neo(5, "The name must have at least 2 characters"));
            }
            user.name = name;
            return ok(neo(0, "Your changes were saved"));
        }
        String lang = p.get("active_lang");
        if (!LANGUAGES.contains(lang)) {
            return ok(neo(5, "This language is not supported"));
        }
        user.language = lang;
        Map<String, Object> reply = neo(0, null);
        reply.put("activekit", activeKit(user));
        return ok(reply);
    }

    private Reply doLogin(Map<String, String> p, Country country, String phone, User user) {
        String name = p.get("displayName");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty()) {
                return ok(neo(5, "Enter your name"));
            }
            if (user == null) {
                user = new User();
                user.countryId = country.id;
                user.phone = phone;
                users.put(country.id + "|" + phone, user);
            }
            user.name = name;
        } else if (user == null) {
            return ok(neo(5, "No account uses this number; register first"));
        }
        user.pendingCode = String.valueOf(10000 + random.nextInt(90000));
        lastCodes.put(phone, user.pendingCode);
        // No SMS leaves here, although the reply says a code was sent. The code is only printed to
        // standard output and kept in lastCodes, where lastCode() reads it.
        System.out.println("stand-in: login code for " + country.code + " " + phone + " is " + user.pendingCode);
        return ok(neo(0, "A code was sent to " + country.code + " " + phone));
    }

    private Reply doVerify(Map<String, String> p, User user) {
        if (user == null || user.pendingCode == null || !user.pendingCode.equals(trim(p.get("smsCode")))) {
            return ok(neo(6, "The code is not correct"));
        }
        user.pendingCode = null;
        user.token = hex(16);
        sessions.put(user.token, user);
        Map<String, Object> reply = neo(0, null);
        reply.put("token", user.token);
        reply.put("displayName", user.name);
        reply.put("phone", country(user.countryId).code + " " + user.phone);
        reply.put("language", user.language == null ? "" : user.language);
        reply.put("activeKit", activeKit(user));
        return ok(reply);
    }

    private Reply searchSuggest(Map<String, String> p) {
        String type = p.get("type");
        String q = p.get("q") == null ? "" : p.get("q");
        if (!"realTime".equals(type) && !"main".equals(type)) {
            return ok(neo(1, "Unknown search type"));
        }
        // An empty query searches nothing: it is answered with no suggestions, without the kit check.
        Reply refused = refuse(p, md5("5f4wseg!&78w5o" + q + type + "frw874s2*&s5"), !q.trim().isEmpty());
        if (refused != null) {
            return refused;
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> starts = new ArrayList<>();
        List<Map<String, Object>> contains = new ArrayList<>();
        int limit = type.equals("realTime") ? 10 : 50;
        for (Word word : needle.isEmpty() ? Collections.<Word>emptyList() : data.words) {
            for (String text : new String[] {word.en, word.fr, word.fa}) {
                String plain = strip(text, word.filter).toLowerCase(Locale.ROOT);
                if (plain.contains(needle)) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("id", word.id);
                    s.put("title", text);
                    s.put("translateen", word.en);
                    s.put("translatefr", word.fr);
                    s.put("translatefa", word.fa);
                    (plain.startsWith(needle) ? starts : contains).add(s);
                    break;
                }
            }
        }
        starts.addAll(contains);
        Map<String, Object> reply = neo(0, null);
        reply.put("suggests", starts.subList(0, Math.min(limit, starts.size())));
        return ok(reply);
    }

    private Reply wordContent(Map<String, String> p) {
        String id = trim(p.get("id"));
        Reply refused = refuse(p, md5("#bdjs645^rsO" + id + "4/842dsa@o54"), true);
        if (refused != null) {
            return refused;
        }
        Word word = id.matches("[0-9]{1,18}") ? wordsById.get(Long.parseLong(id)) : null;
        if (word == null) {
            return ok(neo(3, "No such word"));
        }
        Set<String> filters = new LinkedHashSet<>(List.of(word.filter));
        List<Map<String, Object>> relations = new ArrayList<>();
        for (long[] pair : data.relations) {
            long other = pair[0] == word.id ? pair[1] : pair[1] == word.id ? pair[0] : -1;
            Word related = wordsById.get(other);
            if (related != null) {
                relations.add(dictWord(related));
                filters.addAll(List.of(related.filter));
            }
        }
        Map<String, Object> reply = neo(0, null);
        reply.put("word", dictWord(word));
        reply.put("relations", relations);
        reply.put("filter", filters);
        return ok(reply);
    }

    /** The checks search and word content share: request code, session, then an active kit. */
    private Reply refuse(Map<String, String> p, String expectedCode, boolean needsKit) {
        if (!expectedCode.equalsIgnoreCase(String.valueOf(p.get("code")))) {
            return ok(neo(2, "The request could not be verified"));
        }
        User user = sessions.get(p.get("token"));
        if (user == null) {
            return ok(neo(4, "Your session has ended; please sign in again"));
        }
        if (needsKit && !hasActiveKit(user)) {
            return ok(neo(ERROR_PACKAGE_EXPIRED, user.kit == null
                    ? "You have no active package; choose a package to keep using the dictionary"
                    : "Your package has expired; renew it to keep using the dictionary"));
        }
        return null;
    }

    private Reply suggestNewWord(Map<String, String> p) {
        User user = sessions.get(p.get("token"));
        Map<String, Object> reply = new LinkedHashMap<>();
        String english = trim(p.get("english")), french = trim(p.get("french")), farsi = trim(p.get("farsi"));
        if (user == null) {
            reply.put("result", 401);
            reply.put("message", "Your session has ended; please sign in again");
        } else if (english.isEmpty() && french.isEmpty() && farsi.isEmpty()) {
            reply.put("result", 400);
            reply.put("message", "Enter the word in at least one language");
        } else {
            suggestions.add(new StandInServer.Suggestion(country(user.countryId).code + " " + user.phone,
                    english, french, farsi, trim(p.get("desc"))));
            reply.put("result", 200);
            reply.put("message", "Thank you; your suggestion was received");
        }
        return ok(reply);
    }

    private Reply kits(Map<String, String> p, String baseUrl) {
        List<Long> ids = data.kitLists.get(String.valueOf(p.get("which")));
        if (ids == null) {
            return json(404, neo(1, "No such kit list"));
        }
        boolean initialOnly = "1".equals(p.get("isInitial"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : ids) {
            KitData kit = kit(id);
            if (kit != null && (!initialOnly || kit.isInitial)) {
                Map<String, Object> k = new LinkedHashMap<>();
                k.put("id", kit.id);
                k.put("title", kit.title);
                k.put("payUrl", baseUrl + kit.payUrl);
                k.put("price", kit.price);
                k.put("color", kit.color);
                k.put("sku", kit.sku);
                list.add(k);
            }
        }
        return ok(list);
    }

    /** Never activates anything: the answer is the unpaid kit and the page where it can be paid. */
    private Reply subscribeKit(Map<String, String> p, String baseUrl) {
        if (sessions.get(p.get("token")) == null) {
            return json(401, neo(4, "Your session has ended; please sign in again"));
        }
        KitData kit = kit(trim(p.get("kitID")));
        if (kit == null) {
            return json(404, neo(3, "No such kit"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isExpired", true);
        reply.put("title", kit.title);
        reply.put("desc", "Not paid yet: pay for this package to activate it");
        reply.put("mode", 0);
        reply.put("show_expire", false);
        reply.put("payUrl", baseUrl + kit.payUrl);
        return ok(reply);
    }

    private Reply checkDiscountCode(Map<String, String> p) {
        if (sessions.get(p.get("token")) == null) {
            return ok(neo(4, "Your session has ended; please sign in again"));
        }
        String code = trim(p.get("code"));
        if (code.isEmpty()) {
            return ok(neo(1, "Enter a discount code"));
        }
        // No discount code is ever accepted here: any non-empty code gets error 1.
        return ok(neo(1, "The discount code " + code + " is not valid"));
    }

    private Reply purchaseVerification(Map<String, String> p) {
        if (sessions.get(p.get("token")) == null) {
            return ok(neo(4, "Your session has ended; please sign in again"));
        }
        for (KitData kit : data.kits) {
            if (kit.sku.equals(p.get("sku"))) {
                // Nothing here records a payment, so a known sku always answers error 2, meaning
                // no payment was found. An unknown sku falls through to error 3.
                return ok(neo(2, "No payment was found for this purchase"));
            }
        }
        return ok(neo(3, "Unknown product"));
    }

    /** The bank's page behind each kit's payUrl: the payment is never made. */
    synchronized Reply payPage(String kitId) {
        KitData kit = kit(kitId);
        if (kit == null) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body><h3>No such package</h3></body></html>");
        }
        return new Reply(200, "text/html; charset=utf-8", "<html><head><title>Payment</title></head><body>"
                + "<h3>" + kit.title + " (" + kit.price + ")</h3>"
                + "<p>The payment was not made. Your package has not been activated.</p></body></html>");
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone.replace(" ", ""));
    }

    synchronized void giveKit(String phone, long kitId, int daysValid) {
        String digits = phone.replace(" ", "");
        User user = null;
        for (User u : users.values()) {
            if (u.phone.equals(digits)) {
                user = u;
            }
        }
        KitData kit = kit(kitId);
        if (user == null || kit == null) {
            throw new IllegalArgumentException(user == null ? "No user with phone " + phone : "No kit " + kitId);
        }
        // This is the only place a user's kit is set, so hasActiveKit stays false until this hook
        // runs. The expiry is daysValid whole days from now.
        user.kit = kit;
        user.kitExpiresAt = System.currentTimeMillis() + daysValid * DAY_MILLIS;
    }

    synchronized List<StandInServer.Suggestion> suggestions() {
        return new ArrayList<>(suggestions);
    }

    private boolean hasActiveKit(User user) {
        return user.kit != null && user.kitExpiresAt > System.currentTimeMillis();
    }

    private Map<String, Object> activeKit(User user) {
        Map<String, Object> kit = new LinkedHashMap<>();
        kit.put("isExpired", !hasActiveKit(user));
        kit.put("mode", 0);
        if (user.kit == null) {
            kit.put("title", "No active package");
            kit.put("desc", "Choose a package to use the dictionary");
            kit.put("show_expire", false);
        } else {
            kit.put("title", user.kit.title);
            kit.put("desc", user.kit.desc);
            kit.put("expiresAt", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(user.kitExpiresAt)));
            kit.put("show_expire", true);
        }
        return kit;
    }

    private Map<String, Object> dictWord(Word word) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", word.id);
        w.put("en", word.en);
        w.put("fr", word.fr);
        w.put("fa", word.fa);
        return w;
    }

    private Country country(String id) {
        for (Country country : data.countryCodes) {
            if (country.id.equals(id)) {
                return country;
            }
        }
        return null;
    }

    private KitData kit(Object id) {
        for (KitData kit : data.kits) {
            if (String.valueOf(kit.id).equals(String.valueOf(id))) {
                return kit;
            }
        }
        return null;
    }

    private static String strip(String text, String[] filters) {
        for (String filter : filters) {
            text = text.replace(filter, "");
        }
        return text.trim();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> neo(int error, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        if (message != null) {
            m.put("message", message);
        }
        return m;
    }

    private Reply ok(Object body) {
        return json(200, body);
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body));
    }
}
