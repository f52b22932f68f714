/*
 * Claim record mapped by Jackson through its upper-case fields, whose names match JSON keys
 * exactly because field visibility is ANY and getter and setter detection are off. That same rule
 * applies when writing JSON, so every non-ignored field, including ones without getters, appears
 * in serialized output. ID, DATE and REASON have getters but no setters and can only be filled by
 * parsing, while ID_CONTRACT has only a setter. The three list fields are excluded from JSON and
 * are set separately.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ClaimModel {
    private String ID;
    private String DATE;
    /**
     * Has a setter but no getter, so Java code can only write it; Jackson still reads it by field
     * access for serialization.
     */
    private String ID_CONTRACT;
    private String COMMENT;
    private String AVAILABILITY;
    private String TYPE;
    private String CATEGORY;
    private String MOTIF;
    private String REASON;
    private String AVAILABILITY_COMMENT;
    private String STATUS;
    /**
     * Excluded from JSON in both directions, so it is null after parsing until setAttachements is
     * called.
     */
    @JsonIgnore
    private ArrayList<ClaimModelAttachements> attachements;
    /**
     * Also excluded from JSON; filled only through setAttachementsFollow.
     */
    @JsonIgnore
    private ArrayList<ClaimModelAttachementsFollow> attachementsFollow;
    /**
     * Excluded from JSON like the other lists; getFollows returns null until setFollows runs.
     */
    @JsonIgnore
    private ArrayList<FollowModel> follows;

    public String getID() {
        return ID;
    }

    public String getDATE() {
        return DATE;
    }

    public String getCOMMENT() {
        return COMMENT;
    }

    public String getAVAILABILITY() {
        return AVAILABILITY;
    }

    public String getAVAILABILITY_COMMENT() {
        return AVAILABILITY_COMMENT;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public String getMOTIF() {
        return MOTIF;
    }

    /**
     * REASON has no setter, so its value comes only from JSON parsing.
     */
    public String getREASON() {
        return REASON;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public ArrayList<ClaimModelAttachements> getAttachements() {
        return attachements;
    }

    public void setID_CONTRACT(String ID_CONTRACT) {
        this.ID_CONTRACT = ID_CONTRACT;
    }

    public void setCOMMENT(String COMMENT) {
        this.COMMENT = COMMENT;
    }

    public void setAVAILABILITY(String AVAILABILITY) {
        this.AVAILABILITY = AVAILABILITY;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    public void setMOTIF(String MOTIF) {
        this.MOTIF = MOTIF;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setAttachements(ArrayList<ClaimModelAttachements> attachements) {
        this.attachements = attachements;
    }

    public ArrayList<ClaimModelAttachementsFollow> getAttachementsFollow() {
        return attachementsFollow;
    }

    public void setAttachementsFollow(ArrayList<ClaimModelAttachementsFollow> attachementsFollow) {
        this.attachementsFollow = attachementsFollow;
    }

    public ArrayList<FollowModel> getFollows() {
        return follows;
    }

    public void setFollows(ArrayList<FollowModel> follows) {
        this.follows = follows;
    }
}
