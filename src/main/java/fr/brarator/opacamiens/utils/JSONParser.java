/*
 * Turns JSON responses from the server into the app's model objects. Each public method reads a
 * fixed top-level key from the response. It walks the child entries under that key and hands each
 * one to getObjectFromJSONObject, which writes the entry back to JSON text and maps it to the
 * model class with Jackson. Nested groups are built into lists and attached to the parent model
 * through setters: claim attachments and follows, claim types, kinds and reasons, and lease
 * occupants and baux. Errors are printed and swallowed. A failing entry becomes null, a failing
 * path leaves a list empty or partly filled, and the two single-object parsers return null.
 * createPaymentFormFromJSONObject instead builds an HTML form string and throws JSONException to
 * its caller.
 */
package fr.brarator.opacamiens.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.brarator.library.Utils;
import fr.brarator.opacamiens.models.AdresseModel;
import fr.brarator.opacamiens.models.BailModel;
import fr.brarator.opacamiens.models.CivilityModel;
import fr.brarator.opacamiens.models.ClaimCategoryModel;
import fr.brarator.opacamiens.models.ClaimKindsModel;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.models.ClaimModelAttachements;
import fr.brarator.opacamiens.models.ClaimModelAttachementsFollow;
import fr.brarator.opacamiens.models.ClaimReasonModel;
import fr.brarator.opacamiens.models.ClaimTypesModel;
import fr.brarator.opacamiens.models.ClientModel;
import fr.brarator.opacamiens.models.ContactModel;
import fr.brarator.opacamiens.models.ContractLeaseModel;
import fr.brarator.opacamiens.models.ContractsList;
import fr.brarator.opacamiens.models.ContratModel;
import fr.brarator.opacamiens.models.CurrentPayement;
import fr.brarator.opacamiens.models.DocumentModel;
import fr.brarator.opacamiens.models.File;
import fr.brarator.opacamiens.models.FollowModel;
import fr.brarator.opacamiens.models.InsuranceModel;
import fr.brarator.opacamiens.models.KinshipTies;
import fr.brarator.opacamiens.models.NewsModel;
import fr.brarator.opacamiens.models.OccupantSignataires;
import fr.brarator.opacamiens.models.SocioProfessionalCategoryModel;
import fr.brarator.opacamiens.models.SubscriptionService;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.models.TypeEmployementContractModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods and a constant, with no state kept between calls, so the parsers can be
 * called in any order and from any response.
 */
public class JSONParser {

    public static final String TAG = "JSONParser";
    /**
     * Maps a JSON array to an ArrayList of objectsClass in a single Jackson pass. The array is
     * written back to text and read with a collection type built from ArrayList and the element
     * class. Only IOException is caught; in that case the trace is printed and null is returned,
     * not an empty list.
     */
    private static ArrayList<?> getObjectsListFromJSONArray(JSONArray objectsJSONArray, Class objectsClass) {
        ArrayList<?> objectsList = null;

        ObjectMapper mapper = new ObjectMapper();
        try {
            objectsList = mapper.readValue(objectsJSONArray.toString(), mapper.getTypeFactory().constructCollectionType(ArrayList.class, objectsClass));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return objectsList;
    }

    /**
     * This is the mapping step used by every public parser. The value under objectName is fetched,
     * turned into JSON text and read by a new ObjectMapper into objectClass. Any exception is
     * printed and gives a null result, whether from a missing key or a Jackson mapping error.
     * Every list builder here except getContactFromResponseJSONObject adds that null to its list
     * as it is.
     */
    private static Object getObjectFromJSONObject(JSONObject responseJSONObject, String objectName, Class objectClass) {
        Object object = null;

        try {
            ObjectMapper mapper = new ObjectMapper();

            // JSONObject.get throws JSONException when objectName is absent, and that exception
            // lands in the catch below like any mapping failure.
            object = mapper.readValue(responseJSONObject.get(objectName).toString(), mapper.getTypeFactory().constructType(objectClass));


        } catch(Exception e){
            e.printStackTrace();
        }

        return object;
    }
    /**
     * Maps the getSubscriptionService object itself to SubscriptionService, then fills the
     * contracts and files separately from its contractsList child. The method returns null when
     * the top key is missing or does not map. A failure in the later steps is printed, and the
     * subscription is returned as far as it was filled.
     */
    public static SubscriptionService getSubscriptionServiceFromResponseJSONObject(JSONObject responseJSONObject) {

        SubscriptionService subscription = (SubscriptionService) getObjectFromJSONObject(responseJSONObject, "getSubscriptionService", SubscriptionService.class);
        try {
            // contractsList is optional. Without it, the subscription is returned as Jackson
            // mapped it, with no setContrats or setFiles call.
            if(((JSONObject)responseJSONObject.get("getSubscriptionService")).has("contractsList")){
                ContractsList contractModel = (ContractsList)getObjectFromJSONObject((JSONObject)responseJSONObject.get("getSubscriptionService"), "contractsList", ContractsList.class);
                if(contractModel !=null){
                    // This is set before the files step for a reason. A contractsList without a
                    // files object makes getJSONObject throw into the outer catch, and the
                    // contracts must already be on the subscription by then. If subscription
                    // itself is null here, the call throws and the method returns null.
                    subscription.setContrats(contractModel);


                }

                // The File entries are the values of the files object, not its keys. Each value is
                // mapped as the iterator reaches it, and one that fails to map goes into the list
                // as null.
                JSONObject filesJson=((JSONObject)responseJSONObject.get("getSubscriptionService")).getJSONObject("contractsList").getJSONObject("files");
                Iterator kFile = filesJson.keys();
                ArrayList<File> files = new ArrayList<File>();
                while(kFile.hasNext()) {
                    String key = (String) kFile.next();
                    File file = (File) getObjectFromJSONObject(filesJson, key, File.class);
                    files.add(file);

                }
                // Files are attached only when contractsList mapped. The repeated setContrats
                // passes the same object a second time.
                if(contractModel !=null){
                    subscription.setFiles(files);
                    subscription.setContrats(contractModel);


                }

                }



        }catch (Exception e){e.printStackTrace();}

        return subscription;
    }

    /**
     * Follows the subscription parser's shape. tenantElementsContracts maps to TenantModel, then
     * each value under its contracts object is mapped to ContratModel, and that list is given to
     * the tenant. The method returns null when the top key is missing or does not map. A tenant
     * without a contracts object is returned with no setContrats call.
     */
    public static TenantModel getTenantFromResponseJSONObject(JSONObject responseJSONObject) {

        TenantModel tenant = (TenantModel) getObjectFromJSONObject(responseJSONObject, "tenantElementsContracts", TenantModel.class);
        try {
            if(((JSONObject)responseJSONObject.get("tenantElementsContracts")).has("contracts")){
                JSONObject contract=((JSONObject)responseJSONObject.get("tenantElementsContracts")).getJSONObject("contracts");


                Iterator kContract = contract.keys();
                ArrayList<ContratModel> contrats = new ArrayList<ContratModel>();
                while(kContract.hasNext()) {
                    String key = (String) kContract.next();
                    ContratModel contractModel = (ContratModel)getObjectFromJSONObject(contract, key, ContratModel.class);
                    contrats.add(contractModel);

                }
                    // When the tenant failed to map, the contract list that was built is dropped
                    // and null is returned.
                    if(tenant !=null){
                        tenant.setContrats(contrats);


                    }


            }



        }catch (Exception e){e.printStackTrace();}

        return tenant;
    }
    /**
     * Flattens the socioprofessional_category object into a list of its mapped values. isNull is
     * true both for a missing key and for a JSON null, so either case gives an empty list instead
     * of an exception. Example: {"socioprofessional_category":{"1":{...},"2":{...}}} yields two
     * models in the order keys() returns them.
     */
    public static ArrayList<SocioProfessionalCategoryModel> getSocioProfCategoriesFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<SocioProfessionalCategoryModel> categoriesArray=new ArrayList<SocioProfessionalCategoryModel>();
        SocioProfessionalCategoryModel categoryModel;
        JSONObject categories;
        try {
            if(!responseJSONObject.isNull("socioprofessional_category")) {
                categories = (JSONObject)responseJSONObject.get("socioprofessional_category");
                Iterator i = categories.keys();
                String key;

                while (i.hasNext()) {
                    key = (String) i.next();
                    categoryModel = (SocioProfessionalCategoryModel) getObjectFromJSONObject(categories, key, SocioProfessionalCategoryModel.class);
                    categoriesArray.add(categoryModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoriesArray;
    }
    /**
     * Same routine as the socioprofessional parser, reading the type_employment_contract object
     * into TypeEmployementContractModel entries.
     */
    public static ArrayList<TypeEmployementContractModel> getTypeContractFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<TypeEmployementContractModel> categoriesArray=new ArrayList<TypeEmployementContractModel>();
        TypeEmployementContractModel categoryModel;
        JSONObject categories;
        try {
            if(!responseJSONObject.isNull("type_employment_contract")) {
                categories = (JSONObject)responseJSONObject.get("type_employment_contract");
                Iterator i = categories.keys();
                String key;

                while (i.hasNext()) {
                    key = (String) i.next();
                    categoryModel = (TypeEmployementContractModel) getObjectFromJSONObject(categories, key, TypeEmployementContractModel.class);
                    categoriesArray.add(categoryModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoriesArray;
    }
    /**
     * Reads two levels. Each value of tenantDocuments must hold a quitances object, and every
     * value inside those is mapped to DocumentModel and appended to one flat list. Example: two
     * tenantDocuments entries with three and one quitances give four documents. A missing
     * tenantDocuments gives an empty list. An entry without quitances throws JSONException, which
     * stops the walk and returns the documents gathered from the earlier entries.
     */
    public static ArrayList<DocumentModel> getDocuementFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<DocumentModel> docArray=new ArrayList<DocumentModel>();
        DocumentModel docModel;
        JSONObject categories;
        try {

            categories = (JSONObject)responseJSONObject.get("tenantDocuments");
            Iterator i = categories.keys();
            String key;

            while (i.hasNext()) {
                key = (String) i.next();
                JSONObject quitances=categories.getJSONObject(key).getJSONObject("quitances");
                Iterator j = quitances.keys();
                while (j.hasNext()) {
                    String key2 = (String) j.next();
                    docModel = (DocumentModel) getObjectFromJSONObject(quitances, key2, DocumentModel.class);
                    docArray.add(docModel);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return docArray;
    }
    /**
     * There is no isNull guard here, unlike the socioprofessional parser. A missing civility key
     * throws from get, and the caught JSONException leaves the list empty. Each value becomes a
     * CivilityModel, or null when it does not map.
     */
    public static ArrayList<CivilityModel> getCivilityFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<CivilityModel> civilityArray=new ArrayList<CivilityModel>();
        CivilityModel categoryModel;
        JSONObject categories;
        try {

            categories = (JSONObject)responseJSONObject.get("civility");
            Iterator i = categories.keys();
            String key;

            while (i.hasNext()) {
                key = (String) i.next();
                categoryModel = (CivilityModel) getObjectFromJSONObject(categories, key, CivilityModel.class);
                civilityArray.add(categoryModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return civilityArray;
    }
    /**
     * Same routine as the civility parser, for the kinship_ties object mapped to KinshipTies.
     */
    public static ArrayList<KinshipTies> getKinshipFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<KinshipTies> kinshipArray=new ArrayList<KinshipTies>();
        KinshipTies categoryModel;
        JSONObject categories;
        try {

            categories = (JSONObject)responseJSONObject.get("kinship_ties");
            Iterator i = categories.keys();
            String key;

            while (i.hasNext()) {
                key = (String) i.next();
                categoryModel = (KinshipTies) getObjectFromJSONObject(categories, key, KinshipTies.class);
                kinshipArray.add(categoryModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return kinshipArray;
    }
    /**
     * Builds one ClaimModel per entry of claims, so the same method serves current and historic
     * responses. The claims come from tenantClaims when that key is present, and from
     * tenantClaimsHistoric otherwise. For each claim it maps the claim, then attaches its
     * ATTACHMENTS list and its FOLLOWS list, and the follows carry their own attachments. Any
     * exception that escapes the per-claim steps is printed, and the claims gathered so far are
     * returned.
     */
    public static ArrayList<ClaimModel> getClaimsFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ClaimModel> claimModels=new ArrayList<ClaimModel>();
        ClaimModel claimModel=null;
        JSONObject categories;
        try {

            // If neither key is present, getJSONObject throws and the outer catch returns an empty
            // list.
            if (responseJSONObject.has("tenantClaims")) {
                categories = responseJSONObject.getJSONObject("tenantClaims").getJSONObject("claims");
            } else {
                categories = responseJSONObject.getJSONObject("tenantClaimsHistoric").getJSONObject("claims");
            }
            Iterator i = categories.keys();

            String key;

            while (i.hasNext()) {
                // Reset on each pass so that a claim whose mapping step throws cannot carry over
                // the previous claim's model.
                claimModel=null;
                key = (String) i.next();
                try {
                    claimModel = (ClaimModel) getObjectFromJSONObject(categories, key, ClaimModel.class);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                //--------------------------------ATTACHAMENTS -----------------------------------------
                JSONObject attachementJson = null;
                Iterator attachement = null;
                ArrayList<ClaimModelAttachements> attachementsArray = null;
                try {
                    // ATTACHMENTS is optional. When a claim has none, getJSONObject throws, the
                    // trace is printed and attachement stays null, so no attachment list is set on
                    // that claim.
                    attachementJson = categories.getJSONObject(key).getJSONObject("ATTACHMENTS");
                    attachement = attachementJson.keys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (attachement != null) {
                    // A fresh list is built for each claim. Attachments that fail to map are kept
                    // in it as null.
                    attachementsArray = new ArrayList<ClaimModelAttachements>();
                    while (attachement.hasNext()) {
                        if (attachement != null) {
                            String key3 = (String) attachement.next();
                            ClaimModelAttachements claimModelAttachements = (ClaimModelAttachements) getObjectFromJSONObject(attachementJson, key3, ClaimModelAttachements.class);
                            attachementsArray.add(claimModelAttachements);
                        }


                    }
                    try{
                        if(claimModel !=null){
                            // The list is handed over only when the claim mapped; otherwise it is
                            // built and discarded.
                            claimModel.setAttachements(attachementsArray);}
                    }catch(Exception e){}

                }
                //--------------------------------FOLLOWS -----------------------------------------
                JSONObject followsJson = null;
                Iterator follows = null;
                ArrayList<FollowModel> followsArray = null;
                try {
                    followsJson = categories.getJSONObject(key).getJSONObject("FOLLOWS");
                    // Logs the whole FOLLOWS object at info level under a literal tag, once per
                    // claim that has follows.
                    Log.i("followsfollows",""+followsJson);
                    follows = followsJson.keys();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (follows != null) {
                    // the attachments of all the follows of the claim are gathered in one list
                    ArrayList<ClaimModelAttachementsFollow> attachementsFollowsArray = null;
                    // The list of follows is built for each claim. The attachment list declared
                    // above is also per claim, because it is declared inside this block.
                    followsArray = new ArrayList<FollowModel>();
                    while (follows.hasNext()) {
                        if (follows != null) {

                            JSONObject attachementFollowsJson = null;
                            Iterator attachementFollows = null;
                            String key2 = (String) follows.next();
                            // Each follow is mapped from the follow entry as a whole. Its
                            // ATTACHMENTS child is then walked on its own.
                            FollowModel follow = (FollowModel) getObjectFromJSONObject(followsJson, key2, FollowModel.class);
                            try {
                                attachementFollowsJson = followsJson.getJSONObject(key2).getJSONObject("ATTACHMENTS");
                                attachementFollows = attachementFollowsJson.keys();
                            } catch (JSONException e) {
                                // this follow has no attachments
                            }
                            if (attachementFollowsJson != null) {
                                // The shared list is created lazily on the first follow that has
                                // attachments. When no follow of the claim has any, the list stays
                                // null and setAttachementsFollow is never called.
                                if (attachementsFollowsArray == null)
                                    attachementsFollowsArray = new ArrayList<ClaimModelAttachementsFollow>();
                                while (attachementFollows.hasNext()) {
                                    if (attachementFollows != null) {
                                        String key4 = (String) attachementFollows.next();
                                        Log.i("key4key4",""+key4);
                                        ClaimModelAttachementsFollow attachamentsFollow = (ClaimModelAttachementsFollow) getObjectFromJSONObject(attachementFollowsJson, key4, ClaimModelAttachementsFollow.class);
                                        attachementsFollowsArray.add(attachamentsFollow);
                                        // The follow's setter receives each attachment singly, in
                                        // iterator order, as the loop reaches it, not the
                                        // collected list.
                                        follow.setAttachements(attachamentsFollow);

                                    }


                                }
                                try{
                                    if(claimModel !=null){
                                        // Runs once for each follow that reaches this block, with
                                        // the same list, which holds the attachments of them all.
                                        claimModel.setAttachementsFollow(attachementsFollowsArray);}
                                }catch(Exception e){}

                            }


                            // The follow is added even when it mapped to null.
                            followsArray.add(follow);

                        }


                    }
                    // setFollows runs only when the claim mapped and has a FOLLOWS object. After
                    // this step the claim, or null if it failed to map, is appended to the result.
                    try{
                        if(claimModel !=null){
                            claimModel.setFollows(followsArray);}
                    }catch(Exception e){}

                }
                //--------------------------------END FOLLOWS -----------------------------------------
                claimModels.add(claimModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return claimModels;
    }

    /**
     * Builds a four-level tree from tenantClaimsCategories.categories. Each category gets a list
     * of types, each type a list of kinds, and each kind a list of reasons, read from the types,
     * kinds and reasons child objects. A missing child object is printed, and that level is
     * skipped for that parent only. A missing tenantClaimsCategories or categories gives an empty
     * list. Example: one category with two types, where the first type has one kind with three
     * reasons, yields one ClaimCategoryModel holding two types, the first holding one kind with
     * three reasons.
     */
    public static ArrayList<ClaimCategoryModel> getClaimCategoryFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ClaimCategoryModel> claimModels=new ArrayList<ClaimCategoryModel>();
        try {

            JSONObject catcgoriesJSONObject=(JSONObject)responseJSONObject.get("tenantClaimsCategories");
            Iterator keysCategories=catcgoriesJSONObject.getJSONObject("categories").keys();
            String key3;

            // Declared outside the loop, but it is reassigned on each pass from the helper, which
            // returns null instead of throwing. So a category that fails to map is added as null
            // and never reuses the previous category.
            ClaimCategoryModel claimcat=null;
            while (keysCategories.hasNext()) {
                key3 = (String) keysCategories.next();
                try {
                    claimcat = (ClaimCategoryModel) getObjectFromJSONObject(catcgoriesJSONObject.getJSONObject("categories"), key3, ClaimCategoryModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Iterator requestTypes=null;
                JSONObject requestsTypesJSON=null;
                try{
                    requestsTypesJSON=catcgoriesJSONObject.getJSONObject("categories").getJSONObject(key3).getJSONObject("types");
                    requestTypes =requestsTypesJSON.keys();
                }catch(JSONException e) {
                    e.printStackTrace();
                }
                // With no types object, no setType call is made, and the category is still added.
                if(requestTypes!=null) {
                    ArrayList<ClaimTypesModel> claimcats = new ArrayList<ClaimTypesModel>();
                    while (requestTypes.hasNext()) {

                        String key2 = (String) requestTypes.next();
                        ClaimTypesModel claimTypesModel = (ClaimTypesModel) getObjectFromJSONObject(requestsTypesJSON, key2, ClaimTypesModel.class);
                        claimcats.add(claimTypesModel);

                        Iterator kinds=null;
                        JSONObject kindsJson=null;
                        try{
                            kindsJson=requestsTypesJSON.getJSONObject(key2).getJSONObject("kinds");
                            kinds=kindsJson.keys();

                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                        if(kinds!=null) {
                            ArrayList<ClaimKindsModel> claimskinds = new ArrayList<ClaimKindsModel>();
                            while (kinds.hasNext()) {
                                String key4 = (String) kinds.next();
                                ClaimKindsModel claimkindsmodel=(ClaimKindsModel) getObjectFromJSONObject(kindsJson, key4, ClaimKindsModel.class);
                                claimskinds.add(claimkindsmodel);


                                Iterator reasons=null;
                                JSONObject reasonsJson=null;
                                try{
                                    reasonsJson=kindsJson.getJSONObject(key4).getJSONObject("reasons");
                                    reasons =reasonsJson.keys();
                                }catch(JSONException e) {
                                    e.printStackTrace();
                                }


                                if(reasons!=null) {
                                    ArrayList<ClaimReasonModel> claimsreason = new ArrayList<ClaimReasonModel>();
                                    while (reasons.hasNext()) {
                                        String key5 = (String) reasons.next();
                                        ClaimReasonModel claimreasonsmodel=(ClaimReasonModel) getObjectFromJSONObject(reasonsJson, key5, ClaimReasonModel.class);
                                        claimsreason.add(claimreasonsmodel);

                                    }
                                    // Reasons are attached only to a kind that mapped and has a
                                    // reasons object. Reasons that fail to map stay in the list as
                                    // null.
                                    if(claimkindsmodel !=null)
                                        claimkindsmodel.setReason(claimsreason);

                                }
                            }

                            // setKind is reached only when the type entry has a kinds object, so a
                            // type without one keeps no kind list.
                            if(claimTypesModel !=null)
                                claimTypesModel.setKind(claimskinds);

                        }

                    }
                    if(claimcat !=null)
                        claimcat.setType(claimcats);
                }

                // Added unconditionally, including when the category mapped to null.
                claimModels.add(claimcat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return claimModels;
    }
    /**
     * Reads only the param_0 child of tenantClaims.categories and maps each of its values to
     * ClaimTypesModel, without the nested kinds that the category parser attaches. A missing level
     * anywhere along that path gives an empty list.
     */
    public static ArrayList<ClaimTypesModel> getClaimtypeFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ClaimTypesModel> claimCategoryModels=new ArrayList<ClaimTypesModel>();
        ClaimTypesModel claimModel;
        JSONObject categories;
        try {
            categories = ((JSONObject)responseJSONObject.get("tenantClaims")).getJSONObject("categories").getJSONObject("param_0");
            Iterator i = categories.keys();
            String key;



            while (i.hasNext()) {

                key = (String) i.next();

                claimModel = (ClaimTypesModel) getObjectFromJSONObject(categories, key, ClaimTypesModel.class);
                claimCategoryModels.add(claimModel);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return claimCategoryModels;
    }

    /**
     * Reads getCurrentPayment.CURRENT_PAYMENTS into CurrentPayement models, in the order keys()
     * returns them. A missing getCurrentPayment throws into the catch, and a missing
     * CURRENT_PAYMENTS is skipped by has, so both give an empty list. The catch takes any
     * Exception, so a value there that is not an object also ends in an empty list.
     */
    public static ArrayList<CurrentPayement> getCurrentPayementsFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<CurrentPayement> payements = new ArrayList<CurrentPayement>();
        CurrentPayement payementModel;


        try {
            if(((JSONObject)responseJSONObject.get("getCurrentPayment")).has("CURRENT_PAYMENTS")){
                JSONObject newsObject=((JSONObject)responseJSONObject.get("getCurrentPayment")).getJSONObject("CURRENT_PAYMENTS");
                Iterator i = newsObject.keys();


                String key;

                while (i.hasNext()) {
                    key = (String) i.next();


                    payementModel =(CurrentPayement) getObjectFromJSONObject(newsObject, key, CurrentPayement.class);
                    payements.add(payementModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payements;
    }

    /**
     * Same pattern as the payment parser, reading getNews.news into NewsModel entries.
     */
    public static ArrayList<NewsModel> getNewstFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<NewsModel> news = new ArrayList<NewsModel>();
        NewsModel newsModel;


        try {
            if(((JSONObject)responseJSONObject.get("getNews")).has("news")){
             JSONObject newsObject=((JSONObject)responseJSONObject.get("getNews")).getJSONObject("news");
            Iterator i = newsObject.keys();




            String key;

            while (i.hasNext()) {
                key = (String) i.next();


                newsModel =(NewsModel) getObjectFromJSONObject(newsObject, key, NewsModel.class);
                news.add(newsModel);
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Builds one ContractLeaseModel per value of tenantContractsLeases.contracts, assembling it
     * part by part from child objects instead of mapping the contract whole. BILLING_ADDRESS and
     * INSURANCE become null when absent, because the helper swallows the error.
     * OCCUPANTS_SIGNATAIRES and BAUX are required. Without either, getJSONObject throws, the
     * contract being built is dropped, and the leases finished earlier are returned.
     */
    public static ArrayList<ContractLeaseModel> getContractLeaseFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ContractLeaseModel> contractLeaseModels = new ArrayList<ContractLeaseModel>();
        JSONObject categories;
        try {


            categories = (JSONObject) responseJSONObject.get("tenantContractsLeases");
            JSONObject contractsJson = (JSONObject) categories.get("contracts");

            Iterator kContracts = contractsJson.keys();

            while (kContracts.hasNext()) {
                ContractLeaseModel contratLease = new ContractLeaseModel();
                String key = (String) kContracts.next();
                JSONObject contrat = (JSONObject) contractsJson.get(key);

                AdresseModel adresse = (AdresseModel) getObjectFromJSONObject(contrat, "BILLING_ADDRESS", AdresseModel.class);
                contratLease.setBillingAddress(adresse);

                InsuranceModel insurance = (InsuranceModel) getObjectFromJSONObject(contrat, "INSURANCE", InsuranceModel.class);
                contratLease.setInsurance(insurance);

                JSONObject occSignataire = contrat.getJSONObject("OCCUPANTS_SIGNATAIRES");
                Iterator kOccSignataire = occSignataire.keys();
                // Signatory and non-signatory occupants are both mapped to OccupantSignataires and
                // differ only in the setter that receives them.
                ArrayList<OccupantSignataires> occupantArray = new ArrayList<OccupantSignataires>();
                while (kOccSignataire.hasNext()) {
                    String key2 = (String) kOccSignataire.next();
                    OccupantSignataires occupantSignataires = (OccupantSignataires) getObjectFromJSONObject(occSignataire, key2, OccupantSignataires.class);
                    occupantArray.add(occupantSignataires);

                }
                contratLease.setOccupantSignataireList(occupantArray);

                //non signataire si il y'en a

                if (!contrat.isNull("OCCUPANTS_NONSIGNATAIRES")) {
                    if (contrat.has("OCCUPANTS_NONSIGNATAIRES")) {
                        JSONObject occNONSignataire = contrat.getJSONObject("OCCUPANTS_NONSIGNATAIRES");
                        Iterator kOccNONSignataire = occNONSignataire.keys();
                        ArrayList<OccupantSignataires> occupantNonSignataireArray = new ArrayList<OccupantSignataires>();
                        while (kOccNONSignataire.hasNext()) {

                            String key2 = (String) kOccNONSignataire.next();
                            OccupantSignataires occupantSignataires = (OccupantSignataires) getObjectFromJSONObject(occNONSignataire, key2, OccupantSignataires.class);
                            occupantNonSignataireArray.add(occupantSignataires);

                        }
                        contratLease.setOccupantNonSignataireList(occupantNonSignataireArray);

                    }
                }

                //fin non signataire

                JSONObject baux = contrat.getJSONObject("BAUX");
                // LCAT_L_DATA feeds the logement bail list, and LCAT_S_DATA below feeds the
                // stationnement list. Each is optional, and its setter is skipped when the key is
                // absent, so a contract can carry either list, both or neither.
                if (baux.has("LCAT_L_DATA")) {
                    JSONObject lBail = baux.getJSONObject("LCAT_L_DATA");
                    Iterator kBaux = lBail.keys();
                    ArrayList<BailModel> logementBailArray = new ArrayList<BailModel>();
                    while (kBaux.hasNext()) {

                        String key3 = (String) kBaux.next();
                        BailModel bail = (BailModel) getObjectFromJSONObject(lBail, key3, BailModel.class);
                        logementBailArray.add(bail);

                    }
                    contratLease.setLogementBailList(logementBailArray);
                }
                if (baux.has("LCAT_S_DATA")) {
                    JSONObject sBail = baux.getJSONObject("LCAT_S_DATA");
                    Iterator kBaux = sBail.keys();
                    ArrayList<BailModel> stationnementBailArray = new ArrayList<BailModel>();
                    while (kBaux.hasNext()) {

                        String key4 = (String) kBaux.next();
                        BailModel bail = (BailModel) getObjectFromJSONObject(sBail, key4, BailModel.class);
                        stationnementBailArray.add(bail);

                    }
                    // Debug log written each time a stationnement list is set.
                    Log.d("yas","stationement added");
                    contratLease.setStationnementBailList(stationnementBailArray);

                }
                // A lease is added only after all its required parts parsed, so a contract that
                // failed partway never appears in the result.
                contractLeaseModels.add(contratLease);

            }
        } catch (JSONException e) {
            // Logs the exception text at debug level as well as printing its trace.
            Log.d("erreo",e.toString());
            e.printStackTrace();
        }
        return contractLeaseModels;
    }

    /**
     * Maps each value of getContacts to ContactModel and sets a user profile from its key:
     * CUSTOMERSUPPORT gives "manager", CARETAKER gives "caretaker" and ANTENNA gives "agency".
     * Contacts under any other key are kept with no profile set. Unlike the other list parsers,
     * this one drops entries that failed to map. A missing getContacts gives an empty list.
     */
    public static ArrayList<ContactModel> getContactFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();
        ContactModel contact;
        JSONObject contactObject;

        try {

            contactObject=(JSONObject)responseJSONObject.get("getContacts");
            Iterator i = contactObject.keys();


            String key;

            while (i.hasNext()) {

                key = (String) i.next();

                contact =(ContactModel) getObjectFromJSONObject(contactObject, key, ContactModel.class);
                switch (key){

                    case "CUSTOMERSUPPORT" :
                        if(contact!=null)
                            contact.setUserProfile("manager");
                        break;
                    case "CARETAKER" :
                        if(contact!=null)
                            contact.setUserProfile("caretaker");
                        break;

                    case "ANTENNA" :
                        if(contact!=null)
                            contact.setUserProfile("agency");
                        break;
                }
                if(contact!=null)
                    contacts.add(contact);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contacts;
    }

    /**
     * Builds an HTML page holding a hidden POST form. Its action is bankUrl, and its hidden inputs
     * are the name and value pairs of params, in the order keys() returns them. Throws
     * JSONException when bankUrl or params is absent.
     */
    public static String createPaymentFormFromJSONObject(JSONObject responseJSONObject ) throws JSONException {
        String url = responseJSONObject.getString("bankUrl") ;
        JSONObject oParams = responseJSONObject.getJSONObject("params");
        Iterator<String> keys = oParams.keys();
        String key, value, form;
        // The URL is HTML-encoded so that a quote or ampersand in it stays inside the action
        // attribute value. The script defines redirect() to submit form1, but the markup contains
        // no onload or other call to it. Submission therefore happens only when redirect() is
        // invoked on the loaded page.
        form = "<html><head><script type=\"text/javascript\">function redirect(){document.getElementById(\"form1\").submit();}</script></head><body><h3 id=\"h3\">En cours de redirection ...</h3><form id=\"form1\" action=\""+TextUtils.htmlEncode(url)+"\" method=\"POST\" style=\"display:none\">";
        while(keys.hasNext()){
            key = keys.next();
            value = oParams.getString(key);
            // Keys and values are encoded the same way, and the encoded value then passes through
            // Utils.nullFilter. Example: TextUtils.htmlEncode turns a value of 10&5 into 10&amp;5
            // before it is placed in the value attribute.
            form += "<input type=\"hidden\" name=\""+TextUtils.htmlEncode(key)+"\" value=\""+ Utils.nullFilter(TextUtils.htmlEncode(value))+"\">";
        }
        form += "</form></body></html>";
        return form;
    }

    /**
     * Reads listCustomer.customerList into ClientModel entries, following the payment parser's
     * pattern. A missing listCustomer or customerList gives an empty list, and entries that fail
     * to map are added as null.
     */
    public static ArrayList<ClientModel> getClientsFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<ClientModel> clients = new ArrayList<ClientModel>();
        ClientModel clientModel;


        try {
            if(((JSONObject)responseJSONObject.get("listCustomer")).has("customerList")){
                JSONObject newsObject=((JSONObject)responseJSONObject.get("listCustomer")).getJSONObject("customerList");
                Iterator i = newsObject.keys();


                String key;

                while (i.hasNext()) {
                    key = (String) i.next();


                    clientModel =(ClientModel) getObjectFromJSONObject(newsObject, key, ClientModel.class);
                    clients.add(clientModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return clients;
    }
}
