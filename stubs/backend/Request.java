/*
 * Part of the replacement of the app's backend: one parsed request (query string, url-encoded
 * or multipart/form-data body as android-async-http 1.4.8 sends them, cookies).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request.parse builds one request from an HttpExchange in a fixed order: URL-decoded query fields
 * first, then cookies split on ";" and "=", then the whole body, so a body field overwrites a
 * query field of the same name. A multipart body is walked from boundary to boundary until the
 * closing "--" or the first malformed part: parts with a filename go to files, other named parts
 * to params, and unnamed parts are dropped. Any other non-empty body is read as a url-encoded
 * form, and param gives "" for an absent field so handlers never see null.
 */
public class Request {
    /** Query and form fields together (body fields win). */
    public final Map<String, String> params = new HashMap<>();
    /** Multipart file parts by field name. */
    public final Map<String, Upload> files = new HashMap<>();
    public final Map<String, String> cookies = new HashMap<>();

    /** A field's value, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            r.parseForm(query);
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.parseMultipart(body, boundary(type));
        } else if (body.length > 0) {
            r.parseForm(new String(body, StandardCharsets.ISO_8859_1));
        }
        return r;
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                return unquote(part.substring("boundary=".length()));
            }
        }
        return "";
    }

    /** Parts: "--boundary\r\n" headers "\r\n\r\n" content "\r\n--boundary" ... "--". */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            addPart(headers, content);
            start = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String filename = null;
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                for (String attribute : line.substring(line.indexOf(':') + 1).split(";")) {
                    attribute = attribute.trim();
                    if (attribute.startsWith("name=")) {
                        name = unquote(attribute.substring(5));
                    } else if (attribute.startsWith("filename=")) {
                        filename = unquote(attribute.substring(9));
                    }
                }
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.put(name, new Upload(filename, contentType, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
