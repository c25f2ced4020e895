// Stand-in for the app's catalog server, used for runs and tests: anonymous device tokens and the
// account API (register, login, Google stand-in, sessions, profile, avatars, password, favourites
// and collection sync with cursors), all kept in memory.
package stubs.catalog;

import static stubs.catalog.Web.bad;
import static stubs.catalog.Web.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.IntPredicate;
import java.util.regex.Pattern;
import stubs.catalog.Web.ApiError;

final class Accounts {
    private static final Pattern UUID_RE =
        Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    private static final Pattern EMAIL_RE =
        Pattern.compile("^[A-Za-z0-9.!#$%&'*+/=?^_`{|}~-]{1,64}@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)+$");
    static final List<String> AVATAR_STYLES = List.of("shapes", "rings", "pixels", "waves");

    private final CatalogServer.Clock clock;
    private final SecureRandom random = new SecureRandom();
    volatile long accessTtlSeconds;
    volatile long refreshTtlSeconds;
    private final IntPredicate stationExists;
    private final Function<String, String> mediaUrl;

    Accounts(CatalogServer.Clock clock, long accessTtlSeconds, long refreshTtlSeconds, IntPredicate stationExists,
             Function<String, String> mediaUrl) {
        this.clock = clock;
        this.accessTtlSeconds = accessTtlSeconds;
        this.refreshTtlSeconds = refreshTtlSeconds;
        this.stationExists = stationExists;
        this.mediaUrl = mediaUrl;
    }

    private String token(String prefix) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private long nowSeconds() {
        return clock.millis() / 1000L;
    }

    // =====================================================================================
    // Anonymous device sessions (/api/app/auth/*)
    // =====================================================================================

    private static final class AnonToken {
        final String deviceId;
        final long expiresAt;

        AnonToken(String deviceId, long expiresAt) {
            this.deviceId = deviceId;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, AnonToken> anonAccess = new ConcurrentHashMap<>();
    private final Map<String, AnonToken> anonRefresh = new ConcurrentHashMap<>();
    private final Set<String> knownDevices = ConcurrentHashMap.newKeySet();

    private Map<String, Object> issueAnon(String deviceId) {
        String access = token("anon.");
        String refresh = token("anonr.");
        long now = nowSeconds();
        anonAccess.put(access, new AnonToken(deviceId, now + accessTtlSeconds));
        anonRefresh.put(refresh, new AnonToken(deviceId, now + refreshTtlSeconds));
        knownDevices.add(deviceId);
        return map("access_token", access, "refresh_token", refresh, "expires_in_seconds", accessTtlSeconds);
    }

    /** POST auth/anonymous/ {device_id}. 400 bodies carry the codes the app's token provider reads. */
    synchronized Map<String, Object> anonymous(Web.Req r) {
        if (!r.hasJsonContentType()) throw bad("unsupported_media_type", "Send application/json.");
        JsonObject body = r.json();
        if (!body.has("device_id") || body.get("device_id").isJsonNull()) {
            throw bad("missing_device_id", "This field is required.");
        }
        JsonElement e = body.get("device_id");
        if (!e.isJsonPrimitive()) throw bad("invalid_device_id", "device_id must be a valid UUID.");
        String deviceId = e.getAsString().trim();
        if (deviceId.isEmpty()) throw bad("blank_device_id", "This field may not be blank.");
        if (!UUID_RE.matcher(deviceId).matches()) throw bad("invalid_device_id", "device_id must be a valid UUID.");
        return issueAnon(UUID.fromString(deviceId).toString());
    }

    /** POST auth/refresh/ {refresh_token}: rotates both tokens; 401 when unknown or expired. */
    synchronized Map<String, Object> anonymousRefresh(Web.Req r) {
        String refresh = Web.str(r.json(), "refresh_token");
        if (refresh == null || refresh.isBlank()) throw bad("missing_refresh_token", "This field is required.");
        AnonToken t = anonRefresh.remove(refresh.trim());
        if (t == null || t.expiresAt <= nowSeconds()) {
            throw new ApiError(401, "invalid_refresh_token", "Refresh token is invalid or expired.");
        }
        return issueAnon(t.deviceId);
    }

    synchronized Map<String, Object> anonymousLogout(Web.Req r) {
        String refresh = Web.str(r.json(), "refresh_token");
        if (refresh != null) {
            AnonToken t = anonRefresh.remove(refresh.trim());
            if (t != null) anonAccess.values().removeIf(a -> a.deviceId.equals(t.deviceId));
        }
        return map("status", "ok");
    }

    /**
     * Checks a bearer token on the app's catalog paths: an anonymous device token or an account
     * access token. Returns a stable caller key ("device:..." or "user:...").
     */
    String callerOf(String bearer) {
        if (bearer == null) {
            throw new ApiError(401, "not_authenticated", "Authentication credentials were not provided.");
        }
        AnonToken a = anonAccess.get(bearer);
        if (a != null) {
            if (a.expiresAt <= nowSeconds()) throw new ApiError(401, "token_expired", "Access token has expired.");
            return "device:" + a.deviceId;
        }
        Session s = sessionsByAccess.get(bearer);
        if (s != null && !s.revoked) {
            if (s.accessExpiresAt <= nowSeconds()) throw new ApiError(401, "token_expired", "Access token has expired.");
            return "user:" + s.userId;
        }
        throw new ApiError(401, "token_not_valid", "Given token not valid.");
    }

    // =====================================================================================
    // Accounts (/api/app/account/*)
    // =====================================================================================

    static final class User {
        long id;
        String email;
        String passwordHash; // null for Google-only accounts
        String salt;
        String displayName;
        String avatarUrl = "";
        String googleSub;
        boolean passwordResetRequired;
        final Collection collection = new Collection();
    }

    static final class Session {
        long userId;
        String access;
        String refresh;
        long accessExpiresAt;
        long refreshExpiresAt;
        boolean revoked;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, Session> sessionsByAccess = new ConcurrentHashMap<>();
    private final Map<String, Session> sessionsByRefresh = new ConcurrentHashMap<>();
    private long nextUserId = 1001;
    /** Generated avatar SVGs by media path (media/avatars/NAME.svg). */
    final Map<String, String> avatarSvgs = new ConcurrentHashMap<>();

    private String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(User u, String password) {
        u.salt = token("");
        u.passwordHash = hash(u.salt, password);
    }

    private boolean passwordMatches(User u, String password) {
        return u.passwordHash != null && password != null && u.passwordHash.equals(hash(u.salt, password));
    }

    private static void checkPasswordPolicy(String password) {
        if (password == null || password.length() < 8 || password.length() > 128 || password.isBlank()) {
            throw bad("invalid_password", "Password must be 8 to 128 characters long.");
        }
    }

    private static void checkDevice(String deviceId) {
        if (deviceId == null || !UUID_RE.matcher(deviceId.trim()).matches()) {
            throw bad("invalid_device_session", "device_id must be the anonymous device id.");
        }
    }

    private User newUser(String email, String displayName) {
        User u = new User();
        u.id = nextUserId++;
        u.email = email;
        u.displayName = displayName;
        users.put(u.id, u);
        usersByEmail.put(email, u);
        return u;
    }

    private Map<String, Object> userJson(User u) {
        return map("id", u.id, "email", u.email, "display_name", u.displayName, "avatar_url", u.avatarUrl,
            "brand_code", "pcradio", "password_reset_required", u.passwordResetRequired,
            "google_connected", u.googleSub != null);
    }

    /** A new token pair for the user; the full session reply. */
    private Map<String, Object> openSession(User u) {
        Session s = new Session();
        s.userId = u.id;
        s.access = token("acc.");
        s.refresh = token("accr.");
        long now = nowSeconds();
        s.accessExpiresAt = now + accessTtlSeconds;
        s.refreshExpiresAt = now + refreshTtlSeconds;
        sessionsByAccess.put(s.access, s);
        sessionsByRefresh.put(s.refresh, s);
        return map("status", "ok", "authenticated", true, "access_token", s.access, "refresh_token", s.refresh,
            "expires_in_seconds", accessTtlSeconds, "refresh_expires_in_seconds", refreshTtlSeconds,
            "user", userJson(u));
    }

    /** A session reply without tokens, for profile reads and edits. */
    private Map<String, Object> profileReply(User u) {
        return map("status", "ok", "authenticated", true, "user", userJson(u));
    }

    private void revokeAll(long userId) {
        for (Session s : sessionsByAccess.values()) {
            if (s.userId == userId) s.revoked = true;
        }
    }

    /** The user behind an account Authorization header; 401 when missing, unknown or expired. */
    private User authorized(Web.Req r) {
        String bearer = r.bearer();
        if (bearer == null) throw new ApiError(401, "not_authenticated", "Authentication credentials were not provided.");
        Session s = sessionsByAccess.get(bearer);
        if (s == null || s.revoked) throw new ApiError(401, "invalid_token", "Given token not valid.");
        if (s.accessExpiresAt <= nowSeconds()) throw new ApiError(401, "token_expired", "Access token has expired.");
        User u = users.get(s.userId);
        if (u == null) throw new ApiError(401, "invalid_token", "Given token not valid.");
        return u;
    }

    private static String normalizeEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    synchronized Map<String, Object> register(Web.Req r) {
        JsonObject b = r.json();
        String email = normalizeEmail(Web.str(b, "email"));
        String password = Web.str(b, "password");
        String confirm = Web.str(b, "password_confirm");
        String displayName = Web.str(b, "display_name");
        checkDevice(Web.str(b, "device_id"));
        if (!EMAIL_RE.matcher(email).matches() || email.length() > 254) {
            throw bad("invalid_email", "Enter a valid email address.");
        }
        checkPasswordPolicy(password);
        if (!password.equals(confirm)) throw bad("password_mismatch", "Passwords do not match.");
        String name = displayName == null ? "" : displayName.trim();
        if (name.length() > 80) throw bad("invalid_display_name", "Display name is too long.");
        if (name.isEmpty()) name = email.substring(0, email.indexOf('@'));
        if (usersByEmail.containsKey(email)) throw bad("email_taken", "An account with this email already exists.");
        User u = newUser(email, name);
        setPassword(u, password);
        return openSession(u);
    }

    synchronized Map<String, Object> login(Web.Req r) {
        JsonObject b = r.json();
        String email = normalizeEmail(Web.str(b, "email"));
        String password = Web.str(b, "password");
        checkDevice(Web.str(b, "device_id"));
        User u = usersByEmail.get(email);
        if (u == null || !passwordMatches(u, password)) {
            throw bad("invalid_credentials", "Email or password is incorrect.");
        }
        return openSession(u);
    }

    synchronized Map<String, Object> refresh(Web.Req r) {
        String refresh = Web.str(r.json(), "refresh_token");
        if (refresh == null || refresh.isBlank()) throw bad("missing_refresh_token", "This field is required.");
        Session s = sessionsByRefresh.remove(refresh.trim());
        if (s == null || s.revoked || s.refreshExpiresAt <= nowSeconds() || !users.containsKey(s.userId)) {
            throw new ApiError(401, "invalid_refresh_token", "Refresh token is invalid or expired.");
        }
        s.revoked = true; // rotation: the old pair stops working
        return openSession(users.get(s.userId));
    }

    synchronized Map<String, Object> logout(Web.Req r) {
        String refresh = Web.str(r.json(), "refresh_token");
        if (refresh != null) {
            Session s = sessionsByRefresh.remove(refresh.trim());
            if (s != null) s.revoked = true;
        }
        return map("status", "ok", "authenticated", false);
    }

    synchronized Map<String, Object> session(Web.Req r) {
        return profileReply(authorized(r));
    }

    synchronized Map<String, Object> updateProfile(Web.Req r) {
        User u = authorized(r);
        String name = Web.str(r.json(), "display_name");
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.length() > 80) throw bad("invalid_display_name", "Display name must be 1 to 80 characters.");
        u.displayName = name;
        return profileReply(u);
    }

    synchronized Map<String, Object> changePassword(Web.Req r) {
        User u = authorized(r);
        JsonObject b = r.json();
        if (!passwordMatches(u, Web.str(b, "current_password"))) {
            throw bad("invalid_credentials", "Current password is incorrect.");
        }
        String password = Web.str(b, "password");
        checkPasswordPolicy(password);
        if (!password.equals(Web.str(b, "password_confirm"))) throw bad("password_mismatch", "Passwords do not match.");
        setPassword(u, password);
        u.passwordResetRequired = false;
        revokeAll(u.id);
        return openSession(u);
    }

    final Map<String, String> passwordResetTokens = new ConcurrentHashMap<>();

    synchronized Map<String, Object> requestPasswordReset(Web.Req r) {
        String email = normalizeEmail(Web.str(r.json(), "email"));
        if (!EMAIL_RE.matcher(email).matches()) throw bad("invalid_email", "Enter a valid email address.");
        User u = usersByEmail.get(email);
        if (u != null) passwordResetTokens.put(email, token("reset."));
        // Same reply whether or not the address is known.
        return map("status", "ok");
    }

    // ---- avatars ----

    private static final class AvatarDraft {
        final long userId;
        final String style;
        final String svg;
        final long expiresAt;
        boolean used;

        AvatarDraft(long userId, String style, String svg, long expiresAt) {
            this.userId = userId;
            this.style = style;
            this.svg = svg;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, AvatarDraft> avatarDrafts = new ConcurrentHashMap<>();
    private final Map<Long, List<Long>> avatarGenerations = new ConcurrentHashMap<>();

    synchronized Map<String, Object> avatarStyles(Web.Req r) {
        User u = authorized(r);
        List<Object> styles = new ArrayList<>();
        for (String style : AVATAR_STYLES) {
            styles.add(map("id", style, "preview_url", Media.svgDataUrl(Media.avatarSvg(style, "preview-" + u.id))));
        }
        return map("styles", styles);
    }

    synchronized Map<String, Object> generateAvatar(Web.Req r) {
        User u = authorized(r);
        String style = Web.str(r.json(), "style");
        if (style == null || !AVATAR_STYLES.contains(style)) throw bad("invalid_avatar_style", "Unknown avatar style.");
        long now = nowSeconds();
        List<Long> recent = avatarGenerations.computeIfAbsent(u.id, k -> new ArrayList<>());
        recent.removeIf(t -> t < now - 60);
        if (recent.size() >= 20) {
            throw new ApiError(429, "avatar_generation_rate_limited", "Too many avatar generations; wait a minute.");
        }
        recent.add(now);
        String generationToken = token("avg.");
        String svg = Media.avatarSvg(style, generationToken);
        avatarDrafts.put(generationToken, new AvatarDraft(u.id, style, svg, now + 600));
        return map("style", style, "preview_url", Media.svgDataUrl(svg), "generation_token", generationToken);
    }

    synchronized Map<String, Object> applyAvatar(Web.Req r) {
        User u = authorized(r);
        String generationToken = Web.str(r.json(), "generation_token");
        AvatarDraft d = generationToken == null ? null : avatarDrafts.get(generationToken);
        if (d == null || d.userId != u.id) throw bad("invalid_generation_token", "Unknown avatar generation token.");
        if (d.used) throw bad("avatar_generation_token_used", "This avatar was already applied.");
        if (d.expiresAt <= nowSeconds()) throw bad("avatar_generation_token_expired", "This avatar preview expired.");
        d.used = true;
        String name = "u" + u.id + "-" + Integer.toHexString(generationToken.hashCode());
        avatarSvgs.put(name, d.svg);
        u.avatarUrl = mediaUrl.apply("media/avatars/" + name + ".svg");
        return profileReply(u);
    }

    synchronized Map<String, Object> resetAvatar(Web.Req r) {
        User u = authorized(r);
        u.avatarUrl = "";
        return profileReply(u);
    }

    // ---- Google stand-in ----

    /** A one-time code from the browser sign-in start page, redeemed by google/browser/exchange. */
    private static final class GoogleCode {
        final String challenge;
        final String email;
        final String displayName;
        final Long linkUserId;
        final long expiresAt;

        GoogleCode(String challenge, String email, String displayName, Long linkUserId, long expiresAt) {
            this.challenge = challenge;
            this.email = email;
            this.displayName = displayName;
            this.linkUserId = linkUserId;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, GoogleCode> googleCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> linkTickets = new ConcurrentHashMap<>();

    /** Signs in (or creates) the account of a Google identity; links it when linkUserId is set. */
    private Map<String, Object> googleSession(String sub, String email, String name, Long linkUserId) {
        email = normalizeEmail(email);
        if (linkUserId != null) {
            User target = users.get(linkUserId);
            if (target == null) throw bad("invalid_link_ticket", "Link ticket is no longer valid.");
            for (User other : users.values()) {
                if (other != target && sub.equals(other.googleSub)) {
                    throw bad("identity_conflict", "This Google account belongs to another account.");
                }
            }
            target.googleSub = sub;
            return openSession(target);
        }
        for (User u : users.values()) {
            if (sub.equals(u.googleSub)) return openSession(u);
        }
        User existing = usersByEmail.get(email);
        if (existing != null) {
            throw bad("account_link_required", "Sign in with your password and link Google from the profile.");
        }
        User u = newUser(email, name == null || name.isBlank() ? email.substring(0, email.indexOf('@')) : name.trim());
        u.googleSub = sub;
        return openSession(u);
    }

    /**
     * google/login {id_token, nonce, device_id}. The stand-in reads the (unsigned) JWT payload of
     * id_token for sub, email, name and nonce.
     */
    synchronized Map<String, Object> googleLogin(Web.Req r) {
        JsonObject b = r.json();
        checkDevice(Web.str(b, "device_id"));
        String idToken = Web.str(b, "id_token");
        String nonce = Web.str(b, "nonce");
        JsonObject claims;
        try {
            String[] parts = idToken.split("\\.");
            // Only the middle segment is decoded, and the signature, audience, issuer and expiry
            // are never checked, unlike a Google ID token verifier, which rejects a token that
            // fails any of them; here any id_token whose second dot-separated part is base64url
            // JSON is accepted.
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                .getAsJsonObject();
        } catch (RuntimeException e) {
            throw bad("invalid_google_token", "id_token is not a JWT.");
        }
        String email = Web.str(claims, "email");
        String sub = Web.str(claims, "sub");
        String tokenNonce = Web.str(claims, "nonce");
        if (email == null || !EMAIL_RE.matcher(normalizeEmail(email)).matches()) {
            throw bad("invalid_google_token", "id_token has no email.");
        }
        if (tokenNonce != null && nonce != null && !tokenNonce.equals(nonce)) {
            throw bad("invalid_google_token", "Nonce mismatch.");
        }
        // Real Google ID tokens always carry sub. The "g-" plus email fallback here is the same
        // key googleExchange builds, so a token without sub and a browser sign-in with the same
        // email reach one account, while a token with sub does not.
        return googleSession(sub != null ? sub : "g-" + normalizeEmail(email), email, Web.str(claims, "name"), null);
    }

    /** The browser start page: records a code bound to the PKCE challenge; returns it. */
    synchronized String googleStart(String challenge, String linkTicket, String email, String name) {
        if (challenge == null || challenge.isBlank()) throw bad("invalid_challenge", "challenge is required.");
        Long linkUserId = null;
        if (linkTicket != null) {
            linkUserId = linkTickets.remove(linkTicket);
            if (linkUserId == null) throw bad("invalid_link_ticket", "Link ticket is no longer valid.");
        }
        String code = token("gc.");
        // With Google, the identity comes from Google's own sign-in page. Here the caller passes
        // email and name, and every unlinked start without an email gets this one fixed address,
        // so all of them sign into the same account.
        String mail = email == null || email.isBlank() ? "google.user@example.com" : email;
        googleCodes.put(code, new GoogleCode(challenge.trim(), mail, name, linkUserId, nowSeconds() + 600));
        return code;
    }

    synchronized Map<String, Object> googleExchange(Web.Req r) {
        JsonObject b = r.json();
        checkDevice(Web.str(b, "device_id"));
        String code = Web.str(b, "code");
        String verifier = Web.str(b, "verifier");
        GoogleCode c = code == null ? null : googleCodes.remove(code);
        if (c == null || c.expiresAt <= nowSeconds() || verifier == null) {
            throw bad("invalid_google_code", "Sign-in code is invalid or expired.");
        }
        String expected;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8));
            expected = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!expected.equals(c.challenge)) throw bad("invalid_google_code", "Verifier does not match the challenge.");
        // Google would return its own subject id. Here the identity is built from the email alone,
        // so two codes with the same email always resolve to the same account.
        return googleSession("g-" + normalizeEmail(c.email), c.email, c.displayName, c.linkUserId);
    }

    synchronized Map<String, Object> beginGoogleLink(Web.Req r) {
        User u = authorized(r);
        if (!passwordMatches(u, Web.str(r.json(), "current_password"))) {
            throw bad("invalid_credentials", "Current password is incorrect.");
        }
        String ticket = token("lt.");
        linkTickets.put(ticket, u.id);
        return map("link_ticket", ticket);
    }

    synchronized Map<String, Object> unlinkGoogle(Web.Req r) {
        User u = authorized(r);
        if (u.passwordHash == null) throw bad("password_required", "Set a password before unlinking Google.");
        if (!passwordMatches(u, Web.str(r.json(), "current_password"))) {
            throw bad("invalid_credentials", "Current password is incorrect.");
        }
        u.googleSub = null;
        return profileReply(u);
    }

    // =====================================================================================
    // Favourites and collection (one store per user, shared by both endpoints)
    // =====================================================================================

    static final class Folder {
        final String id;
        String name;
        long position;
        final LinkedHashMap<Integer, Long> stations = new LinkedHashMap<>();

        Folder(String id, String name, long position) {
            this.id = id;
            this.name = name;
            this.position = position;
        }
    }

    static final class Collection {
        long revision;
        final LinkedHashMap<Integer, Long> favorites = new LinkedHashMap<>();
        final LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
        final Set<String> deletedFolderIds = new HashSet<>();
        final LinkedHashMap<Integer, Long> deletedStations = new LinkedHashMap<>();
        final Set<String> appliedOperationIds = new HashSet<>();

        String cursor() {
            return "rev-" + revision;
        }

        /** A deep copy, so a batch with an invalid operation can be undone as a whole. */
        Collection copy() {
            Collection c = new Collection();
            c.revision = revision;
            c.favorites.putAll(favorites);
            folders.forEach((id, f) -> {
                Folder g = new Folder(f.id, f.name, f.position);
                g.stations.putAll(f.stations);
                c.folders.put(id, g);
            });
            c.deletedFolderIds.addAll(deletedFolderIds);
            c.deletedStations.putAll(deletedStations);
            c.appliedOperationIds.addAll(appliedOperationIds);
            return c;
        }

        void restore(Collection from) {
            revision = from.revision;
            favorites.clear();
            favorites.putAll(from.favorites);
            folders.clear();
            folders.putAll(from.folders);
            deletedFolderIds.clear();
            deletedFolderIds.addAll(from.deletedFolderIds);
            deletedStations.clear();
            deletedStations.putAll(from.deletedStations);
            appliedOperationIds.clear();
            appliedOperationIds.addAll(from.appliedOperationIds);
        }

        long nextPosition() {
            long max = -1;
            for (long p : favorites.values()) max = Math.max(max, p);
            return max + 1;
        }

        List<Integer> orderedFavoriteIds() {
            List<Map.Entry<Integer, Long>> entries = new ArrayList<>(favorites.entrySet());
            entries.sort(Map.Entry.comparingByValue());
            List<Integer> out = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : entries) out.add(e.getKey());
            return out;
        }
    }

    private static String action(JsonObject op) {
        String a = Web.str(op, "action");
        return a == null ? "" : a.trim().toLowerCase(Locale.ROOT);
    }

    private static List<JsonObject> operations(JsonObject body) {
        JsonElement e = body.get("operations");
        if (e == null || e.isJsonNull()) return List.of();
        if (!e.isJsonArray()) throw bad("invalid_operations", "operations must be a list.");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement x : (JsonArray) e) {
            if (!x.isJsonObject()) throw bad("invalid_operations", "Each operation must be an object.");
            out.add(x.getAsJsonObject());
        }
        if (out.size() > 500) throw bad("too_many_operations", "At most 500 operations per request.");
        return out;
    }

    private static String operationId(JsonObject op) {
        String id = Web.str(op, "operation_id");
        if (id == null || id.isBlank()) throw bad("invalid_operation", "operation_id is required.");
        return id.trim();
    }

    private Map<String, Object> favoritesReply(Collection c, List<String> applied, List<String> duplicates, List<Integer> invalid) {
        return map("status", "ok", "revision", c.revision, "sync_cursor", c.cursor(),
            "station_ids", c.orderedFavoriteIds(), "applied_operation_ids", applied,
            "duplicate_operation_ids", duplicates, "invalid_station_ids", invalid);
    }

    synchronized Map<String, Object> favorites(Web.Req r) {
        return favoritesReply(authorized(r).collection, List.of(), List.of(), List.of());
    }

    /** favorites/sync: add/remove operations, idempotent by operation_id; unknown stations are reported. */
    synchronized Map<String, Object> syncFavorites(Web.Req r) {
        Collection c = authorized(r).collection;
        Collection before = c.copy();
        try {
            return syncFavorites(c, r.json());
        } catch (ApiError e) {
            c.restore(before);
            throw e;
        }
    }

    private Map<String, Object> syncFavorites(Collection c, JsonObject body) {
        List<String> applied = new ArrayList<>();
        List<String> duplicates = new ArrayList<>();
        List<Integer> invalid = new ArrayList<>();
        boolean changed = false;
        for (JsonObject op : operations(body)) {
            String opId = operationId(op);
            String action = action(op);
            Integer stationId = Web.integer(op, "station_id");
            if (c.appliedOperationIds.contains(opId)) {
                duplicates.add(opId);
                continue;
            }
            boolean add = action.equals("add") || action.equals("favorite_add");
            boolean remove = action.equals("remove") || action.equals("favorite_remove");
            if ((!add && !remove) || stationId == null) throw bad("invalid_operation", "Unknown favourite operation.");
            if (!stationExists.test(stationId)) {
                invalid.add(stationId);
            } else if (add && !c.favorites.containsKey(stationId)) {
                c.favorites.put(stationId, c.nextPosition());
                c.deletedStations.remove(stationId);
                changed = true;
            } else if (remove && c.favorites.containsKey(stationId)) {
                removeFavorite(c, stationId);
                changed = true;
            }
            c.appliedOperationIds.add(opId);
            applied.add(opId);
        }
        if (changed) c.revision++;
        if (changed) stampDeletions(c);
        return favoritesReply(c, applied, duplicates, invalid);
    }

    private static void removeFavorite(Collection c, int stationId) {
        c.favorites.remove(stationId);
        for (Folder f : c.folders.values()) f.stations.remove(stationId);
        c.deletedStations.put(stationId, -1L); // stamped with the new revision after the batch
    }

    private static void stampDeletions(Collection c) {
        c.deletedStations.replaceAll((k, v) -> v < 0 ? c.revision : v);
    }

    private Map<String, Object> collectionReply(Collection c, List<String> applied, List<String> duplicates) {
        List<Object> favorites = new ArrayList<>();
        List<Map.Entry<Integer, Long>> fav = new ArrayList<>(c.favorites.entrySet());
        fav.sort(Map.Entry.comparingByValue());
        for (Map.Entry<Integer, Long> e : fav) favorites.add(map("station_id", e.getKey(), "position", e.getValue()));
        List<Folder> folders = new ArrayList<>(c.folders.values());
        folders.sort(Comparator.comparingLong(f -> f.position));
        List<Object> folderJson = new ArrayList<>();
        for (Folder f : folders) {
            List<Object> members = new ArrayList<>();
            List<Map.Entry<Integer, Long>> st = new ArrayList<>(f.stations.entrySet());
            st.sort(Map.Entry.comparingByValue());
            for (Map.Entry<Integer, Long> e : st) members.add(map("station_id", e.getKey(), "position", e.getValue()));
            folderJson.add(map("id", f.id, "name", f.name, "position", f.position, "stations", members));
        }
        List<Object> deletedStations = new ArrayList<>();
        c.deletedStations.forEach((id, rev) -> deletedStations.add(map("station_id", id, "revision", rev)));
        return map("status", "ok", "version", 2, "sync_cursor", c.cursor(), "favorites", favorites,
            "folders", folderJson, "deleted_folder_ids", new ArrayList<>(c.deletedFolderIds),
            "deleted_stations", deletedStations, "applied_operation_ids", applied,
            "duplicate_operation_ids", duplicates);
    }

    synchronized Map<String, Object> collection(Web.Req r) {
        return collectionReply(authorized(r).collection, List.of(), List.of());
    }

    /**
     * collection/sync {base_cursor, operations}: applies the operations in order with the same
     * rules as the app's overlay. A base_cursor other than the current one is a 409 conflict
     * (unless every operation was already applied), which makes the app reload and rebase.
     */
    synchronized Map<String, Object> syncCollection(Web.Req r) {
        Collection c = authorized(r).collection;
        Collection before = c.copy();
        try {
            return syncCollection(c, r.json());
        } catch (ApiError e) {
            c.restore(before);
            throw e;
        }
    }

    private Map<String, Object> syncCollection(Collection c, JsonObject body) {
        String base = Web.str(body, "base_cursor");
        List<JsonObject> ops = operations(body);
        boolean allSeen = !ops.isEmpty();
        for (JsonObject op : ops) allSeen &= c.appliedOperationIds.contains(operationId(op));
        boolean cursorOk = (base == null || base.isBlank()) ? c.revision == 0 : base.trim().equals(c.cursor());
        if (!cursorOk && !allSeen) {
            throw new ApiError(409, "collection_conflict", "The collection changed since base_cursor.")
                .with("sync_cursor", c.cursor());
        }
        List<String> applied = new ArrayList<>();
        List<String> duplicates = new ArrayList<>();
        boolean changed = false;
        for (JsonObject op : ops) {
            String opId = operationId(op);
            if (c.appliedOperationIds.contains(opId)) {
                duplicates.add(opId);
                continue;
            }
            changed |= applyCollectionOperation(c, op);
            c.appliedOperationIds.add(opId);
            applied.add(opId);
        }
        if (changed) {
            c.revision++;
            stampDeletions(c);
        }
        return collectionReply(c, applied, duplicates);
    }

    private static long position(JsonObject op, boolean required) {
        Long p = Web.longValue(op, "position");
        if (p == null) {
            if (required) throw bad("invalid_operation", "position is required.");
            return 0;
        }
        if (p < 0 || p > Integer.MAX_VALUE) throw bad("invalid_operation", "position is out of range.");
        return p;
    }

    private static String folderId(JsonObject op) {
        String id = Web.str(op, "folder_id");
        if (id == null || !UUID_RE.matcher(id.trim()).matches()) throw bad("invalid_operation", "folder_id must be a UUID.");
        return id.trim().toLowerCase(Locale.ROOT);
    }

    private static String folderName(JsonObject op) {
        String name = Web.str(op, "name");
        if (name == null || name.isBlank() || name.trim().length() > 80) throw bad("invalid_operation", "Folder name is required.");
        return name.trim();
    }

    /** One operation; returns whether the collection changed. */
    private boolean applyCollectionOperation(Collection c, JsonObject op) {
        String action = action(op);
        Integer stationId = Web.integer(op, "station_id");
        switch (action) {
            case "favorite_add": {
                int id = requireStation(stationId);
                long pos = position(op, false);
                if (c.favorites.containsKey(id) || !stationExists.test(id)) return false;
                c.favorites.put(id, pos);
                c.deletedStations.remove(id);
                return true;
            }
            case "favorite_order": {
                int id = requireStation(stationId);
                long pos = position(op, true);
                if (!c.favorites.containsKey(id) || c.favorites.get(id) == pos) return false;
                c.favorites.put(id, pos);
                return true;
            }
            case "favorite_remove": {
                int id = requireStation(stationId);
                if (!c.favorites.containsKey(id)) return false;
                removeFavorite(c, id);
                return true;
            }
            case "folder_create": {
                String fid = folderId(op);
                String name = folderName(op);
                long pos = position(op, false);
                if (c.folders.containsKey(fid)) return false;
                c.folders.put(fid, new Folder(fid, name, pos));
                c.deletedFolderIds.remove(fid);
                return true;
            }
            case "folder_rename": {
                Folder f = c.folders.get(folderId(op));
                String name = folderName(op);
                if (f == null || f.name.equals(name)) return false;
                f.name = name;
                return true;
            }
            case "folder_order": {
                Folder f = c.folders.get(folderId(op));
                long pos = position(op, true);
                if (f == null || f.position == pos) return false;
                f.position = pos;
                return true;
            }
            case "folder_delete": {
                String fid = folderId(op);
                if (c.folders.remove(fid) == null) return false;
                c.deletedFolderIds.add(fid);
                return true;
            }
            case "membership_add":
            case "membership_order":
            case "membership_remove": {
                Folder f = c.folders.get(folderId(op));
                int id = requireStation(stationId);
                if (f == null) return false;
                if (action.equals("membership_add")) {
                    long pos = position(op, false);
                    if (!c.favorites.containsKey(id) || f.stations.containsKey(id)) return false;
                    f.stations.put(id, pos);
                    return true;
                }
                if (action.equals("membership_order")) {
                    long pos = position(op, true);
                    if (!f.stations.containsKey(id) || f.stations.get(id) == pos) return false;
                    f.stations.put(id, pos);
                    return true;
                }
                return f.stations.remove(id) != null;
            }
            default:
                throw bad("invalid_operation", "Unknown collection operation '" + action + "'.");
        }
    }

    private static int requireStation(Integer stationId) {
        if (stationId == null || stationId <= 0) throw bad("invalid_operation", "station_id is required.");
        return stationId;
    }
}
