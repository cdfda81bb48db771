/*
 * Backend stand-in (tests only; not part of the app): one request as a handler sees it (method,
 * path, all parameters from the query, a form, a multipart body or a JSON body, uploaded files,
 * whether it came over TLS and its query as sent), and the answers in the app's envelope
 * {"code":"200","message":...,"result":...}.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    /** An uploaded file of a multipart body. */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    /** Whether the request came over https. */
    public final boolean secure;
    /** The query as written in the URL, or null. */
    public final String query;
    /** Query, form and multipart fields, and the top-level fields of a JSON object body. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart files by field name. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** The parsed JSON body (a JSONObject or JSONArray), or null. */
    public final Object json;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = Router.clean(exchange.getRequestURI().getPath());
        secure = exchange instanceof HttpsExchange;
        query = exchange.getRequestURI().getRawQuery();
        form(query);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Object parsed = null;
        if (type.startsWith("multipart/")) {
            multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            parsed = JSON.parse(text);
            if (parsed instanceof JSONObject) {
                JSONObject object = (JSONObject) parsed;
                for (String key : object.keySet()) {
                    params.put(key, object.getString(key));
                }
            }
        } else {
            form(text);
        }
        json = parsed;
    }

    /** The parameter's value, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The id in a parameter, 0 when it is empty or not a number. */
    static int id(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user the request names (user_id), or null. */
    Store.User user() {
        return Store.users.get(id(param("user_id")));
    }

    /** The user the request names (user_id) if of the company it names (company_id), or null. */
    Store.User member() {
        Store.User user = user();
        return user != null && user.companyId == id(param("company_id")) ? user : null;
    }

    /** The page of rows the request asks for (parameter name, from 1; 10 rows a page). */
    <T> List<T> page(List<T> rows, String name) {
        int from = Math.min(rows.size(), (Math.max(1, id(param(name))) - 1) * 10);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 10)));
    }

    <T> List<T> page(List<T> rows) {
        return page(rows, "page");
    }

    /** Success: {"code":"200","message":"操作成功","result":result}; result is serialised by fastjson. */
    public String ok(Object result) {
        return reply("200", "操作成功", result);
    }

    /** Refusal: {"code":"400","message":message,"result":null}; the app shows the message. */
    public String fail(String message) {
        return reply("400", message, null);
    }

    public String reply(String code, String message, Object result) {
        return envelope(code, message, result);
    }

    static String envelope(String code, String message, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("result", result);
        return JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    private void form(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String contentType) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = header(headers, "name");
            String filename = header(headers, "filename");
            if (filename == null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                String fileType = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
                files.put(name, new Upload(filename, fileType.equals(headers) ? null : fileType, data));
            }
            start = next;
        }
    }

    private static String header(String headers, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
