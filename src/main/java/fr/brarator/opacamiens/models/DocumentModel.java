/*
 * A document entry with an id and a "terme" label, both read from JSON keys of the same names.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class DocumentModel {
    private String id;
    private String terme;

    public String getId() {
        return id;
    }

    public String getTerme() {
        return terme;
    }

    /**
     * Returns terme rather than id, so an adapter listing these objects shows the label, while
     * getId still gives the id for lookups.
     */
    @Override
    public String toString() {
        return terme;
    }
}
