/*
 * One occupant of a lease, read from nine upper-case JSON keys that must match the field names
 * exactly, such as "PRENOM" or "LIENPARENTE". All values, including the dates and the status, stay
 * strings, and with no setters an instance holds only what the JSON held. ContractLeaseModel uses
 * this type for both its signing and non-signing occupant lists.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class OccupantSignataires {
    private String NOM;
    private String PRENOM;
    private String AVATAR;
    private String STATUT;
    private String IDLOCATAIRE;
    private String CIVILITE;
    private String LIENPARENTE;
    private String DATENAISSANCE;
    private String DATEENTREE;

    public String getNOM() {
        return NOM;
    }

    public String getPRENOM() {
        return PRENOM;
    }

    public String getAVATAR() {
        return AVATAR;
    }

    public String getSTATUT() {
        return STATUT;
    }

    public String getIDLOCATAIRE() {
        return IDLOCATAIRE;
    }

    public String getCIVILITE() {
        return CIVILITE;
    }

    public String getLIENPARENTE() {
        return LIENPARENTE;
    }

    public String getDATENAISSANCE() {
        return DATENAISSANCE;
    }

    public String getDATEENTREE() {
        return DATEENTREE;
    }
}
