package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ClaimModel {
    private String ID_CONTRACT;
    private String COMMENT;
    private String AVAILABILITY;
    private String TYPE;
    private String CATEGORY;
    private String MOTIF;
    private String STATUS;
    @JsonIgnore
    private ArrayList<ClaimModelAttachements> attachements;
    @JsonIgnore
    private ArrayList<ClaimModelAttachementsFollow> attachementsFollow;
    @JsonIgnore
    private ArrayList<FollowModel> follows;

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
