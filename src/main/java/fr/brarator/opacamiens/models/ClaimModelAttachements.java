/*
 * Holds one attachment name parsed from JSON: Jackson fills the private field directly, ignores
 * getters and setters, and drops any key the class does not declare.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ClaimModelAttachements {
    private String NOM;

    public String getNOM() {
        return NOM;
    }
}
