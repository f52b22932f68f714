/*
 * Read-only address record mapped by Jackson: with field visibility ANY and getter and setter
 * detection off, the four private fields are filled straight from JSON keys of the same names,
 * unknown keys are skipped, and the getters only expose the values, which stay null when a key is
 * absent.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class AdresseModel {
    private String fullAddress;
    private String zipCode;
    private String city;
    private String street2;

    public String getFullAddress() {
        return fullAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getStreet2() {
        return street2;
    }
}
