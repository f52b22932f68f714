/*
 * A contact whose name and phone come from the "NOM" and "TELEPHONE" keys; userProfile is read
 * from a "userProfile" key when present and can be replaced later.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ContactModel {
    private String userProfile;
    private String NOM;
    private String TELEPHONE;

    public String getUserProfile() {
        return userProfile;
    }

    public String getNOM() {
        return NOM;
    }

    public String getTELEPHONE() {
        return TELEPHONE;
    }

    /**
     * This is the only setter, and Jackson does not use setters here, so it serves code that
     * overrides the parsed value.
     */
    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }
}
