package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Routes of the web API stand-in (see ApiServer): each doctor's medicine (kind 0), instrument (1) and
 * gene (2) templates (save, list by kind and status, detail, delete, copy by id or code), disease
 * keyword search, base info and the site's disease pages, and the product pickers of the template
 * editor. Products and genes come from the catalogue (CatalogueRoutes); diseases, their page texts and
 * shared templates from seed-templet.json.
 */
public final class TempletRoutes {

    static final int MEDICINE = 0;
    static final int INSTRUMENT = 1;
    static final int GENE = 2;

    /** One template row (a product and its counts). */
    static final class Row {
        String id;
        String productId;
        String name;
        String genericName;
        String isGroup;
        String groupCount;
        String saleCount;
        String unit;
        String enterpriseId;
        String companyName;
        String companyId;
    }

    /** One template of a doctor. */
    static final class Template {
        String id;
        String owner;
        int kind;
        String title;
        String code;
        String diseaseId = "0";
        String diseaseName = "";
        int status;
        int isSpit;
        String geneId;
        List<Row> rows = new ArrayList<>();
    }

    private static final List<Template> templates = new ArrayList<>();
    private static final List<JsonObject> diseases = new ArrayList<>();
    private static final String[] DISEASE_TABS = {"简介", "病因", "临床表现", "检查", "预防", "鉴别", "并发症"};
    private static int nextId = 1001;
    private static int nextRowId = 1;

    private TempletRoutes() {
    }

    static void register(ApiServer server) {
        JsonObject seed = ApiServer.seed("seed-templet.json").getAsJsonObject();
        synchronized (templates) {
            diseases.clear();
            templates.clear();
            for (JsonElement e : seed.getAsJsonArray("diseases")) {
                diseases.add(e.getAsJsonObject());
            }
            for (JsonElement e : seed.getAsJsonArray("shared")) {
                JsonObject o = e.getAsJsonObject();
                int kind = o.get("Kind").getAsInt();
                Template t = newTemplate(o.get("Owner").getAsString(), kind);
                if (kind == GENE) {
                    t.geneId = o.get("GeneId").getAsString();
                    t.title = text(CatalogueRoutes.product(GENE, t.geneId), "Name");
                    templates.add(t);
                    continue;
                }
                t.title = o.get("Title").getAsString();
                t.diseaseId = o.get("DiseaseId").getAsString();
                t.diseaseName = o.get("DiseaseName").getAsString();
                t.isSpit = o.get("IsSpit").getAsInt();
                t.status = o.get("Status").getAsInt();
                t.rows = rows(kind, o.getAsJsonArray("Detail"));
                templates.add(t);
            }
        }

        server.route("GetMedicineTemplateList", call -> list(call, MEDICINE));
        server.route("GetInstrumentTemplateList", call -> list(call, INSTRUMENT));
        server.route("GetGeneTemplateList", call -> list(call, GENE));
        server.route("GetMedicineTemplateDetail", call -> detail(call, MEDICINE));
        server.route("GetInstumentTemplateDetail", call -> detail(call, INSTRUMENT));
        server.route("SaveMedicineTemplate", call -> save(call, MEDICINE));
        server.route("SaveInstrumentTemplate", call -> save(call, INSTRUMENT));
        server.route("DeleteMedicineTemplate", call -> delete(call, MEDICINE));
        server.route("DeleteInstrumentTemplate", call -> delete(call, INSTRUMENT));
        server.route("DeleteGeneTemplate", call -> delete(call, GENE));
        server.route("SaveGeneTemplate", TempletRoutes::saveGene);
        server.route("GetGeneTemplateDetail", TempletRoutes::geneDetail);
        server.route("GetCopyTemplate", TempletRoutes::copy);
        server.route("GetDiseaseKeyList", TempletRoutes::diseaseList);
        server.route("GetDiseaseBase", TempletRoutes::diseaseBase);
        // the site's page of a disease (TEMPLATE_PREFIX + "/DiseaseData"), opened by WebView without a token
        server.route("DiseaseData", TempletRoutes::diseaseData);
        server.route("GetMedicineListForAddTemplate", call -> productList(call, MEDICINE));
        server.route("GetInstrumentListForAddTemplate", call -> productList(call, INSTRUMENT));
    }

    // ---- templates ----

    private static Template newTemplate(String owner, int kind) {
        Template t = new Template();
        int n = nextId++;
        t.id = String.valueOf(n);
        t.owner = owner;
        t.kind = kind;
        t.code = (kind == MEDICINE ? "YY" : kind == INSTRUMENT ? "HC" : "JY") + String.format(Locale.ROOT, "%06d", n);
        return t;
    }

    private static Template own(ApiServer.Call call, String phone, int kind) {
        String id = call.param("Id");
        for (Template t : templates) {
            if (t.id.equals(id) && t.kind == kind && t.owner.equals(phone)) {
                return t;
            }
        }
        throw new ApiServer.Fail("模板不存在");
    }

    private static Object list(ApiServer.Call call, int kind) {
        String phone = call.login();
        String status = call.param("Status");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (templates) {
            for (int i = templates.size() - 1; i >= 0; i--) {
                Template t = templates.get(i);
                if (t.kind != kind || !t.owner.equals(phone)) {
                    continue;
                }
                if (kind != GENE && !status.isEmpty() && !"-1".equals(status) && !status.equals(String.valueOf(t.status))) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Id", t.id);
                m.put("Title", t.title);
                m.put("TemplateCode", t.code);
                m.put("Status", t.status);
                out.add(m);
            }
        }
        return call.page(out, "PageIndex", "PageRows", 20);
    }

    private static Object detail(ApiServer.Call call, int kind) {
        synchronized (templates) {
            return detailOf(own(call, call.login(), kind));
        }
    }

    static Map<String, Object> detailOf(Template t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", t.id);
        m.put("Title", t.title);
        m.put("TemplateCode", t.code);
        m.put("DiseaseId", t.diseaseId);
        m.put("DiseaseName", t.diseaseName);
        m.put("Status", t.status);
        m.put("IsSpit", t.isSpit);
        m.put("TemplateType", t.kind);
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Row r : t.rows) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("Id", r.id);
            d.put("IsGroup", r.isGroup);
            d.put("GroupCount", r.groupCount);
            d.put("SaleCount", r.saleCount);
            d.put("Unit", r.unit);
            d.put("EnterpriseId", r.enterpriseId);
            d.put("CompanyName", r.companyName);
            d.put("GenericName", r.genericName);
            d.put("CompanyId", r.companyId);
            d.put("MedicineId", t.kind == MEDICINE ? r.productId : "0");
            d.put("MedicineName", t.kind == MEDICINE ? r.name : "");
            d.put("InstrumentId", t.kind == INSTRUMENT ? r.productId : "0");
            d.put("InstrumentName", t.kind == INSTRUMENT ? r.name : "");
            detail.add(d);
        }
        m.put("Detail", detail);
        return m;
    }

    private static Object save(ApiServer.Call call, int kind) {
        String phone = call.login();
        String title = call.param("Title").trim();
        if (title.isEmpty()) {
            throw new ApiServer.Fail("请填写模板标题");
        }
        String diseaseId = call.param("DiseaseId").trim();
        String diseaseName = call.param("DiseaseName").trim();
        if (diseaseId.isEmpty() || "0".equals(diseaseId)) {
            diseaseId = "0";
            if (diseaseName.isEmpty()) {
                throw new ApiServer.Fail("请输入病症");
            }
        } else {
            JsonObject disease = disease(diseaseId);
            if (disease == null) {
                throw new ApiServer.Fail("病症不存在");
            }
            diseaseName = disease.get("Name").getAsString();
        }
        String isSpit = call.param("IsSpit");
        if (!"0".equals(isSpit) && !"1".equals(isSpit)) {
            throw new ApiServer.Fail("请选择是否拆零");
        }
        JsonArray detail;
        try {
            detail = JsonParser.parseString(call.param("Detail")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiServer.Fail("模板明细格式有误");
        }
        if (detail.size() == 0) {
            throw new ApiServer.Fail("请添加产品");
        }
        synchronized (templates) {
            List<Row> rows = rows(kind, detail);
            Template t;
            if (call.param("Id").isEmpty() || "0".equals(call.param("Id"))) {
                t = newTemplate(phone, kind);
                templates.add(t);
            } else {
                t = own(call, phone, kind);
                if (t.status == 1) {
                    throw new ApiServer.Fail("模板已审核通过，不能编辑");
                }
            }
            t.title = title;
            t.diseaseId = diseaseId;
            t.diseaseName = diseaseName;
            t.isSpit = Integer.parseInt(isSpit);
            t.status = 0;
            t.rows = rows;
        }
        return ok("保存成功");
    }

    /** The rows of a saved Detail (MedicineTempletUpBean / InstrumentTempletUpBean), checked against the catalogue. */
    private static List<Row> rows(int kind, JsonArray detail) {
        String idKey = kind == MEDICINE ? "MedicineId" : "InstrumentId";
        List<Row> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : detail) {
            JsonObject o = e.getAsJsonObject();
            String productId = text(o, idKey);
            JsonObject product = CatalogueRoutes.product(kind, productId);
            if (product == null) {
                throw new ApiServer.Fail("产品不存在，请重新选择");
            }
            if (!seen.add(productId)) {
                throw new ApiServer.Fail("当前模板的列表中已有产品" + text(product, "Name") + "，不允许重复添加");
            }
            Row r = new Row();
            r.id = String.valueOf(nextRowId++);
            r.productId = productId;
            r.name = text(product, "Name");
            r.genericName = text(product, "GenericName");
            r.unit = text(product, "Unit");
            r.enterpriseId = text(product, "EnterpriseId");
            r.companyName = text(product, "CompanyName");
            r.companyId = text(product, "CompanyId");
            r.isGroup = text(o, "IsGroup");
            int sale = count(text(o, "SaleCount"));
            if (!"0".equals(r.isGroup) && !"1".equals(r.isGroup)) {
                throw new ApiServer.Fail("请选择是否为疗程用药");
            }
            if (sale <= 0) {
                throw new ApiServer.Fail("请输入大于0的整数个的购买数量");
            }
            if ("1".equals(r.isGroup)) {
                int group = count(text(o, "GroupCount"));
                if (group <= 0) {
                    throw new ApiServer.Fail("请输入大于0的整数个的单疗程数量");
                }
                if (sale % group != 0) {
                    throw new ApiServer.Fail("购买数量应为单疗程数量的整数倍");
                }
                r.groupCount = String.valueOf(group);
            } else {
                r.groupCount = "0";
            }
            r.saleCount = String.valueOf(sale);
            rows.add(r);
        }
        return rows;
    }

    private static Object delete(ApiServer.Call call, int kind) {
        synchronized (templates) {
            templates.remove(own(call, call.login(), kind));
        }
        return ok("删除成功");
    }

    private static Object copy(ApiServer.Call call) {
        call.login();
        String code = call.param("Id").trim();
        Template found = null;
        synchronized (templates) {
            for (Template t : templates) {
                if (t.kind != GENE && (t.id.equals(code) || t.code.equalsIgnoreCase(code))) {
                    found = t;
                }
            }
            if (found == null) {
                throw new ApiServer.Fail("未找到该模板，请核对模板标识");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", found.id);
            m.put("Title", found.title);
            m.put("TextContent", "");
            m.put("ConditionCode", found.code);
            m.put("Status", found.status);
            m.put("DiseaseId", found.diseaseId);
            m.put("DiseaseName", found.diseaseName);
            m.put("IsSpit", found.isSpit);
            m.put("TemplateType", found.kind);
            m.put("Type", found.kind);
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Row r : found.rows) {
                JsonObject product = CatalogueRoutes.product(found.kind, r.productId);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("Id", r.id);
                d.put("ConditionCode", found.code);
                d.put("MedicineId", found.kind == MEDICINE ? r.productId : "0");
                d.put("InstrumentId", found.kind == INSTRUMENT ? r.productId : "0");
                d.put("Name", r.name);
                d.put("IsGroup", r.isGroup);
                d.put("GroupCount", r.groupCount);
                d.put("SaleCount", r.saleCount);
                d.put("Unit", r.unit);
                d.put("EnterpriseId", r.enterpriseId);
                d.put("EnterpriseName", r.companyName);
                d.put("CompanyId", r.companyId);
                d.put("ApprovalNumber", product == null ? "" : text(product, "ApprovalNumber"));
                d.put("PrescriptionType", product == null || !product.has("PrescriptionType") ? 0 : product.get("PrescriptionType").getAsInt());
                d.put("GenericName", r.genericName);
                detail.add(d);
            }
            m.put("Detail", detail);
            return m;
        }
    }

    // ---- gene templates ----

    private static Object saveGene(ApiServer.Call call) {
        String phone = call.login();
        String geneId = call.param("GeneId");
        JsonObject gene = CatalogueRoutes.product(GENE, geneId);
        if (gene == null) {
            throw new ApiServer.Fail("基因项目不存在");
        }
        synchronized (templates) {
            for (Template t : templates) {
                if (t.kind == GENE && t.owner.equals(phone) && geneId.equals(t.geneId)) {
                    throw new ApiServer.Fail("该基因项目已在您的模板中");
                }
            }
            Template t = newTemplate(phone, GENE);
            t.geneId = geneId;
            t.title = text(gene, "Name");
            templates.add(t);
        }
        return ok("添加成功");
    }

    private static Object geneDetail(ApiServer.Call call) {
        Template t;
        synchronized (templates) {
            t = own(call, call.login(), GENE);
        }
        JsonObject gene = CatalogueRoutes.product(GENE, t.geneId);
        if (gene == null) {
            throw new ApiServer.Fail("基因项目已下架");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Name", text(gene, "Name"));
        m.put("Detail", text(gene, "Detail"));
        m.put("TemplateCode", t.code);
        m.put("SampleTypeId", count(text(gene, "SampleTypeId")));
        m.put("CompanyName", text(gene, "CompanyName"));
        m.put("ProductCode", text(gene, "ProductCode"));
        m.put("RetailPrice", text(gene, "RetailPrice"));
        m.put("Remark", text(gene, "Remark"));
        return m;
    }

    // ---- diseases ----

    private static JsonObject disease(String id) {
        for (JsonObject d : diseases) {
            if (d.get("Id").getAsString().equals(id)) {
                return d;
            }
        }
        return null;
    }

    private static Object diseaseList(ApiServer.Call call) {
        call.login();
        String key = call.param("KeyWords").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject d : diseases) {
            if (key.isEmpty() || text(d, "Name").toLowerCase(Locale.ROOT).contains(key)
                    || text(d, "OtherName").toLowerCase(Locale.ROOT).contains(key)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Id", text(d, "Id"));
                m.put("Name", text(d, "Name"));
                out.add(m);
            }
        }
        return call.page(out, "PageIndex", "PageRows", 50);
    }

    private static Object diseaseBase(ApiServer.Call call) {
        call.login();
        JsonObject d = disease(call.param("Id"));
        if (d == null) {
            throw new ApiServer.Fail("病症不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"Id", "Name", "OtherName", "PartName", "TreatmentDep", "SelfTesting"}) {
            m.put(key, text(d, key));
        }
        return m;
    }

    /** The page of one of a disease's texts: ContextType 1 to 7 (简介, 病因, 临床表现, 检查, 预防, 鉴别, 并发症). */
    private static Object diseaseData(ApiServer.Call call) {
        JsonObject d = disease(call.param("Id"));
        int type = call.intParam("ContextType", 0);
        if (d == null || type < 1 || type > DISEASE_TABS.length) {
            ApiServer.FileBody page = ContentRoutes.html("资料不存在", "<p>没有找到该病症的资料</p>");
            page.status = 404;
            return page;
        }
        return ContentRoutes.html(text(d, "Name") + " - " + DISEASE_TABS[type - 1],
                "<p>" + d.getAsJsonArray("Texts").get(type - 1).getAsString() + "</p>");
    }

    // ---- products to add ----

    private static Object productList(ApiServer.Call call, int kind) {
        call.login();
        String key = call.param("KeyWords").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject p : CatalogueRoutes.products(kind)) {
            if (key.isEmpty() || text(p, "Name").toLowerCase(Locale.ROOT).contains(key)
                    || text(p, "GenericName").toLowerCase(Locale.ROOT).contains(key)
                    || text(p, "ProductCode").toLowerCase(Locale.ROOT).contains(key)
                    || text(p, "CompanyName").toLowerCase(Locale.ROOT).contains(key)) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[]{"Id", "Name", "Unit", "CompanyName", "GenericName", "CompanyId", "EnterpriseId", "ProductCode"}) {
                    m.put(k, text(p, k));
                }
                m.put("PrescriptionType", p.has("PrescriptionType") ? p.get("PrescriptionType").getAsInt() : 0);
                out.add(m);
            }
        }
        return call.page(out, "PageIndex", "PageRows", 20);
    }

    // ---- helpers ----

    private static ApiServer.Reply ok(String message) {
        ApiServer.Reply reply = new ApiServer.Reply(null);
        reply.message = message;
        return reply;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int count(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- for tests and a reviewer at the console ----

    /** The templates of a doctor of one kind, newest first, as the detail route shows them. */
    public static List<Map<String, Object>> templatesOf(String phone, int kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (templates) {
            for (int i = templates.size() - 1; i >= 0; i--) {
                Template t = templates.get(i);
                if (t.kind == kind && t.owner.equals(phone)) {
                    out.add(detailOf(t));
                }
            }
        }
        return out;
    }

    /** The reviewer's verdict on a template: 1 passed, 0 not passed. */
    public static void review(String id, int status) {
        synchronized (templates) {
            for (Template t : templates) {
                if (t.id.equals(id)) {
                    t.status = status;
                }
            }
        }
    }
}
