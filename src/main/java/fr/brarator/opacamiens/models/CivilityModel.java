/*
 * Civility entry that Jackson fills from the ID and LIBELLE keys by field access, ignoring other
 * keys. toString returns the label, so anything showing the object through its string form shows
 * LIBELLE, which can be null.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class CivilityModel {
    private String ID;
    private String LIBELLE;

    public String getID() {
        return ID;
    }

    @Override
    public String toString() {
        return LIBELLE;
    }
}
