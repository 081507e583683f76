package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes of the web API stand-in (see ApiServer) for the doctor's profile: job titles, departments (two levels),
 * hospitals by city (with the distance from the caller's location), image upload, and the real-name verification
 * form, which it checks and keeps per account. Seed data: seed-profile.json.
 */
public final class ProfileRoutes {

    private static final Map<String, Map<String, String>> FORMS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_IMAGE = new AtomicInteger(1);

    private static JsonArray titles;
    private static JsonArray departments;
    private static JsonArray hospitals;

    private ProfileRoutes() {
    }

    /** The verification form last submitted by the account with this phone (null if none). */
    public static Map<String, String> submittedForm(String phone) {
        String doctorId = ApiServer.get().doctorId(phone);
        return doctorId == null ? null : FORMS.get(doctorId);
    }

    /** The bytes of an image uploaded here, by the url the upload answered (null if none). */
    public static byte[] uploadedImage(String url) {
        int at = url == null ? -1 : url.lastIndexOf("Name=");
        return at < 0 ? null : IMAGES.get(url.substring(at + 5));
    }

    static void register(ApiServer server) {
        JsonObject seed = ApiServer.seed("seed-profile.json").getAsJsonObject();
        titles = seed.getAsJsonArray("titles");
        departments = seed.getAsJsonArray("departments");
        hospitals = seed.getAsJsonArray("hospitals");

        server.route("GetTitleList", call -> {
            call.login();
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : titles) {
                Map<String, String> t = new LinkedHashMap<>();
                t.put("Id", str(e, "Id"));
                t.put("TitleName", str(e, "TitleName"));
                t.put("CreationTime", "2018-01-01 00:00:00");
                t.put("CreationUserId", "1");
                list.add(t);
            }
            return list;
        });

        server.route("GetDepartmentList", call -> {
            call.login();
            return departments;
        });

        server.route("GetHospitalList", call -> {
            call.login();
            String cityId = call.param("CityId");
            if (cityId.isEmpty()) {
                throw new ApiServer.Fail("请先选择所在城市");
            }
            double lat = parse(call.param("Latitude"));
            double lng = parse(call.param("Longitude"));
            boolean located = lat != 0 || lng != 0;
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : hospitals) {
                if (!cityId.equals(str(e, "CityId"))) {
                    continue;
                }
                Map<String, Object> h = new LinkedHashMap<>();
                for (String key : Arrays.asList("Id", "Name", "ProvinceId", "CityId", "ProvinceName", "CityName",
                        "Address")) {
                    h.put(key, str(e, key));
                }
                double km = located ? distanceKm(lat, lng, e.getAsJsonObject().get("Latitude").getAsDouble(),
                        e.getAsJsonObject().get("Longitude").getAsDouble()) : 0;
                h.put("Distance", String.format(java.util.Locale.US, "%.2f", km));
                list.add(h);
            }
            if (located) {
                list.sort(Comparator.comparingDouble(h -> Double.parseDouble((String) h.get("Distance"))));
            }
            ApiServer.Reply reply = new ApiServer.Reply(list);
            reply.total = list.size();
            return reply;
        });

        server.route("UploadImage", call -> {
            call.login();
            byte[] image = filePart(call.body);
            if (image == null || image.length == 0) {
                throw new ApiServer.Fail("图片上传失败");
            }
            String name = NEXT_IMAGE.getAndIncrement() + ".jpg";
            IMAGES.put(name, image);
            return call.server.url("GetUploadImage") + "?Name=" + name;
        });

        server.route("GetUploadImage", call -> {
            byte[] image = IMAGES.get(call.param("Name"));
            if (image == null) {
                throw new ApiServer.Fail("图片不存在");
            }
            return new ApiServer.FileBody(image, "image/jpeg");
        });

        server.route("SignDoctor", call -> {
            String phone = call.login();
            Map<String, Object> info = call.server.personalInfo(phone);
            if (!phone.equals(call.param("Phone"))) {
                throw new ApiServer.Fail("手机号码与当前账号不一致");
            }
            if (Integer.valueOf(1).equals(info.get("Status"))) {
                throw new ApiServer.Fail("您的信息已审核通过，不可修改");
            }
            if (call.param("RealName").trim().isEmpty()) {
                throw new ApiServer.Fail("请填写您的真实姓名");
            }
            if (!"0".equals(call.param("Sex")) && !"1".equals(call.param("Sex"))) {
                throw new ApiServer.Fail("请选择您的性别");
            }
            if (uploadedImage(call.param("DoctorNoPicUrl")) == null) {
                throw new ApiServer.Fail("请上传您的从业资格证");
            }
            if (!isIdCard(call.param("IdCard"))) {
                throw new ApiServer.Fail("身份证号有误");
            }
            JsonElement title = find(titles, call.param("Title"));
            if (title == null) {
                throw new ApiServer.Fail("请选择您的职称");
            }
            JsonElement hospital = find(hospitals, call.param("DoctorHospitalId"));
            if (hospital == null) {
                throw new ApiServer.Fail("请选择您的任职医院");
            }
            if (!str(hospital, "CityId").equals(call.param("CityId"))
                    || !str(hospital, "ProvinceId").equals(call.param("ProvinceId"))) {
                throw new ApiServer.Fail("任职医院不在所选城市");
            }
            String departmentId = call.param("DepartmentId");
            String departmentText = call.param("DepartmentText").trim();
            if ("0".equals(departmentId) ? departmentText.isEmpty() : !isDepartment(departmentId, departmentText)) {
                throw new ApiServer.Fail("请选择科室");
            }
            Map<String, String> form = new LinkedHashMap<>(call.form);
            form.remove("Token");
            FORMS.put(call.server.doctorId(phone), form);
            for (String key : Arrays.asList("RealName", "Sex", "ProvinceId", "CityId", "DoctorNoPicUrl", "IdCard",
                    "DoctorHospitalId", "DepartmentId")) {
                info.put(key, call.param(key));
            }
            info.put("Title", str(title, "TitleName"));
            info.put("CityName", str(hospital, "CityName"));
            info.put("DepartmentName", departmentText);
            info.put("Status", 0);
            ApiServer.Reply reply = new ApiServer.Reply(null);
            reply.message = "提交成功，请等待审核";
            return reply;
        });
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonElement find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e, "Id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static boolean isDepartment(String id, String name) {
        for (JsonElement d : departments) {
            JsonElement sub = find(d.getAsJsonObject().getAsJsonArray("TreatmentDep"), id);
            if (sub != null) {
                return str(sub, "Name").equals(name);
            }
        }
        return false;
    }

    /** 18 digits (the last may be X) with a valid check digit, or the old 15 digits. */
    static boolean isIdCard(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The file in a multipart/form-data body (the part with a filename), or the raw body if it is not multipart. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) {
            return body;
        }
        String delimiter = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        int from = 0;
        while (true) {
            int headerEnd = text.indexOf("\r\n\r\n", from);
            if (headerEnd < 0) {
                return null;
            }
            int end = text.indexOf(delimiter, headerEnd);
            if (end < 0) {
                return null;
            }
            if (text.substring(from, headerEnd).contains("filename=")) {
                return Arrays.copyOfRange(body, headerEnd + 4, end);
            }
            from = end + delimiter.length();
        }
    }
}
