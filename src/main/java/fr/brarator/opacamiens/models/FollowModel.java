/*
 * A follow-up on a claim: the claim id, comment and date come from the JSON keys "claimId",
 * "comment" and "date", while the attachment is excluded from Jackson and set separately through
 * setAttachements.
 */
package fr.brarator.opacamiens.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class FollowModel {
    private String claimId;
    private String comment;
    private String date;
    /**
     * Jackson skips this field, so an "attachements" key in the JSON is dropped, and
     * getAttachements returns null until the setter is called.
     */
    @JsonIgnore
    private ClaimModelAttachementsFollow attachements;

    public String getClaimId() {
        return claimId;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public ClaimModelAttachementsFollow getAttachements() {
        return attachements;
    }

    public void setAttachements(ClaimModelAttachementsFollow attachements) {
        this.attachements = attachements;
    }
}
