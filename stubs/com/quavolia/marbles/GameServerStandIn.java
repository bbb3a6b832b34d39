/*
 * Stand-in for the game's server, which can't be had here: a small in-memory server on localhost
 * that answers the calls the client makes, with the records of com.quavolia.marbles.api. Users are
 * known by the access tokens of SignInStandIn. Two users searching at once (a ping within the last
 * five seconds) are put into a one-frame match, offered to both, and handed to each once both have
 * accepted. Start it with the port as the marbles.server.port system property (default 8765).
 */
package com.quavolia.marbles;

import com.quavolia.marbles.api.Chat;
import com.quavolia.marbles.api.Event;
import com.quavolia.marbles.api.Match;
import com.quavolia.marbles.api.Ping;
import com.quavolia.marbles.api.Status;
import com.quavolia.marbles.api.User;
import com.quavolia.marbles.api.UserSummary;
import com.quavolia.marbles.api.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

public class GameServerStandIn {
    private static final long SEARCHING_SECONDS = 5;

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final List<Ping> pings = new ArrayList<>();
    private final List<Match> matches = new ArrayList<>();
    private final Map<Long, List<Event>> events = new HashMap<>();
    private final Set<String> handedOut = new HashSet<>();
    private final Random random = new Random();
    private long nextId = 1;

    public GameServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServerStandIn standIn = new GameServerStandIn(Integer.getInteger("marbles.server.port", 8765));
        System.out.println("Game server stand-in on http://localhost:" + standIn.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
        }
        String route = exchange.getRequestMethod() + " " + path[0] + (path.length > 1 ? "/" + path[1] : "") + (path.length > 2 ? "/" + path[2] : "");
        int status = 200;
        Object reply;
        try {
            if (route.equals("GET ")) {
                Status serverStatus = new Status();
                serverStatus.status = "OK";
                serverStatus.apiName = "game server stand-in";
                serverStatus.apiCode = 1;
                reply = serverStatus;
            } else {
                String me = signedInUser(exchange);
                reply = me == null ? null : route(route, path, body, me);
                status = me == null ? 401 : reply == NOT_FOUND ? 404 : 200;
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = e.toString();
        }
        byte[] response = reply == null || reply == NOT_FOUND ? new byte[0] : Utils.getGson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
        if (response.length > 0) {
            exchange.getResponseBody().write(response);
        }
        exchange.close();
    }

    private static final Object NOT_FOUND = new Object();

    private String signedInUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String prefix = "Bearer " + SignInStandIn.TOKEN_PREFIX;
        return authorization != null && authorization.startsWith(prefix) ? authorization.substring(prefix.length()) : null;
    }

    private Object route(String route, String[] path, String body, String me) {
        switch (route) {
            case "POST user":
                User posted = Utils.getGson().fromJson(body, User.class);
                User user = users.computeIfAbsent(me, id -> new User());
                user.id = me;
                user.username = posted.username;
                user.rating = user.rating == 0 ? 1000 : user.rating;
                return user;
            case "GET user/me":
                return users.containsKey(me) ? users.get(me) : NOT_FOUND;
            case "GET chat/recent":
                return new ArrayList<Chat>();
            case "POST ping":
                return ping(me);
            case "GET ping/getActive":
                return pings.stream().filter(ping -> ping.created.isAfter(Instant.now().minusSeconds(SEARCHING_SECONDS))).collect(Collectors.toList());
            case "GET match/getActiveOffer":
                return matches.stream().filter(match -> match.playerWinnerId == null && response(match, me).equals("received")).findFirst().orElse(null);
            case "POST match/accept":
                Match accepted = match(Utils.getGson().fromJson(body, Match.class).id);
                if (me.equals(accepted.p1Id)) {
                    accepted.p1Response = "accepted";
                } else if (me.equals(accepted.p2Id)) {
                    accepted.p2Response = "accepted";
                }
                if ("accepted".equals(accepted.p1Response) && "accepted".equals(accepted.p2Response)) {
                    accepted.matchStart = Instant.now();
                }
                return accepted;
            case "GET match/getActive":
                return matches.stream().filter(match -> match.matchStart != null && match.playerWinnerId == null && isPlayer(match, me) && handedOut.add(match.id + " " + me)).findFirst().orElse(null);
            case "POST match":
                return updateFrames(Utils.getGson().fromJson(body, Match.class));
            case "POST match/event":
                Event event = Utils.getGson().fromJson(body, Event.class);
                match(event.matchId);
                event.id = nextId++;
                events.computeIfAbsent(event.matchId, id -> new ArrayList<>()).add(event);
                return event;
            default:
                if (route.startsWith("GET user/") && path.length == 3 && path[2].equals("summary")) {
                    return summary(path[1]);
                } else if (route.startsWith("GET user/") && path.length == 2) {
                    return users.containsKey(path[1]) ? users.get(path[1]) : NOT_FOUND;
                } else if (route.startsWith("GET match/") && path.length == 3 && path[2].equals("allEvents")) {
                    return events.getOrDefault(match(Long.parseLong(path[1])).id, new ArrayList<>());
                } else if (route.startsWith("GET match/") && path.length == 2) {
                    return match(Long.parseLong(path[1]));
                }
                return NOT_FOUND;
        }
    }

    /**
     * Records the ping and, if another user is searching and neither has an offer open, offers
     * the two a match.
     */
    private Ping ping(String me) {
        Ping ping = new Ping();
        ping.id = nextId++;
        ping.pid = me;
        ping.created = Instant.now();
        pings.removeIf(old -> old.created.isBefore(Instant.now().minusSeconds(SEARCHING_SECONDS)) || old.pid.equals(me));
        pings.add(ping);
        pings.stream().map(other -> other.pid).filter(other -> !other.equals(me) && !hasOpenOffer(other) && !hasOpenOffer(me)).findFirst().ifPresent(opponent -> {
            Match match = new Match();
            match.id = nextId++;
            match.p1Id = me;
            match.p2Id = opponent;
            match.created = Instant.now();
            match.seed = random.nextLong();
            match.matchType = "ranked";
            match.p1Response = "received";
            match.p2Response = "received";
            match.frames = 1;
            match.p1StartRating = users.get(me).rating;
            match.p2StartRating = users.get(opponent).rating;
            matches.add(match);
        });
        return ping;
    }

    private boolean hasOpenOffer(String user) {
        return matches.stream().anyMatch(match -> match.playerWinnerId == null && isPlayer(match, user) && !handedOut.contains(match.id + " " + user));
    }

    private Match updateFrames(Match posted) {
        Match match = match(posted.id);
        match.p1Frames = Math.max(match.p1Frames, posted.p1Frames);
        match.p2Frames = Math.max(match.p2Frames, posted.p2Frames);
        if (match.playerWinnerId == null && match.p1Frames >= match.frames) {
            match.playerWinnerId = match.p1Id;
        } else if (match.playerWinnerId == null && match.p2Frames >= match.frames) {
            match.playerWinnerId = match.p2Id;
        }
        return match;
    }

    private UserSummary summary(String id) {
        User user = users.get(id);
        UserSummary summary = new UserSummary();
        summary.id = user.id;
        summary.username = user.username;
        summary.rating = user.rating;
        summary.won = matches.stream().filter(match -> id.equals(match.playerWinnerId)).count();
        summary.lost = matches.stream().filter(match -> match.playerWinnerId != null && isPlayer(match, id) && !id.equals(match.playerWinnerId)).count();
        return summary;
    }

    private Match match(long id) {
        return matches.stream().filter(match -> match.id == id).findFirst().orElseThrow(() -> new IllegalArgumentException("no match " + id));
    }

    private static boolean isPlayer(Match match, String user) {
        return user.equals(match.p1Id) || user.equals(match.p2Id);
    }

    private static String response(Match match, String user) {
        return user.equals(match.p1Id) ? match.p1Response : user.equals(match.p2Id) ? match.p2Response : "";
    }
}
