/*
 * Both fields are excluded from Jackson, so parsing JSON into this class gives an empty holder;
 * its ContractsList and its list of File entries have to be attached through the setters.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class SubscriptionService {
    /**
     * Skipped even when the JSON has a "contrats" key, so getContrats returns null until
     * setContrats runs.
     */
    @JsonIgnore
    private ContractsList contrats;
    @JsonIgnore
    private ArrayList<File> files;

    public ContractsList getContrats() {
        return contrats;
    }

    public void setContrats(ContractsList contrats) {
        this.contrats = contrats;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }
}
