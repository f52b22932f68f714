/*
 * An insurance record with five upper-case string fields, read from JSON keys spelled exactly like
 * the fields, such as "DATEDEBUT" and "IDCONTRAT".
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InsuranceModel {
    private String NOM;
    /**
     * Both dates keep the JSON text as received, so any formatting or comparison has to parse them
     * first.
     */
    private String DATEDEBUT;
    private String DATEFIN;
    private String POLICE;
    private String IDCONTRAT;

    public String getNOM() {
        return NOM;
    }

    public String getDATEDEBUT() {
        return DATEDEBUT;
    }

    public String getDATEFIN() {
        return DATEFIN;
    }

    public String getPOLICE() {
        return POLICE;
    }

    public String getIDCONTRAT() {
        return IDCONTRAT;
    }
}
