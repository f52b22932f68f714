/*
 * A lease contract whose billing address and insurance are bound from the "billingAddress" and
 * "insurance" JSON objects. Four lists are excluded from Jackson and exist only through their
 * setters: signing occupants, non-signing occupants, logementBailList and stationnementBailList.
 * The occupant lists have getters, but the two BailModel lists can be written and not read back
 * through this class.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ContractLeaseModel {
    /**
     * Null when the JSON has no "billingAddress" key, because Jackson leaves absent fields at
     * their default.
     */
    private AdresseModel billingAddress;
    private InsuranceModel insurance;
    /**
     * Both occupant lists hold OccupantSignataires entries; Jackson ignores them, so each stays
     * null until its own setter runs.
     */
    @JsonIgnore
    private ArrayList<OccupantSignataires> occupantSignataireList;
    @JsonIgnore
    private ArrayList<OccupantSignataires> occupantNonSignataireList;
    /**
     * There is no getter for this list or for stationnementBailList, so values stored here cannot
     * be read through the class.
     */
    @JsonIgnore
    private ArrayList<BailModel> logementBailList;
    @JsonIgnore
    private ArrayList<BailModel> stationnementBailList;

    public AdresseModel getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(AdresseModel billingAddress) {
        this.billingAddress = billingAddress;
    }

    public InsuranceModel getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceModel insurance) {
        this.insurance = insurance;
    }

    public ArrayList<OccupantSignataires> getOccupantSignataireList() {
        return occupantSignataireList;
    }

    public void setOccupantSignataireList(ArrayList<OccupantSignataires> occupantSignataireList) {
        this.occupantSignataireList = occupantSignataireList;
    }

    public ArrayList<OccupantSignataires> getOccupantNonSignataireList() {
        return occupantNonSignataireList;
    }

    public void setOccupantNonSignataireList(ArrayList<OccupantSignataires> occupantNonSignataireList) {
        this.occupantNonSignataireList = occupantNonSignataireList;
    }

    public void setLogementBailList(ArrayList<BailModel> logementBailList) {
        this.logementBailList = logementBailList;
    }

    public void setStationnementBailList(ArrayList<BailModel> stationnementBailList) {
        this.stationnementBailList = stationnementBailList;
    }
}
