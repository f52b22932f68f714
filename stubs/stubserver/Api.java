// Part of StubServer, a small working replacement for the landlord's web service, for tests and local runs (see StubServer.java).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The services of the stub server, over the data read from seed.json. Every answer is a JSON object
 * in the shape the app reads; a refusal is a Fail, sent as {"error":{"code","message"}}.
 */
class Api {

    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(String code, String message) {
            this(200, code, message);
        }

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final String[] MONTHS = {"janvier", "février", "mars", "avril", "mai", "juin", "juillet",
            "août", "septembre", "octobre", "novembre", "décembre"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final ObjectNode data;
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploads;
    String bankUrl;

    Api() throws IOException {
        try (InputStream in = Api.class.getResourceAsStream("/stubserver/seed.json")) {
            data = (ObjectNode) mapper.readTree(in);
        }
    }

    ObjectNode error(Fail f) {
        ObjectNode answer = mapper.createObjectNode();
        answer.putObject("error").put("code", f.code).put("message", f.getMessage());
        return answer;
    }

    byte[] image(String name) {
        JsonNode image = data.path("images").get(name);
        return image == null ? null : Base64.getDecoder().decode(image.asText());
    }

    /**
     * Routes "/ws/soap/<Service>/<key>/<value>/..." and "/ws/soap/get|listAll/object/<name>/...";
     * the key/value pairs of the path become args.
     */
    ObjectNode answer(Req r) {
        String[] seg = r.path.substring("/ws/soap/".length()).split("/");
        int from = seg.length > 2 && seg[1].equals("object") ? 2 : 0;
        String name = seg[from];
        Map<String, String> args = new HashMap<>();
        for (int i = from + 1; i + 1 < seg.length; i += 2) {
            args.put(seg[i], URLDecoder.decode(seg[i + 1], StandardCharsets.UTF_8));
        }
        switch (name) {
            case "Authenticate":
                return authenticate(r);
            case "RegisterTenant":
                return registerTenant(r);
            case "RegisterValidationTenant":
                return registerValidation(r);
        }
        String id = session(r);
        ObjectNode tenant = (ObjectNode) data.get("tenants").get(id);
        switch (name) {
            case "tenantElementsContracts":
                return wrap(name, tenant.get("tenant"));
            case "tenantContractsLeases":
                return wrap(name, mapper.createObjectNode().set("contracts", tenant.get("leases")));
            case "tenantDocuments":
                return wrap(name, tenant.get("documents"));
            case "tenantClaimsCategories":
                return wrap(name, mapper.createObjectNode().set("categories", data.get("claimCategories")));
            case "tenantClaims":
                return wrap(name, mapper.createObjectNode().set("claims", tenant.get("claims")));
            case "tenantClaimsHistoric":
                return wrap(name, mapper.createObjectNode().set("claims", tenant.get("claimsHistoric")));
            case "civility":
            case "kinship_ties":
            case "socioprofessional_category":
            case "type_employment_contract":
                return wrap(name, data.get("lookups").get(name));
            case "GetNews":
                return wrap("getNews", mapper.createObjectNode().set("news", data.get("news")));
            case "getCurrentPayment":
                return wrap(name, tenant.path("payments").get(contract(tenant, args.get("idContract"))));
            case "getContacts":
                return wrap(name, tenant.get("contacts").get(contract(tenant, args.get("idContract"))));
            case "getPaymentUrl":
                return paymentUrl(id, contract(tenant, args.get("idContract")), args.get("amount"));
            case "getSubscriptionService":
                return subscription(tenant, args.get("idLocataire"), args.get("serviceType"));
            case "updateSubscriptionService":
                tenant.withObjectProperty("subscriptions").withObjectProperty(contract(tenant, args.get("idContrat"))).put(args.get("serviceType"), args.get("status"));
                return status("updateSubscriptionService");
            case "ExistTempClaim":
                return existTempClaim(tenant, r);
            case "UpdateContactInformation":
                pending(tenant, "updateContact", r);
                return status("updateContactInformation");
            case "UpdateProfessionalSituation":
                pending(tenant, "updateProfessionalSituation", r);
                return status("updateProfessionalSituation");
            case "UpdateInsurance":
                pending(tenant, "updateInsurance", r);
                return status("updateInsurance");
            case "UpdateBillingAddress":
                pending(tenant, "updateBillingAddress", r);
                return status("updateBillingAddress");
            case "ManageOccupant":
                pending(tenant, namesOccupant(tenant, r) ? "updateOccupant" : "addOccupant", r);
                return status("manageOccupant");
            case "UpdateSubscription":
                ((ObjectNode) tenant.get("tenant")).put("emailReception", r.get("email")).put("smsReception", r.get("sms"));
                return status("updateSubscription");
            case "UpdatePictureProfile":
                return picture(tenant, id, r);
            case "AddClaim":
                return addClaim(tenant, r);
            case "AddFollow":
                return addFollow(tenant, r);
            case "QuitusClaim":
                return quitus(tenant, r);
            case "getFileData":
                return fileData(tenant, r);
            case "DownloadReceipts":
                return receipts(tenant, r);
            case "AutocompletionInsurer":
                return insurer(r.get("enteredStr"));
        }
        throw new Fail("404", "Service inconnu : " + name + ".");
    }

    private ObjectNode wrap(String key, JsonNode value) {
        ObjectNode answer = mapper.createObjectNode();
        answer.set(key, value == null ? mapper.createObjectNode() : value);
        return answer;
    }

    private ObjectNode status(String key) {
        ObjectNode answer = mapper.createObjectNode();
        answer.putObject(key).put("status", "success").put("message", "Votre demande a bien été enregistrée.");
        return answer;
    }

    private String random(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // ---------------------------------------------------------------- accounts and sessions

    private ObjectNode authenticate(Req r) {
        JsonNode account = account(r.get("login"));
        if (account == null || !account.path("password").asText().equals(r.get("password"))) {
            throw new Fail("401", "Identifiant ou mot de passe incorrect.");
        }
        if (!account.path("active").asBoolean()) {
            throw new Fail("403", "Votre compte n'est pas activé.");
        }
        String session = random(16);
        sessions.put(session, account.get("tenant").asText());
        ObjectNode answer = mapper.createObjectNode();
        answer.putObject("authenticate").put("status", "success").put("identityId", account.get("tenant").asText())
                .put("PHPSESSID", session).put("SERVERID", "stub-amiens-1");
        return answer;
    }

    private JsonNode account(String email) {
        for (JsonNode account : data.get("accounts")) {
            if (email != null && account.get("email").asText().equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    /** The tenant of the PHPSESSID found in the Cookie header, or HTTP 401. */
    private String session(Req r) {
        String id = null;
        if (r.cookie != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(r.cookie);
            if (m.find()) {
                id = sessions.get(m.group(1));
            }
        }
        if (id == null) {
            throw new Fail(401, "401", "Session expirée.");
        }
        return id;
    }

    /**
     * parameters = Base64(rand@4R30n_lastName@4R30n_email@4R30n_password); the contract number names
     * the tenant, whose last name must match and who must have no account yet.
     */
    private ObjectNode registerTenant(Req r) {
        String[] p;
        try {
            p = new String(Base64.getDecoder().decode(r.get("parameters")), StandardCharsets.UTF_8).split("@4R30n_", 4);
        } catch (RuntimeException e) {
            throw new Fail("099", "Requête invalide.");
        }
        if (p.length != 4) {
            throw new Fail("099", "Requête invalide.");
        }
        String tenantId = null;
        Iterator<Map.Entry<String, JsonNode>> tenants = data.get("tenants").fields();
        while (tenants.hasNext()) {
            Map.Entry<String, JsonNode> t = tenants.next();
            for (JsonNode c : t.getValue().get("tenant").get("contracts")) {
                if (c.get("id").asText().equals(r.get("numContract"))) {
                    tenantId = t.getKey();
                }
            }
        }
        if (tenantId == null) {
            throw new Fail("010", "Numéro de contrat inconnu.");
        }
        ObjectNode tenant = (ObjectNode) data.get("tenants").get(tenantId).get("tenant");
        if (!tenant.get("lastName").asText().equalsIgnoreCase(p[1].trim())) {
            throw new Fail("020", "Le nom ne correspond pas au contrat.");
        }
        for (JsonNode account : data.get("accounts")) {
            if (account.get("tenant").asText().equals(tenantId) || account.get("email").asText().equalsIgnoreCase(p[2].trim())) {
                throw new Fail("030", "Un compte existe déjà.");
            }
        }
        String token = random(16);
        String code = String.format("%06d", random.nextInt(1000000));
        ((ArrayNode) data.get("accounts")).addObject().put("email", p[2].trim()).put("password", p[3]).put("tenant", tenantId)
                .put("active", false).put("token", token).put("securityCode", code);
        tenant.put("email", p[2].trim()).put("emailReception", r.get("optinEmail")).put("smsReception", r.get("optinSms"));
        ObjectNode answer = mapper.createObjectNode();
        answer.putObject("registerTenant").put("token", token).put("securityCode", code);
        return answer;
    }

    private ObjectNode registerValidation(Req r) {
        for (JsonNode account : data.get("accounts")) {
            if (account.path("token").asText().equals(r.get("token"))) {
                if (!account.get("securityCode").asText().equals(r.get("code"))) {
                    throw new Fail("060", "Code d'activation incorrect.");
                }
                ((ObjectNode) account).put("active", true);
                return status("registerValidationTenant");
            }
        }
        throw new Fail("099", "Requête invalide.");
    }

    // ---------------------------------------------------------------- contracts

    private static String contract(JsonNode tenant, String asked) {
        for (JsonNode c : tenant.get("tenant").get("contracts")) {
            if (c.get("id").asText().equals(asked)) {
                return asked;
            }
        }
        throw new Fail("403", "Contrat inconnu : " + asked + ".");
    }

    // ---------------------------------------------------------------- update requests

    /** Keeps an update request as pending, with its params and uploaded files. */
    private void pending(ObjectNode tenant, String event, Req r) {
        ObjectNode p = tenant.withArrayProperty("pending").addObject().put("event", event).put("date", now());
        if (r.get("idContract") != null) {
            p.put("idContract", contract(tenant, r.get("idContract")));
        }
        ObjectNode params = p.putObject("params");
        r.params.forEach((k, v) -> params.put(k, String.join(",", v)));
        ArrayNode files = p.putArray("files");
        store(r).forEach(files::add);
    }

    /** ManageOccupant updates an occupant when an "id..." param names one of the tenant's occupants. */
    private static boolean namesOccupant(JsonNode tenant, Req r) {
        return r.params.entrySet().stream().anyMatch(p -> p.getKey().toLowerCase().startsWith("id")
                && p.getValue().stream().anyMatch(v -> leaseOf(tenant, v) != null));
    }

    /** The contract of the lease that has an occupant of this IDLOCATAIRE, or null. */
    private static String leaseOf(JsonNode tenant, String idLocataire) {
        Iterator<Map.Entry<String, JsonNode>> leases = tenant.get("leases").fields();
        while (leases.hasNext()) {
            Map.Entry<String, JsonNode> lease = leases.next();
            for (String group : new String[]{"OCCUPANTS_SIGNATAIRES", "OCCUPANTS_NONSIGNATAIRES"}) {
                for (JsonNode occupant : lease.getValue().path(group)) {
                    if (occupant.path("IDLOCATAIRE").asText().equals(idLocataire)) {
                        return lease.getKey();
                    }
                }
            }
        }
        return null;
    }

    private ObjectNode existTempClaim(JsonNode tenant, Req r) {
        String c = r.get("idContract") == null ? null : contract(tenant, r.get("idContract"));
        List<String> events = new ArrayList<>(r.all("events"));
        events.addAll(r.all("events[]"));
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode existances = answer.putObject("existTempClaim").putObject("existances");
        for (String event : events) {
            existances.put(event, "0");
            for (JsonNode p : tenant.path("pending")) {
                if (p.get("event").asText().equals(event) && (c == null || !p.has("idContract") || p.get("idContract").asText().equals(c))) {
                    existances.put(event, "1");
                }
            }
        }
        return answer;
    }

    private ObjectNode picture(ObjectNode tenant, String id, Req r) {
        ObjectNode answer = status("updatePictureProfile");
        try {
            byte[] picture = Base64.getDecoder().decode(r.get("picture").replaceAll("\\s", ""));
            if (picture.length == 0) {
                throw new IllegalArgumentException();
            }
            String name = "avatar_" + id + "_" + (++uploads) + "." + (r.get("extension") == null ? "jpeg" : r.get("extension"));
            data.withObjectProperty("images").put(name, Base64.getEncoder().encodeToString(picture));
            ((ObjectNode) tenant.get("tenant")).put("avatarUrl", "/images/" + name);
        } catch (RuntimeException e) {
            ((ObjectNode) answer.get("updatePictureProfile")).put("status", "error").put("message", "Image illisible.");
        }
        return answer;
    }

    // ---------------------------------------------------------------- files

    /** Keeps the uploaded files under new unique names (letters, digits, '.', '_', '-'). */
    private List<String> store(Req r) {
        List<String> names = new ArrayList<>();
        for (Req.Upload u : r.files) {
            String name = "u" + (++uploads) + "_" + (u.fileName.isEmpty() ? u.field : u.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
            data.withObjectProperty("files").put(name, Base64.getEncoder().encodeToString(u.data));
            names.add(name);
        }
        return names;
    }

    private ObjectNode fileData(JsonNode tenant, Req r) {
        String name = r.get("nameFile");
        if (r.get("idContract") != null) {
            contract(tenant, r.get("idContract"));
        }
        String content = data.path("files").path(name).asText(null);
        Iterator<Map.Entry<String, JsonNode>> notices = tenant.path("notices").fields();
        while (content == null && notices.hasNext()) {
            Map.Entry<String, JsonNode> n = notices.next();
            for (JsonNode file : n.getValue()) {
                if (file.path("nom").asText().equals(name)) {
                    content = Base64.getEncoder().encodeToString(Pdf.page(List.of("Avis d'échéance", "",
                            "Locataire : " + who(tenant), "Contrat : " + n.getKey(), file.path("libelle").asText(),
                            "Date : " + file.path("date").asText(), "Montant : " + euros(file.path("montant").asText()))));
                }
            }
        }
        if (content == null) {
            throw new Fail("404", "Fichier introuvable.");
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.putObject("getFileData").put("name", name).put("data", content);
        return answer;
    }

    private static String who(JsonNode tenant) {
        JsonNode t = tenant.get("tenant");
        return t.path("civility").asText() + " " + t.path("firstName").asText() + " " + t.path("lastName").asText();
    }

    private static String euros(String amount) {
        return amount.replace('.', ',') + " €";
    }

    /** One PDF for the asked terms (params "terms[]" or "terms_<n>", "yyyyMM") of the contract. */
    private ObjectNode receipts(JsonNode tenant, Req r) {
        String c = contract(tenant, r.get("idContract"));
        TreeMap<String, JsonNode> asked = new TreeMap<>();
        r.params.forEach((k, v) -> {
            if (k.equals("terms[]") || k.startsWith("terms_")) {
                for (String term : v) {
                    asked.put(term, null);
                }
            }
        });
        if (asked.isEmpty()) {
            throw new Fail("404", "Aucun terme demandé.");
        }
        for (String term : asked.keySet()) {
            for (JsonNode doc : tenant.path("documents").path(c).path("quitances")) {
                if (doc.path("terme").asText().equals(term)) {
                    asked.put(term, doc);
                }
            }
            if (asked.get(term) == null) {
                throw new Fail("404", "Aucune quittance pour le terme " + term + ".");
            }
        }
        List<String> lines = new ArrayList<>(List.of("Quittance de loyer", "", "Locataire : " + who(tenant), "Contrat : " + c, ""));
        asked.forEach((term, doc) -> lines.add(MONTHS[Integer.parseInt(term.substring(4)) - 1] + " " + term.substring(0, 4)
                + " : " + euros(doc.path("montant").asText()) + " reçus, quittance n° " + doc.path("id").asText()));
        ObjectNode answer = mapper.createObjectNode();
        answer.putObject("downloadReceipts").put("pdfContent", Base64.getEncoder().encodeToString(Pdf.page(lines)));
        return answer;
    }

    // ---------------------------------------------------------------- claims

    private static int lastClaimId(JsonNode tenants) {
        int last = 0;
        for (JsonNode t : tenants) {
            for (String list : new String[]{"claims", "claimsHistoric"}) {
                Iterator<String> ids = t.path(list).fieldNames();
                while (ids.hasNext()) {
                    last = Math.max(last, Integer.parseInt(ids.next()));
                }
            }
        }
        return last;
    }

    private static JsonNode child(JsonNode parent, String group, String id) {
        JsonNode node = parent.path(group).get(id == null ? "" : id);
        if (node == null) {
            throw new Fail("404", "Catégorie de demande inconnue.");
        }
        return node;
    }

    /** The new claim goes first in the tenant's pending claims. */
    private ObjectNode addClaim(ObjectNode tenant, Req r) {
        contract(tenant, r.get("idContract"));
        JsonNode category = child(data, "claimCategories", r.get("idCategory"));
        JsonNode type = child(category, "types", r.get("idType"));
        JsonNode kind = child(type, "kinds", r.get("idNature"));
        JsonNode reason = child(kind, "reasons", r.get("idReason"));
        String id = String.valueOf(lastClaimId(data.get("tenants")) + 1);
        ObjectNode claim = mapper.createObjectNode().put("ID", id).put("DATE", now())
                .put("CATEGORY", category.get("LIBELLE").asText()).put("TYPE", type.get("LIBELLE").asText())
                .put("MOTIF", kind.get("LIBELLE").asText()).put("REASON", reason.get("LIBELLE").asText())
                .put("COMMENT", r.get("comments")).put("STATUS", "1");
        TreeSet<String> dates = new TreeSet<>();
        r.params.forEach((k, v) -> {
            if (k.startsWith("availabilityDates_")) {
                dates.add(v.get(0));
            }
        });
        claim.put("AVAILABILITY", String.join(", ", dates)).put("AVAILABILITY_COMMENT", r.get("availabilityComments"));
        ObjectNode attachments = claim.putObject("ATTACHMENTS");
        for (String name : store(r)) {
            attachments.putObject(String.valueOf(attachments.size())).put("NOM", name);
        }
        claim.putObject("FOLLOWS");
        putFirst(tenant, "claims", id, claim);
        return status("addClaim");
    }

    /** Puts the claim first in the tenant's list of claims. */
    private void putFirst(ObjectNode tenant, String list, String id, ObjectNode claim) {
        ObjectNode claims = mapper.createObjectNode();
        claims.set(id, claim);
        claims.setAll((ObjectNode) tenant.get(list));
        tenant.set(list, claims);
    }

    private static ObjectNode claim(JsonNode tenant, String list, String id) {
        JsonNode claim = id == null ? null : tenant.path(list).get(id);
        if (claim == null) {
            throw new Fail("404", "Demande introuvable.");
        }
        return (ObjectNode) claim;
    }

    private ObjectNode follow(ObjectNode claim, String comment, List<String> files) {
        ObjectNode follows = claim.withObjectProperty("FOLLOWS");
        ObjectNode follow = follows.putObject(String.valueOf(follows.size())).put("claimId", claim.get("ID").asText())
                .put("comment", comment).put("date", now());
        for (String name : files) {
            follow.withObjectProperty("ATTACHMENTS").putObject(String.valueOf(follow.get("ATTACHMENTS").size())).put("NOM", name);
        }
        return follow;
    }

    /** Params idClaim, comment, and file parts; the claim may be pending or in the history. */
    private ObjectNode addFollow(ObjectNode tenant, Req r) {
        String id = r.get("idClaim");
        ObjectNode claim = tenant.path("claims").has(id == null ? "" : id) ? claim(tenant, "claims", id) : claim(tenant, "claimsHistoric", id);
        follow(claim, r.get("comment"), store(r));
        return status("addFollow");
    }

    /** Params idClaim and comment (optional): closes the pending claim and moves it first in the history. */
    private ObjectNode quitus(ObjectNode tenant, Req r) {
        String id = r.get("idClaim");
        ObjectNode claim = claim(tenant, "claims", id);
        String comment = r.get("comment") == null || r.get("comment").isEmpty() ? "" : " : " + r.get("comment");
        follow(claim, "Quitus donné par le locataire" + comment, List.of());
        claim.put("STATUS", "3");
        ((ObjectNode) tenant.get("claims")).remove(id);
        putFirst(tenant, "claimsHistoric", id, claim);
        return status("quitusClaim");
    }

    // ---------------------------------------------------------------- payment, notices, insurers

    private ObjectNode paymentUrl(String tenantId, String c, String amount) {
        try {
            if (Double.parseDouble(amount) <= 0) {
                throw new NumberFormatException();
            }
        } catch (RuntimeException e) {
            throw new Fail("400", "Montant invalide.");
        }
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode form = answer.putObject("getPaymentUrl").putObject("param_0").put("bankUrl", bankUrl);
        form.putObject("params").put("amount", amount).put("contract", c).put("tenant", tenantId).put("orderId", "CMD-" + random(4));
        return answer;
    }

    /** idLocataire is an occupant's id, which names the lease's contract. */
    private ObjectNode subscription(JsonNode tenant, String idLocataire, String type) {
        String c = leaseOf(tenant, idLocataire);
        if (c == null) {
            throw new Fail("403", "Locataire inconnu.");
        }
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode list = answer.putObject("getSubscriptionService").putObject("contractsList").put("idContrat", c).put("serviceType", type)
                .put("active", tenant.path("subscriptions").path(c).path(type).asText("0"));
        list.set("files", tenant.path("notices").has(c) ? tenant.get("notices").get(c) : mapper.createObjectNode());
        return answer;
    }

    private ObjectNode insurer(String text) {
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode found = answer.putObject("autocompletionInsurer");
        for (JsonNode name : data.get("insurers")) {
            if (text != null && name.asText().toLowerCase(Locale.FRENCH).startsWith(text.toLowerCase(Locale.FRENCH))) {
                found.putObject("param_" + found.size()).put("LIBELLE", name.asText());
            }
        }
        return answer;
    }
}
