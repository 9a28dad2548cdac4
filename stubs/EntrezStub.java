/*
 * EntrezStub: a small stand-in for the NCBI Entrez search service (entrez/query.fcgi), which
 * cannot be reached from here. It is not that service: it searches the plain records of
 * stubs/entrez/<db>.tsv (one a line, tab-separated: id, year, authors, journal, organism, title)
 * and answers with a page that GeneCite's citation count patterns read:
 * "No items found" for no match, the record alone for one match, "Items 1 - k of N" for more.
 *
 * Start: java stubs/EntrezStub.java PORT [RECORDS_DIR]    (RECORDS_DIR defaults to stubs/entrez)
 * then set url=http://localhost:PORT/entrez/query.fcgi in PubMedDatabase.properties and
 * uniSTSDatabase.properties.
 *
 * The term: AND, OR, NOT (AND NOT) and parentheses; AND binds tighter than OR and NOT, which go
 * from left to right; terms side by side are ANDed. Each plain word must appear (case not
 * important) in some field; a tag applies to the words just before it: [au] authors, [jour]
 * journal, [organism] organism, [dp] year or a range of years such as 2001:2005[dp].
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class EntrezStub {
    private static final int YEAR = 1, AUTHORS = 2, JOURNAL = 3, ORGANISM = 4;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File dir = new File(args.length > 1 ? args[1] : "stubs/entrez");
        HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/entrez/query.fcgi", exchange -> answer(exchange, dir));
        server.start();
        System.out.println("EntrezStub listening on port " + port);
    }

    private static void answer(HttpExchange exchange, File dir) throws IOException {
        String form = exchange.getRequestMethod().equals("POST")
            ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
            : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : (form == null ? "" : form.trim()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq),
                                   URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        File records = new File(dir, params.getOrDefault("db", "PubMed") + ".tsv");
        if (!records.isFile()) {
            reply(exchange, 404, "<html><body>Unknown database</body></html>");
            return;
        }
        List<String[]> found = new ArrayList<>();
        try {
            Predicate<String[]> term = new Parser(params.getOrDefault("term", "")).parse();
            for (String line : Files.readAllLines(records.toPath(), StandardCharsets.UTF_8)) {
                String[] record = line.split("\t", -1);
                if (record.length >= 6 && term.test(record)) found.add(record);
            }
        } catch (IllegalArgumentException e) {
            found.clear();   // a term that does not parse finds nothing, as the service says
        }
        StringBuilder page = new StringBuilder("<html><head><title>Entrez stand-in</title></head><body>\n");
        if (found.isEmpty()) {
            page.append("<p>No items found.</p>\n");
        } else {
            int shown = found.size();
            try {
                shown = Math.min(shown, Integer.parseInt(params.getOrDefault("dispmax", "20")));
            } catch (NumberFormatException e) {
                // keep them all
            }
            if (found.size() > 1) page.append("<p>Items 1 - " + shown + " of " + found.size() + "</p>\n");
            for (String[] r : found.subList(0, shown)) {
                page.append("<p>" + escape(r[5]) + "<br>" + escape(r[2]) + "<br>" + escape(r[3])
                            + " " + escape(r[1]) + ". ID: " + escape(r[0]) + "</p>\n");
            }
        }
        reply(exchange, 200, page.append("</body></html>\n").toString());
    }

    private static void reply(HttpExchange exchange, int status, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Recursive descent over the term's tokens: words, tags, AND, OR, NOT and parentheses. */
    private static class Parser {
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String term) {
            int i = 0;
            while (i < term.length()) {
                char c = term.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(' || c == ')') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if (c == '[') {
                    int end = term.indexOf(']', i);
                    if (end < 0) throw new IllegalArgumentException("unclosed tag");
                    tokens.add(term.substring(i, end + 1));
                    i = end + 1;
                } else {
                    int start = i;
                    while (i < term.length() && !Character.isWhitespace(term.charAt(i))
                           && "()[".indexOf(term.charAt(i)) < 0) i++;
                    tokens.add(term.substring(start, i));
                }
            }
        }

        Predicate<String[]> parse() {
            Predicate<String[]> p = or();
            if (pos < tokens.size()) throw new IllegalArgumentException("unexpected " + peek());
            return p;
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        // OR and NOT, from left to right
        private Predicate<String[]> or() {
            Predicate<String[]> p = and();
            while ("OR".equals(peek()) || "NOT".equals(peek())) {
                boolean not = tokens.get(pos++).equals("NOT");
                Predicate<String[]> right = and();
                p = not ? p.and(right.negate()) : p.or(right);
            }
            return p;
        }

        // AND, written or implied by terms side by side
        private Predicate<String[]> and() {
            Predicate<String[]> p = unit();
            while (true) {
                if ("AND".equals(peek())) {
                    pos++;
                } else if (!startsUnit()) {
                    return p;
                }
                p = p.and(unit());
            }
        }

        private boolean startsUnit() {
            String t = peek();
            return t != null && !t.equals(")") && !t.startsWith("[") && !t.equals("OR")
                   && !t.equals("NOT") && !t.equals("AND");
        }

        // a group in parentheses, or a run of words with the tag that follows it
        private Predicate<String[]> unit() {
            if (!startsUnit()) throw new IllegalArgumentException("term expected at " + peek());
            if (peek().equals("(")) {
                pos++;
                Predicate<String[]> p = or();
                if (!")".equals(peek())) throw new IllegalArgumentException("unclosed group");
                pos++;
                return p;
            }
            List<String> words = new ArrayList<>();
            while (startsUnit() && !peek().equals("(")) words.add(tokens.get(pos++));
            String tag = peek() != null && peek().startsWith("[") ? tokens.get(pos++) : "";
            Predicate<String[]> p = r -> true;
            for (String word : words) p = p.and(word(word, tag.toLowerCase()));
            return p;
        }

        private static Predicate<String[]> word(String word, String tag) {
            String w = word.toLowerCase();
            switch (tag) {
                case "[au]": return r -> r[AUTHORS].toLowerCase().contains(w);
                case "[jour]": return r -> r[JOURNAL].toLowerCase().contains(w);
                case "[organism]": return r -> r[ORGANISM].toLowerCase().contains(w);
                case "[dp]": {
                    String[] range = w.split(":");
                    int from = year(range[0]), to = year(range[range.length - 1]);
                    return r -> year(r[YEAR]) >= from && year(r[YEAR]) <= to;
                }
                default: return r -> {
                    for (String field : r) if (field.toLowerCase().contains(w)) return true;
                    return false;
                };
            }
        }

        private static int year(String date) {
            try {
                return Integer.parseInt(date.trim().substring(0, Math.min(4, date.trim().length())));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a year: " + date);
            }
        }
    }
}
