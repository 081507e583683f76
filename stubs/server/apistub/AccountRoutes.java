package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes of the web API stand-in (see ApiServer): accounts, SMS codes, register and both logins, reset and change
 * of password, change of phone, version info with its APK file, doctor id and personal info. Passwords arrive and
 * are kept as the app's HttpClient.encryptPassword makes them. Seeded from seed-account.json.
 */
final class AccountRoutes {

    /** How long an SMS code stays valid, as the app keeps it (5 minutes). */
    static final long CODE_VALID_MS = 5 * 60 * 1000;
    static final String[] INFO_FIELDS = {"Id", "Phone", "RealName", "Sex", "ProvinceId", "CityId", "AreaId",
            "Address", "Title", "DoctorNoPicUrl", "IdCard", "HeadImageUrl", "DoctorWork", "Status",
            "DoctorHospitalId", "CityName", "DepartmentId", "DepartmentName"};

    static final class Account {
        String phone;
        String password;
        String doctorId;
        final Map<String, Object> info = new LinkedHashMap<>();
        Map<String, String> signForm;
    }

    private static final class Code {
        String code;
        String owner;
        long expires;
    }

    private final ApiServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** The latest SMS code sent to each phone: what the phone's owner reads (no SMS is sent here). */
    private final Map<String, String> inbox = new HashMap<>();
    private final JsonObject version;
    private final SecureRandom random = new SecureRandom();
    private int nextDoctorId = 100001;
    private byte[] apk;

    private AccountRoutes(ApiServer server) {
        this.server = server;
        JsonObject seed = ApiServer.seed("seed-account.json").getAsJsonObject();
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = create(a.get("Phone").getAsString(), a.get("PassWord").getAsString());
            for (Map.Entry<String, JsonElement> field : a.getAsJsonObject("Info").entrySet()) {
                account.info.put(field.getKey(), field.getKey().equals("Status")
                        ? (Object) field.getValue().getAsInt() : field.getValue().getAsString());
            }
        }
    }

    static void register(ApiServer server) {
        AccountRoutes r = new AccountRoutes(server);
        server.accounts = r;
        server.route("RegisterMessageCode", c -> r.sendCode(c, "register", false));
        server.route("LoginMessageCode", c -> r.sendCode(c, "login", true));
        server.route("FindPwdMessageCode", c -> r.sendCode(c, "findpwd", true));
        server.route("ChangePhoneMessageCode", r::sendChangePhoneCode);
        server.route("Register", r::register);
        server.route("PwdLogin", r::pwdLogin);
        server.route("MessageLogin", r::messageLogin);
        server.route("FindPwdResetPwd", r::resetPwd);
        server.route("ChangePwd", r::changePwd);
        server.route("ChangePhone", r::changePhone);
        server.route("GetVersion", r::version);
        server.route("GetApk", c -> new ApiServer.FileBody(r.apk(), "application/vnd.android.package-archive"));
        server.route("GetDoctorID", c -> r.doctorId(c.login()));
        server.route("GetPersonalInfo", c -> r.signedInfo(c.login()));
        server.route("UpdatePersonalInfo", r::updatePersonalInfo);
    }

    synchronized String doctorId(String phone) {
        Account a = accounts.get(phone);
        return a == null ? null : a.doctorId;
    }

    synchronized String sentCode(String phone) {
        return inbox.get(phone);
    }

    synchronized Map<String, Object> personalInfo(String phone) {
        Account a = accounts.get(phone);
        return a == null ? null : a.info;
    }

    /** The personal info, with the fields of the latest real-name form (ProfileRoutes' SignDoctor) taken in. */
    private synchronized Map<String, Object> signedInfo(String phone) {
        Account a = account(phone);
        Map<String, String> form = ProfileRoutes.submittedForm(phone);
        if (form != null && form != a.signForm) {
            a.signForm = form;
            for (String f : INFO_FIELDS) {
                if (form.containsKey(f) && !f.equals("Id") && !f.equals("Phone") && !f.equals("Status")) {
                    a.info.put(f, form.get(f));
                }
            }
            if (!form.containsKey("DepartmentName") && form.containsKey("DepartmentText")) {
                a.info.put("DepartmentName", form.get("DepartmentText"));
            }
            try {
                a.info.put("Status", Integer.parseInt(form.get("AuditState")));
            } catch (NumberFormatException e) {
                a.info.put("Status", 0);
            }
        }
        return a.info;
    }

    private Account create(String phone, String password) {
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.doctorId = String.valueOf(nextDoctorId++);
        for (String f : INFO_FIELDS) {
            a.info.put(f, f.equals("Status") ? (Object) 0 : "");
        }
        a.info.put("Id", a.doctorId);
        a.info.put("Phone", phone);
        accounts.put(phone, a);
        return a;
    }

    private static String phone(ApiServer.Call c, String name) {
        String phone = c.param(name).trim();
        if (!phone.matches("1\\d{10}")) {
            throw new ApiServer.Fail("手机号格式不正确");
        }
        return phone;
    }

    private Account account(String phone) {
        Account a = accounts.get(phone);
        if (a == null) {
            throw new ApiServer.Fail("该手机号未注册");
        }
        return a;
    }

    private static String password(ApiServer.Call c, String name) {
        String pwd = c.param(name);
        if (pwd.isEmpty()) {
            throw new ApiServer.Fail("请输入密码");
        }
        return pwd;
    }

    /** Issues a code for the phone; it goes to the phone alone (the inbox), never into the reply. */
    private synchronized Object sendCode(ApiServer.Call c, String purpose, boolean registered) {
        String phone = phone(c, "Phone");
        if (registered) {
            account(phone);
        } else if (accounts.containsKey(phone)) {
            throw new ApiServer.Fail("该手机号已注册");
        }
        issue(purpose, phone, phone);
        return null;
    }

    private synchronized Object sendChangePhoneCode(ApiServer.Call c) {
        String owner = c.login();
        String phone = phone(c, "Phone");
        if (accounts.containsKey(phone)) {
            throw new ApiServer.Fail("该手机号已注册");
        }
        issue("changephone", phone, owner);
        return null;
    }

    private void issue(String purpose, String phone, String owner) {
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.owner = owner;
        code.expires = System.currentTimeMillis() + CODE_VALID_MS;
        codes.put(purpose + ":" + phone, code);
        inbox.put(phone, code.code);
        System.out.println("[sms] " + phone + ": " + code.code);
    }

    /**
     * Uses up the code sent to this phone for this purpose (and owner) once the request's MessageCode matches it;
     * refuses if there is none or it differs.
     */
    private void useCode(ApiServer.Call c, String purpose, String phone, String owner) {
        Code code = codes.get(purpose + ":" + phone);
        if (code == null || !code.owner.equals(owner)) {
            throw new ApiServer.Fail("请先获取短信验证码");
        }
        if (!code.code.equals(c.param("MessageCode"))) {
            throw new ApiServer.Fail("验证码错误，请重试");
        }
        codes.remove(purpose + ":" + phone);
        if (code.expires < System.currentTimeMillis()) {
            throw new ApiServer.Fail("验证码已过期，请重新获取");
        }
    }

    private synchronized Object register(ApiServer.Call c) {
        String phone = phone(c, "Phone");
        String pwd = password(c, "PassWord");
        if (accounts.containsKey(phone)) {
            throw new ApiServer.Fail("该手机号已注册");
        }
        useCode(c, "register", phone, phone);
        Account a = create(phone, pwd);
        c.tokenFor(phone);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("GrandCode", a.doctorId);
        return result;
    }

    private synchronized Object pwdLogin(ApiServer.Call c) {
        Account a = account(phone(c, "Phone"));
        if (!a.password.equals(password(c, "PassWord"))) {
            throw new ApiServer.Fail("密码错误");
        }
        c.tokenFor(a.phone);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("DoctorID", a.doctorId);
        return result;
    }

    /** The SMS login: once the code checks out, the device code (PhoneCode) is the session's token, as the app keeps it. */
    private synchronized Object messageLogin(ApiServer.Call c) {
        Account a = account(phone(c, "Phone"));
        useCode(c, "login", a.phone, a.phone);
        if (!c.param("PhoneCode").isEmpty()) {
            c.server.addToken(c.param("PhoneCode"), a.phone);
        }
        return null;
    }

    private synchronized Object resetPwd(ApiServer.Call c) {
        Account a = account(phone(c, "Phone"));
        String pwd = password(c, "NewPassWord");
        useCode(c, "findpwd", a.phone, a.phone);
        a.password = pwd;
        server.revokeTokens(a.phone);
        return null;
    }

    private synchronized Object changePwd(ApiServer.Call c) {
        Account a = account(c.login());
        if (!a.password.equals(c.param("OldPassWord"))) {
            throw new ApiServer.Fail("原密码错误");
        }
        a.password = password(c, "NewPassWord");
        return null;
    }

    private synchronized Object changePhone(ApiServer.Call c) {
        String old = c.login();
        String phone = phone(c, "NewPhone");
        if (accounts.containsKey(phone)) {
            throw new ApiServer.Fail("该手机号已注册");
        }
        useCode(c, "changephone", phone, old);
        Account a = accounts.remove(old);
        a.phone = phone;
        a.info.put("Phone", phone);
        accounts.put(phone, a);
        server.movePhone(old, phone);
        return null;
    }

    private synchronized Object updatePersonalInfo(ApiServer.Call c) {
        Account a = account(c.login());
        for (String f : INFO_FIELDS) {
            if (c.form.containsKey(f) && !f.equals("Id") && !f.equals("Phone") && !f.equals("Status")) {
                a.info.put(f, c.param(f));
            }
        }
        return a.info;
    }

    /** The latest version; its APK is served at GetApk. Answers with no token (no login is sent). */
    private synchronized Object version(ApiServer.Call c) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("IsNeedUpdate", version.get("IsNeedUpdate").getAsInt());
        result.put("Remark", version.get("Remark").getAsString());
        result.put("Url", server.url("GetApk"));
        result.put("VersionNo", version.get("VersionNo").getAsString());
        return result;
    }

    /** Sets the version the stand-in announces (for tests of the update prompt). */
    synchronized void setVersion(int isNeedUpdate, String versionCode, String versionNo) {
        version.addProperty("IsNeedUpdate", isNeedUpdate);
        version.addProperty("Remark", versionCode);
        version.addProperty("VersionNo", versionNo);
    }

    /** A small APK-shaped zip standing in for the app's package. */
    private synchronized byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.peltelix.sangel\" android:versionName=\""
                        + version.get("VersionNo").getAsString() + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(new byte[4096]);
                zip.closeEntry();
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }
}
