/*
 * Stand-in for the game server (https://game-api.example), which is not rebuilt here.
 * A small NanoHTTPD server on 127.0.0.1 that answers the app's POSTs (see HttpUtils) from a data file
 * (stubs/gameserver/data.json; "{base}" in it becomes baseUrl()) and serves the files those answers
 * point at: {base}/icons/<id>.png (a solid-colour PNG), {base}/games/<id>.zip (a zip holding
 * index.html) and {base}/download/erge.apk. Every accepted POST is kept, with its act and JSON body,
 * so a run can read back what the app sent (received(act)).
 */
package gameserver;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every POST goes to answerPost, and GETs are matched by path pattern. Anything else gets a 404,
 * and any exception becomes a 500 carrying its text. data.json is read once but parsed again on
 * each request after the {base} swap, since the port is only known once the server listens. Only
 * POSTs on the five known routes are recorded, under one lock for both lists so their indexes stay
 * paired.
 */
public class GameServer extends NanoHTTPD {
    private static final String MIME_JSON = "application/json; charset=utf-8";
    private static final String DEFAULT_INDEX = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>%1$s</title></head>\n"
            + "<body><h1>%1$s</h1><p>%2$s</p></body></html>\n";

    private final String dataText;
    private final List<String> receivedActs = new ArrayList<>();
    private final List<JSONObject> receivedBodies = new ArrayList<>();

    /** Reads stubs/gameserver/data.json (run from the project folder); port 0 = a free one. */
    public GameServer() throws IOException {
        super("127.0.0.1", 0);
        this.dataText = new String(Files.readAllBytes(Paths.get("stubs/gameserver/data.json")), StandardCharsets.UTF_8);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** The JSON bodies of the accepted POSTs with this act, in arrival order. */
    public List<JSONObject> received(String act) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (receivedActs) {
            for (int i = 0; i < receivedActs.size(); i++) {
                if (receivedActs.get(i).equals(act)) {
                    out.add(receivedBodies.get(i));
                }
            }
        }
        return out;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            JSONObject data = new JSONObject(dataText.replace("{base}", baseUrl()));
            String uri = session.getUri();
            if (session.getMethod() == Method.POST) {
                return answerPost(session, data);
            }
            if (uri.startsWith("/icons/") && uri.endsWith(".png")) {
                String id = uri.substring("/icons/".length(), uri.length() - ".png".length());
                // The colour is the low 24 bits of the id's hash, so one id always gets the same
                // icon colour.
                return bytes("image/png", png(id.hashCode() & 0xFFFFFF));
            }
            if (uri.startsWith("/games/") && uri.endsWith(".zip")) {
                JSONObject game = findGame(data, uri.substring("/games/".length(), uri.length() - ".zip".length()));
                if (game != null) {
                    return bytes("application/zip", zip(data, game));
                }
            }
            if (uri.equals("/download/erge.apk")) {
                return bytes("application/vnd.android.package-archive", "erge apk placeholder".getBytes(StandardCharsets.UTF_8));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + uri);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    private Response answerPost(IHTTPSession session, JSONObject data) throws Exception {
        Map<String, String> files = new HashMap<>();
        session.parseBody(files);
        String act = session.getParms().get("act");
        String route = session.getUri() + "?act=" + act;
        // NanoHTTPD keeps a raw non-form body under postData. A body that is not a JSON object
        // throws here, so serve answers 500 and the request is not recorded.
        JSONObject body = new JSONObject(files.get("postData"));
        JSONObject answer = new JSONObject().put("errcode", 0);
        // The login route answers with data's login object as a whole, dropping the default
        // errcode, while the two log routes keep the bare errcode 0.
        if (route.equals("/api.php?act=yykj_login_android")) {
            answer = data.getJSONObject("login");
        } else if (route.equals("/erge_api.php?act=get_all_yy_games")) {
            answer.put("data", new JSONObject().put("categorys", data.getJSONObject("categorys")));
        } else if (route.equals("/erge_api.php?act=yykj_login_platform")) {
            answer.put("pop_game", new JSONObject().put("game_name", data.getString("pop_game")));
        } else if (!route.equals("/erge_api.php?act=add_log") && !route.equals("/api.php?act=add_userkey_log")) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "unknown api: " + route);
        }
        synchronized (receivedActs) {
            receivedActs.add(act);
            receivedBodies.add(body);
        }
        return newFixedLengthResponse(Response.Status.OK, MIME_JSON, answer.toString());
    }

    private static JSONObject findGame(JSONObject data, String id) throws Exception {
        JSONObject categorys = data.getJSONObject("categorys");
        for (Iterator<String> it = categorys.keys(); it.hasNext(); ) {
            JSONArray list = categorys.getJSONObject(it.next()).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("game_name").equals(id)) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static byte[] zip(JSONObject data, JSONObject game) throws Exception {
        String id = game.getString("game_name");
        JSONObject pages = data.optJSONObject("index");
        String html = pages != null && pages.has(id) ? pages.getString(id)
                : String.format(DEFAULT_INDEX, game.getString("real_name"), id + " " + game.getString("version"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // A 32x32 RGB PNG filled with one colour.
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    private static Response bytes(String mime, byte[] body) {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(body), body.length);
    }
}
