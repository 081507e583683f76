/*
 * Answers the older screens from one OldRoutes instance built from seed-old.json during register,
 * and every route except RelativeDownApk calls login first. Messages are sorted newest first by
 * comparing CreationTime as text. Hospitals are keyed by Id, so each doctor's HospitalId finds its
 * hospital for the name and area filters in SearchDoctor. Any field that is missing or null reads
 * as an empty string through str.
 */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes of the web API stand-in (see ApiServer) for the older screens: the system messages (GetSysMessageList),
 * the doctor search by area and hospital (GetDoctorHospitalList, SearchDoctor, paged) and the related downloads
 * with their APK files (GetRelativeDownList, RelativeDownApk). Seeded from seed-old.json.
 */
final class OldRoutes {

    private static final String[] HOSPITAL_FIELDS = {"Id", "Name", "ProvinceId", "CityId", "ProvinceName", "CityName",
            "Address"};
    private static final String[] DOCTOR_FIELDS = {"Id", "RealName", "Title", "DepartmentName", "Field",
            "Description"};

    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, JsonObject> hospitals = new LinkedHashMap<>();
    private final List<JsonObject> doctors = new ArrayList<>();
    private final List<JsonObject> downloads = new ArrayList<>();

    private OldRoutes() {
        JsonObject seed = ApiServer.seed("seed-old.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        messages.sort(Comparator.comparing((JsonObject m) -> str(m, "CreationTime")).reversed());
        for (JsonElement e : seed.getAsJsonArray("hospitals")) {
            hospitals.put(str(e.getAsJsonObject(), "Id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            doctors.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("downloads")) {
            downloads.add(e.getAsJsonObject());
        }
    }

    static void register(ApiServer server) {
        OldRoutes r = new OldRoutes();
        server.route("GetSysMessageList", r::sysMessages);
        server.route("GetDoctorHospitalList", r::hospitals);
        server.route("SearchDoctor", r::searchDoctor);
        server.route("GetRelativeDownList", r::downloads);
        server.route("RelativeDownApk", r::apk);
    }

    /** The system messages, newest first. */
    private Object sysMessages(ApiServer.Call call) {
        call.login();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject m : messages) {
            list.add(copy(m, "Id", "Title", "Detail", "CreationTime"));
        }
        ApiServer.Reply reply = new ApiServer.Reply(list);
        reply.total = list.size();
        return reply;
    }

    /** The hospitals of the ProvinceId province and CityId city. */
    private Object hospitals(ApiServer.Call call) {
        call.login();
        String provinceId = call.param("ProvinceId");
        String cityId = call.param("CityId");
        if (provinceId.isEmpty() || cityId.isEmpty()) {
            throw new ApiServer.Fail("请先进行地区选择");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject h : hospitals.values()) {
            if (provinceId.equals(str(h, "ProvinceId")) && cityId.equals(str(h, "CityId"))) {
                list.add(copy(h, HOSPITAL_FIELDS));
            }
        }
        ApiServer.Reply reply = new ApiServer.Reply(list);
        reply.total = list.size();
        return reply;
    }

    /** The doctors of the hospital HospitalName in the ProvinceId/CityId area, a page at a time. */
    private Object searchDoctor(ApiServer.Call call) {
        call.login();
        String name = call.param("HospitalName").trim();
        if (name.isEmpty()) {
            throw new ApiServer.Fail("请选择医院");
        }
        String provinceId = call.param("ProvinceId");
        String cityId = call.param("CityId");
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonObject d : doctors) {
            JsonObject h = hospitals.get(str(d, "HospitalId"));
            if (h == null || !name.equals(str(h, "Name"))
                    || (!provinceId.isEmpty() && !provinceId.equals(str(h, "ProvinceId")))
                    || (!cityId.isEmpty() && !cityId.equals(str(h, "CityId")))) {
                continue;
            }
            Map<String, Object> row = copy(d, DOCTOR_FIELDS);
            row.put("ProvinceId", str(h, "ProvinceId"));
            row.put("CityId", str(h, "CityId"));
            row.put("DoctorWork", str(h, "Name"));
            row.put("HeadImageUrl", "");
            found.add(row);
        }
        return call.page(found, "PageIndex", "PageRows", 20);
    }

    /** The related downloads, each with its APK and logo urls on this server. */
    private Object downloads(ApiServer.Call call) {
        call.login();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject d : downloads) {
            Map<String, Object> row = copy(d, "Id", "Title", "ExplainText", "Detail", "UsingPeople", "OrderNum",
                    "CreationTime", "CreationUserId");
            row.put("VersionType", d.get("VersionType").getAsInt());
            row.put("AndroidUrlName", call.server.url("RelativeDownApk") + "?Id=" + str(d, "Id"));
            row.put("IOSUrl", "");
            row.put("AndroidQRCode", "");
            row.put("IOSQRCode", "");
            row.put("LogoUrl", "");
            list.add(row);
        }
        ApiServer.Reply reply = new ApiServer.Reply(list);
        reply.total = list.size();
        return reply;
    }

    /** A small APK-shaped zip for the download Id (fetched by the download service, without a token). */
    private Object apk(ApiServer.Call call) throws IOException {
        for (JsonObject d : downloads) {
            if (str(d, "Id").equals(call.param("Id"))) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    zip.write(("<manifest label=\"" + str(d, "Title") + "\"/>").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                    zip.putNextEntry(new ZipEntry("classes.dex"));
                    zip.write(new byte[2048]);
                    zip.closeEntry();
                }
                return new ApiServer.FileBody(bytes.toByteArray(), "application/vnd.android.package-archive");
            }
        }
        throw new ApiServer.Fail("文件不存在");
    }

    private static Map<String, Object> copy(JsonObject from, String... fields) {
        Map<String, Object> to = new LinkedHashMap<>();
        for (String f : fields) {
            to.put(f, str(from, f));
        }
        return to;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
