/*
 * A file entry with label, date and name strings read from the "libelle", "date" and "nom" keys.
 * The class shares its simple name with java.io.File, so code that imports both must qualify one
 * of them.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class File {
    private String libelle;
    private String date;
    private String nom;

    public String getLibelle() {
        return libelle;
    }

    public String getDate() {
        return date;
    }

    public String getNom() {
        return nom;
    }
}
