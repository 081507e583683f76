/*
 * Serves news, banners, help videos and the operation text from memory, loaded once from
 * seed-content.json and the files it lists. The list answers carry urls back to the NewsPage,
 * ContentImage, VideoFile and ControlTextPage routes, and those routes do not call login. load()
 * runs before any route is added and returns at once if files are already loaded, so a second
 * register keeps the first seed.
 */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of the web API stand-in (see ApiServer) for the content screens: news (GetNews), banners
 * (GetAdImageText), help videos (GetVideoList) and the video files, the operation text (GetControlText), and the
 * pages and pictures they link to. Seeded from seed-content.json; the files named there lie beside it:
 * content-video.mp4 is a generated 3 s test pattern (ffmpeg testsrc, H.264 baseline), the PNGs plain colour fills.
 */
public final class ContentRoutes {

    private static final List<JsonObject> news = new ArrayList<>();
    private static final List<JsonObject> banners = new ArrayList<>();
    private static final List<JsonObject> videos = new ArrayList<>();
    private static final Map<String, byte[]> files = new LinkedHashMap<>();
    private static volatile String controlText = "";

    private ContentRoutes() {
    }

    static void register(ApiServer server) {
        load();
        server.route("GetNews", call -> {
            call.optionalLogin();
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonObject item : news) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", item.get("Id").getAsString());
                row.put("Title", item.get("Title").getAsString());
                row.put("Url", call.server.url("NewsPage") + "?Id=" + item.get("Id").getAsString());
                row.put("TitleImage", imageUrl(call, item));
                all.add(row);
            }
            return call.page(all, "PageIndex", "PageRows", 20);
        });
        server.route("GetAdImageText", call -> {
            call.optionalLogin();
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonObject item : banners) {
                int pageJump = item.get("PageJump").getAsInt();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", item.get("Id").getAsString());
                row.put("Title", item.get("Title").getAsString());
                row.put("Url", pageJump == 1 ? call.server.url("NewsPage") + "?Id=" + item.get("NewsId").getAsString() : "");
                row.put("PageJump", pageJump);
                row.put("TitleImage", imageUrl(call, item));
                all.add(row);
            }
            return all;
        });
        server.route("GetVideoList", call -> {
            call.optionalLogin();
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonObject item : videos) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", item.get("Id").getAsString());
                row.put("Title", item.get("Title").getAsString());
                row.put("Url", call.server.url("VideoFile") + "?Id=" + item.get("Id").getAsString());
                row.put("Size", String.format(Locale.ROOT, "%.2fmb", file(item.get("File").getAsString()).length / 1048576.0));
                row.put("NewName", item.get("NewName").getAsString());
                row.put("OldName", item.get("OldName").getAsString());
                all.add(row);
            }
            return call.page(all, "PageIndex", "PageRows", 20);
        });
        ApiServer.Route controlTextUrl = call -> {
            call.optionalLogin();
            return controlText.isEmpty() ? "" : call.server.url("ControlTextPage");
        };
        server.route("GetControlText", controlTextUrl);
        // the older operation-intro page asks for the same operation text under its own name
        server.route("GetOperateIntroduce", controlTextUrl);

        // what the answers above link to: fetched by WebView, Glide and OkGo, without a token
        server.route("NewsPage", call -> {
            for (JsonObject item : news) {
                if (item.get("Id").getAsString().equals(call.param("Id"))) {
                    return html(item.get("Title").getAsString(), item.get("Content").getAsString());
                }
            }
            throw new ApiServer.Fail("文章不存在");
        });
        server.route("ControlTextPage", call -> {
            if (controlText.isEmpty()) {
                throw new ApiServer.Fail("暂无操作说明");
            }
            return html("操作说明", controlText);
        });
        server.route("ContentImage", call -> new ApiServer.FileBody(file(call.param("Name")), "image/png"));
        server.route("VideoFile", call -> {
            for (JsonObject item : videos) {
                if (item.get("Id").getAsString().equals(call.param("Id"))) {
                    return new ApiServer.FileBody(file(item.get("File").getAsString()), "video/mp4");
                }
            }
            throw new ApiServer.Fail("视频不存在");
        });
    }

    /** Replaces the operation text (an empty text withdraws it, and GetControlText then answers ""). */
    public static void setControlText(String text) {
        controlText = text == null ? "" : text;
    }

    public static String getControlText() {
        return controlText;
    }

    /** The bytes of a file that the seed names (only those are served). */
    public static byte[] file(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            throw new ApiServer.Fail("文件不存在");
        }
        return bytes;
    }

    private static String imageUrl(ApiServer.Call call, JsonObject item) {
        String image = item.get("TitleImage").getAsString();
        return image.isEmpty() ? "" : call.server.url("ContentImage") + "?Name=" + image;
    }

    static ApiServer.FileBody html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
        return new ApiServer.FileBody(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static synchronized void load() {
        if (!files.isEmpty()) {
            return;
        }
        JsonObject seed = ApiServer.seed("seed-content.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("Files")) {
            String name = e.getAsString();
            try (InputStream in = ContentRoutes.class.getResourceAsStream(name)) {
                if (in == null) {
                    throw new IllegalStateException("missing content file " + name);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                files.put(name, out.toByteArray());
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("News")) {
            news.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("Banners")) {
            banners.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("Videos")) {
            videos.add(e.getAsJsonObject());
        }
        controlText = seed.get("ControlText").getAsString();
    }
}
