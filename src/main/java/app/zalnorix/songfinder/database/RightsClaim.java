/*
 * Gson model of one rights claim: the owners, a policy string, and the lists of territories where
 * the claim applies or is excluded. Every field starts null and is filled only by Gson parsing or
 * by the setters. No logic connects the owners to the territories or checks one list against the
 * other.
 */
package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RightsClaim {

    @SerializedName("rights_owners")
    @Expose
    private List<RightsOwner> rightsOwners = null;
    @SerializedName("rights_claim_policy")
    @Expose
    private String rightsClaimPolicy;
    /**
     * Territories are kept as the plain strings from the JSON, with no parsing; a code may appear
     * in this list and in excludedTerritories at the same time.
     */
    @SerializedName("territories")
    @Expose
    private List<String> territories = null;
    @SerializedName("excluded_territories")
    @Expose
    private List<String> excludedTerritories = null;

    /**
     * Returns the stored list itself, so a caller that changes it also changes this claim.
     */
    public List<RightsOwner> getRightsOwners() {
        return rightsOwners;
    }

    public void setRightsOwners(List<RightsOwner> rightsOwners) {
        this.rightsOwners = rightsOwners;
    }

    public String getRightsClaimPolicy() {
        return rightsClaimPolicy;
    }

    public void setRightsClaimPolicy(String rightsClaimPolicy) {
        this.rightsClaimPolicy = rightsClaimPolicy;
    }

    public List<String> getTerritories() {
        return territories;
    }

    public void setTerritories(List<String> territories) {
        this.territories = territories;
    }

    public List<String> getExcludedTerritories() {
        return excludedTerritories;
    }

    public void setExcludedTerritories(List<String> excludedTerritories) {
        this.excludedTerritories = excludedTerritories;
    }

}
