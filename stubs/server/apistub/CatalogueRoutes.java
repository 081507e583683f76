package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of the web API stand-in (see ApiServer) for the catalogue: medicines (kind 0), instruments (1) and
 * genes (2), paged keyword search and details, the "suggest for the database" form (WantDB), the pages by
 * PageType (GetPage, as IntroduceActivity and WebViewActivity ask for them) and the pictures all of these show.
 * Seeded from seed-catalogue.json; pictures are the catalogue-*.png files beside it. In the seed a picture is
 * named by its file ("med_1.png") and HTML holds "{image}" before it: answers carry the served urls.
 * Other routes read the catalogue through product(kind, id) and products(kind).
 */
public final class CatalogueRoutes {

    public static final int MEDICINE = 0;
    public static final int INSTRUMENT = 1;
    public static final int GENE = 2;

    private static final String[] IMAGE_FIELDS = {"SmallImg1Url", "SmallImg2Url", "BigImg1Url", "BigImg2Url"};
    private static final String[] HTML_FIELDS = {"Guidelines", "Detail", "Html"};

    private static final List<List<JsonObject>> catalogue = new ArrayList<>();
    private static final Map<String, JsonObject> pages = new LinkedHashMap<>();
    private static final List<Map<String, String>> suggestions = new ArrayList<>();
    private static ApiServer server;

    private CatalogueRoutes() {
    }

    static void register(ApiServer apiServer) {
        server = apiServer;
        JsonObject seed = ApiServer.seed("seed-catalogue.json").getAsJsonObject();
        synchronized (catalogue) {
            catalogue.clear();
            for (String kind : new String[]{"medicines", "instruments", "genes"}) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray(kind)) {
                    items.add(e.getAsJsonObject());
                }
                catalogue.add(Collections.unmodifiableList(items));
            }
            pages.clear();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
                pages.put(e.getKey(), e.getValue().getAsJsonObject());
            }
            suggestions.clear();
        }

        server.route("GetMedicineList", call -> list(call, MEDICINE));
        server.route("GetInstrumentList", call -> list(call, INSTRUMENT));
        server.route("GetGeneList", call -> list(call, GENE));
        server.route("GetMedicineData", call -> detail(call, MEDICINE, "产品不存在"));
        server.route("GetInstrumentData", call -> detail(call, INSTRUMENT, "产品不存在"));
        server.route("GetGeneData", call -> detail(call, GENE, "基因项目不存在"));
        server.route("WantDB", CatalogueRoutes::wantDb);
        server.route("GetPage", call -> {
            call.optionalLogin();
            String type = call.param("PageType");
            if (!pages.containsKey(type)) {
                throw new ApiServer.Fail("页面不存在");
            }
            return call.server.url("CataloguePage?PageType=" + type);
        });

        // what the answers above link to: fetched by WebView and Glide, without a token
        server.route("CataloguePage", call -> {
            JsonObject page = pages.get(call.param("PageType"));
            if (page == null) {
                throw new ApiServer.Fail("页面不存在");
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get("Title").getAsString()
                    + "</title></head><body>" + expand(page).get("Html").getAsString() + "</body></html>";
            return new ApiServer.FileBody(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        server.route("CatalogueImage", call -> new ApiServer.FileBody(image(call.param("Name")), "image/png"));
    }

    /** The products of a kind (MEDICINE, INSTRUMENT or GENE) as the detail answers give them, pictures as urls. */
    public static List<JsonObject> products(int kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items(kind)) {
            out.add(expand(item));
        }
        return out;
    }

    /** One product of a kind by its Id, as GetMedicineData / GetInstrumentData / GetGeneData answer it; null if none. */
    public static JsonObject product(int kind, String id) {
        for (JsonObject item : items(kind)) {
            if (item.get("Id").getAsString().equals(id)) {
                return expand(item);
            }
        }
        return null;
    }

    /** The suggestions sent to WantDB so far (ProductType, ProductName, GenericName, Manufacturer, ApprovalNumber, Phone). */
    public static List<Map<String, String>> suggestions() {
        synchronized (suggestions) {
            return new ArrayList<>(suggestions);
        }
    }

    private static List<JsonObject> items(int kind) {
        synchronized (catalogue) {
            return catalogue.get(kind);
        }
    }

    /** Paged keyword search: the keyword is found in the name, generic name, product code or company. */
    private static Object list(ApiServer.Call call, int kind) {
        call.optionalLogin();
        String key = call.param("KeyWords").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject item : items(kind)) {
            if (!key.isEmpty() && !matches(item, key, "Name", "GenericName", "ProductCode", "CompanyName")) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", text(item, "Id"));
            m.put("Name", text(item, "Name"));
            m.put("ProductCode", text(item, "ProductCode"));
            m.put("CompanyName", text(item, "CompanyName"));
            if (kind == GENE) {
                m.put("Status", Integer.parseInt(text(item, "Status")));
            } else {
                m.put("PrescriptionType", item.get("PrescriptionType").getAsInt());
            }
            out.add(m);
        }
        return call.page(out, "PageIndex", "PageRows", 20);
    }

    /** A product by Id, or by ProductCode when no Id is given. */
    private static Object detail(ApiServer.Call call, int kind, String missing) {
        call.optionalLogin();
        String id = call.param("Id");
        String code = call.param("ProductCode");
        for (JsonObject item : items(kind)) {
            if (id.isEmpty() ? !code.isEmpty() && text(item, "ProductCode").equals(code) : text(item, "Id").equals(id)) {
                return expand(item);
            }
        }
        throw new ApiServer.Fail(missing);
    }

    private static Object wantDb(ApiServer.Call call) {
        String phone = call.login();
        String type = call.param("ProductType");
        if (!type.equals("0") && !type.equals("1")) {
            throw new ApiServer.Fail("产品类型错误");
        }
        String[][] fields = {{"ProductName", "请输入产品名称"}, {"GenericName", "请输入通用名称"},
                {"ApprovalNumber", "请输入批准文号"}, {"Manufacturer", "请输入生产厂家"}};
        Map<String, String> suggestion = new LinkedHashMap<>();
        suggestion.put("ProductType", type);
        for (String[] field : fields) {
            String value = call.param(field[0]).trim();
            if (value.isEmpty()) {
                throw new ApiServer.Fail(field[1]);
            }
            suggestion.put(field[0], value);
        }
        suggestion.put("Phone", phone);
        for (JsonObject item : items(Integer.parseInt(type))) {
            if (text(item, "ApprovalNumber").equalsIgnoreCase(suggestion.get("ApprovalNumber"))) {
                throw new ApiServer.Fail("该产品已在库中：" + text(item, "Name"));
            }
        }
        synchronized (suggestions) {
            for (Map<String, String> s : suggestions) {
                if (s.get("Phone").equals(phone) && s.get("ProductType").equals(type)
                        && s.get("ApprovalNumber").equalsIgnoreCase(suggestion.get("ApprovalNumber"))) {
                    throw new ApiServer.Fail("您已提交过该产品的入库建议");
                }
            }
            suggestions.add(suggestion);
        }
        ApiServer.Reply reply = new ApiServer.Reply(null);
        reply.message = "提交成功";
        return reply;
    }

    private static boolean matches(JsonObject item, String key, String... fields) {
        for (String field : fields) {
            if (text(item, field).toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of a seed entry with its picture names turned into the urls where this server serves them. */
    private static JsonObject expand(JsonObject item) {
        JsonObject copy = item.deepCopy();
        String images = server == null ? "" : server.url("CatalogueImage?Name=");
        for (String field : IMAGE_FIELDS) {
            if (copy.has(field) && !text(copy, field).isEmpty()) {
                copy.addProperty(field, images + text(copy, field));
            }
        }
        for (String field : HTML_FIELDS) {
            if (copy.has(field)) {
                copy.addProperty(field, text(copy, field).replace("{image}", images));
            }
        }
        return copy;
    }

    private static byte[] image(String name) throws IOException {
        if (!name.matches("[a-z]+_[0-9]+\\.png")) {
            throw new ApiServer.Fail("图片不存在");
        }
        try (InputStream in = CatalogueRoutes.class.getResourceAsStream("catalogue-" + name)) {
            if (in == null) {
                throw new ApiServer.Fail("图片不存在");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
