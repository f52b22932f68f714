// A small replacement for the maker's library (fr.brarator.library), written from its callers.
package fr.brarator.library.utils;

/**
 * Holds the session: the PHPSESSID and SERVERID cookie strings ("PHPSESSID=..; ") and the
 * signed-in identity id.
 */
public class BraratorManager {

    private static BraratorManager instance;

    private String phpSessId;
    private String serverId;
    private String identityId;

    private BraratorManager() {
    }

    public static synchronized BraratorManager getInstance() {
        if (instance == null)
            instance = new BraratorManager();
        return instance;
    }

    public String getPhpSessId() {
        return phpSessId;
    }

    public void setPhpSessId(String phpSessId) {
        this.phpSessId = phpSessId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }
}
