/*
 * Claim category read from JSON ID and LIBELLE keys by field access, with unknown keys ignored.
 * The list of types is excluded from JSON in both directions, so it is null after parsing until
 * setType attaches a list built elsewhere.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ClaimCategoryModel {
    private String ID;
    private String LIBELLE;
    /**
     * JsonIgnore keeps this list out of parsing and of serialized output; getType returns null
     * until setType is called.
     */
    @JsonIgnore
    private ArrayList<ClaimTypesModel> type;

    public String getID() {
        return ID;
    }

    public String getLIBELLE() {
        return LIBELLE;
    }

    public ArrayList<ClaimTypesModel> getType() {
        return type;
    }

    public void setType(ArrayList<ClaimTypesModel> type) {
        this.type = type;
    }
}
