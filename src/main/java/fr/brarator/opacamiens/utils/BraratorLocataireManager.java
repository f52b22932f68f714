/*
 * One process-wide holder for the tenant's data: the profile, lease contracts, documents, claim
 * categories, claims and claimsHistory, news, contacts, lookup lists such as civilities and
 * kinship ties, and the avisEcheance record. Every setter stores the reference it is given and
 * every getter returns it unchanged, with no copying, loading or checks. As a result each field is
 * null until its setter runs, and a list changed by one caller is changed for every caller.
 * contractPosition is the one field with a default, 0.
 */
package fr.brarator.opacamiens.utils;

import fr.brarator.opacamiens.models.ClaimCategoryModel;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.models.CivilityModel;
import fr.brarator.opacamiens.models.ContactModel;
import fr.brarator.opacamiens.models.ContractLeaseModel;
import fr.brarator.opacamiens.models.DocumentModel;
import fr.brarator.opacamiens.models.KinshipTies;
import fr.brarator.opacamiens.models.NewsModel;
import fr.brarator.opacamiens.models.SocioProfessionalCategoryModel;
import fr.brarator.opacamiens.models.SubscriptionService;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.models.TypeEmployementContractModel;

import java.util.ArrayList;

/**
 * Holds the data loaded for the signed-in tenant, shared by the screens.
 */
public class BraratorLocataireManager {

    /**
     * Created lazily by getInstance and never cleared here, so data stored during an earlier use
     * stays until each setter overwrites it.
     */
    private static BraratorLocataireManager instance;

    private TenantModel tenant;
    /**
     * Index of the selected contract; setContractPosition accepts any int, including negatives, so
     * code that indexes a list with it must check the bounds first.
     */
    private int contractPosition = 0;
    private ArrayList<ContractLeaseModel> contractLeaseModel;
    private ArrayList<DocumentModel> docModel;
    private ArrayList<ClaimCategoryModel> claimCategoryModelsObject;
    private ArrayList<ClaimModel> claims;
    /**
     * Kept apart from claims; nothing here moves an entry from one list to the other.
     */
    private ArrayList<ClaimModel> claimsHistory;
    private ArrayList<NewsModel> news;
    private ArrayList<ContactModel> contactModel;
    private ArrayList<CivilityModel> civilities;
    private ArrayList<KinshipTies> kinshipTies;
    private ArrayList<SocioProfessionalCategoryModel> categories;
    private ArrayList<TypeEmployementContractModel> typeContracts;
    /**
     * Its contrats and files are set through SubscriptionService's own setters, because Jackson
     * skips both fields.
     */
    private SubscriptionService avisEcheance;

    private BraratorLocataireManager() {
    }

    /**
     * Synchronized so that two threads arriving before the first instance exists cannot each build
     * one; every call takes the lock, even after the instance exists.
     */
    public static synchronized BraratorLocataireManager getInstance() {
        if (instance == null)
            instance = new BraratorLocataireManager();
        return instance;
    }

    public TenantModel getTenant() {
        return tenant;
    }

    public void setTenant(TenantModel tenant) {
        this.tenant = tenant;
    }

    public int getContractPosition() {
        return contractPosition;
    }

    public void setContractPosition(int contractPosition) {
        this.contractPosition = contractPosition;
    }

    public ArrayList<ContractLeaseModel> getContractLeaseModel() {
        return contractLeaseModel;
    }

    /**
     * Replacing the list leaves contractPosition as it was, so a shorter list can leave the
     * position past its end, for example position 2 with a new list of two entries.
     */
    public void setContractLeaseModel(ArrayList<ContractLeaseModel> contractLeaseModel) {
        this.contractLeaseModel = contractLeaseModel;
    }

    public ArrayList<DocumentModel> getDocModel() {
        return docModel;
    }

    public void setDocModel(ArrayList<DocumentModel> docModel) {
        this.docModel = docModel;
    }

    public ArrayList<ClaimCategoryModel> getClaimCategoryModelsObject() {
        return claimCategoryModelsObject;
    }

    public void setClaimCategoryModelsObject(ArrayList<ClaimCategoryModel> claimCategoryModelsObject) {
        this.claimCategoryModelsObject = claimCategoryModelsObject;
    }

    public ArrayList<ClaimModel> getClaims() {
        return claims;
    }

    public void setClaims(ArrayList<ClaimModel> claims) {
        this.claims = claims;
    }

    public ArrayList<ClaimModel> getClaimsHistory() {
        return claimsHistory;
    }

    public void setClaimsHistory(ArrayList<ClaimModel> claimsHistory) {
        this.claimsHistory = claimsHistory;
    }

    public ArrayList<NewsModel> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsModel> news) {
        this.news = news;
    }

    public ArrayList<ContactModel> getContactModel() {
        return contactModel;
    }

    public void setContactModel(ArrayList<ContactModel> contactModel) {
        this.contactModel = contactModel;
    }

    public ArrayList<CivilityModel> getCivilities() {
        return civilities;
    }

    public void setCivilities(ArrayList<CivilityModel> civilities) {
        this.civilities = civilities;
    }

    public ArrayList<KinshipTies> getKinshipTies() {
        return kinshipTies;
    }

    public void setKinshipTies(ArrayList<KinshipTies> kinshipTies) {
        this.kinshipTies = kinshipTies;
    }

    public ArrayList<SocioProfessionalCategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SocioProfessionalCategoryModel> categories) {
        this.categories = categories;
    }

    public void setTypeContracts(ArrayList<TypeEmployementContractModel> typeContracts) {
        this.typeContracts = typeContracts;
    }

    public SubscriptionService getAvisEcheance() {
        return avisEcheance;
    }

    public void setAvisEcheance(SubscriptionService avisEcheance) {
        this.avisEcheance = avisEcheance;
    }
}
