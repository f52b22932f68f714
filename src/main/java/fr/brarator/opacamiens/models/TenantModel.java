/*
 * A tenant profile read from JSON by field name: civility, names, email, avatar URL, three phone
 * numbers, email and SMS reception, cafName, allocataireNumber and a nested Employer. The contract
 * list is excluded from Jackson and attached later through setContrats. Only the two reception
 * fields and contrats have setters, so they are the only values code can change after parsing.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class TenantModel {
    private String civility;
    private String firstName;
    private String lastName;
    private String email;
    private String avatarUrl;
    private String homePhone;
    private String workPhone;
    private String mobilePhone;
    /**
     * Held as a string rather than a boolean; together with smsReception it is one of the two
     * profile values that can be updated in place through their setters.
     */
    private String emailReception;
    private String smsReception;
    private String cafName;
    private String allocataireNumber;
    /**
     * Bound from the nested "employer" object using the Employer class below; null when that key
     * is absent.
     */
    private Employer employer;
    /**
     * Jackson skips any "contrats" key, so this list stays null until setContrats runs.
     */
    @JsonIgnore
    private ArrayList<ContratModel> contrats;

    public String getCivility() {
        return civility;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getEmailReception() {
        return emailReception;
    }

    public void setEmailReception(String emailReception) {
        this.emailReception = emailReception;
    }

    public String getSmsReception() {
        return smsReception;
    }

    public void setSmsReception(String smsReception) {
        this.smsReception = smsReception;
    }

    public String getCafName() {
        return cafName;
    }

    public String getAllocataireNumber() {
        return allocataireNumber;
    }

    public Employer getEmployer() {
        return employer;
    }

    public ArrayList<ContratModel> getContrats() {
        return contrats;
    }

    public void setContrats(ArrayList<ContratModel> contrats) {
        this.contrats = contrats;
    }

    /** The tenant's employer, read from the "employer" object of the tenant. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Employer {
        /**
         * The nested class reuses the key name, so inside a tenant the JSON reads like
         * {"employer": {"employer": "...", "typeContrat": "..."}}.
         */
        private String employer;
        private String typeContrat;
        private String nature;
        /**
         * The JSON key must be spelled "adress", exactly as the field is.
         */
        private AdresseModel adress;

        public String getEmployer() {
            return employer;
        }

        public String getTypeContrat() {
            return typeContrat;
        }

        public String getNature() {
            return nature;
        }

        public AdresseModel getAdress() {
            return adress;
        }
    }
}
