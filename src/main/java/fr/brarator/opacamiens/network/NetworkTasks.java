/*
 * Builds one Volley request per server endpoint, plus a few reusable success listeners for file
 * downloads; nothing here sends a request, each factory only returns it. Every request carries the
 * PhpSessId and ServerId cookie strings read from the shared BraratorManager at build time, and
 * login is the call that fills those strings. Success listeners parse the JSON body, store parsed
 * models in the BraratorLocataireManager singleton, and post EventBus events tagged with a screen
 * TAG so that fragments can react. Several factories read the tenant's selected contract while
 * they build, so the contracts request must have filled the tenant before they are called.
 */
package fr.brarator.opacamiens.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brarator.library.ImageHelper;
import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.library.utils.network.SimpleRequest;
import fr.brarator.opacamiens.R;
import fr.brarator.opacamiens.dialogs.PaymentDialog;
import fr.brarator.opacamiens.events.ApplicationEvents.DownloadTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.NetworkTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.NetworkTaskStatus;
import fr.brarator.opacamiens.events.ApplicationEvents.addClaimTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.addOccupantTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.getContactsTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.getCurrentPaymentTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.gettingPendingClaimsHistoryTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.gettingPendingClaimsTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.registerUser;
import fr.brarator.opacamiens.events.ApplicationEvents.sendQuitusTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.updatProfessionInfoTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.updateBillingAdress;
import fr.brarator.opacamiens.events.ApplicationEvents.updateInsuranceInfoTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.updateUserInfoTaskDone;
import fr.brarator.opacamiens.events.ApplicationEvents.updateUserPicTaskDone;
import fr.brarator.opacamiens.fragments.BillingFragment;
import fr.brarator.opacamiens.fragments.DashboardFragment;
import fr.brarator.opacamiens.fragments.LoginFragment;
import fr.brarator.opacamiens.fragments.MesOccupantFragment;
import fr.brarator.opacamiens.fragments.MyMaturityNotice;
import fr.brarator.opacamiens.fragments.NewsFragment;
import fr.brarator.opacamiens.fragments.OccupantDetailFragment;
import fr.brarator.opacamiens.fragments.ParametreFragment;
import fr.brarator.opacamiens.fragments.RegisterByCodeFragment;
import fr.brarator.opacamiens.fragments.RegistrationFragment;
import fr.brarator.opacamiens.fragments.UserCoordonneesFragment;
import fr.brarator.opacamiens.models.CivilityModel;
import fr.brarator.opacamiens.models.ClaimCategoryModel;
import fr.brarator.opacamiens.models.ClaimModel;
import fr.brarator.opacamiens.models.ContactModel;
import fr.brarator.opacamiens.models.ContractLeaseModel;
import fr.brarator.opacamiens.models.DocumentModel;
import fr.brarator.opacamiens.models.InsuranceModel;
import fr.brarator.opacamiens.models.KinshipTies;
import fr.brarator.opacamiens.models.NewsModel;
import fr.brarator.opacamiens.models.SocioProfessionalCategoryModel;
import fr.brarator.opacamiens.models.SubscriptionService;
import fr.brarator.opacamiens.models.TenantModel;
import fr.brarator.opacamiens.models.TypeEmployementContractModel;
import fr.brarator.opacamiens.utils.BraratorLocataireManager;
import fr.brarator.opacamiens.utils.Constants;
import fr.brarator.opacamiens.utils.FileHelper;
import fr.brarator.opacamiens.utils.ImageDownloadHelper;
import fr.brarator.opacamiens.utils.JSONParser;
import fr.brarator.opacamiens.utils.Logr;
import fr.brarator.opacamiens.utils.SharedPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTasks {


    /**
     * Log tag for the Logr calls here, and the label most factories hand to
     * RequestHandler.errorListener; updateInsurance passes an empty label instead.
     */
    public static final String TAG = NetworkTasks.class.getSimpleName();

    /**
     * Session holder shared by every factory. Its PhpSessId and ServerId strings are read when
     * each request is constructed, not when it is sent, so a request built before login finishes
     * carries whatever the holder held at that moment. The login listener writes both strings and
     * the identity id that many URLs end with.
     */
    static BraratorManager manager = BraratorManager.getInstance();


    public boolean hasError;

    JSONObject jsonResponse;


    SimpleRequest request;



    /**
     * Name of the last attachment file chosen by SuccessResponseForDownloadingAttachements.
     * Because it is static, listeners created by separate calls all write this one field, and it
     * holds whichever name the most recent image or PDF attachment was saved under.
     */
    private static String fileName;


    /**
     * Fetches the logged-in tenant together with their contracts, and stores the parsed
     * TenantModel in the shared store. getCurrentPayment, getContacts and the fallback in
     * updateInsurance later index that tenant's contracts by getContractPosition while they build
     * their URLs, so this request must have succeeded before those factories are called.
     */
    public static SimpleRequest getContractsResquest(){
        Response.Listener<String> successResponseContractsResquest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse getContractsResquest"+s);
                JSONObject jsonResponseContracts;
                try {
                    jsonResponseContracts = new JSONObject(s);
                    // Parsing and storing both sit inside the try block. A body that is not valid
                    // JSON skips setTenant, so any tenant stored earlier stays in place.
                    TenantModel tenant = JSONParser.getTenantFromResponseJSONObject(jsonResponseContracts);
                    BraratorLocataireManager.getInstance().setTenant(tenant);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // This post sits after the try block, so the dashboard receives true after any
                // HTTP success, including a body that could not be parsed. Only a Volley error,
                // handled below, produces false.
                EventBus.getDefault().post(new NetworkTaskStatus(DashboardFragment.TAG,true));
            }


        };
        Response.ErrorListener errorResponseContractsResquest = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                Logr.d(TAG,"onErrorResponse getContractsResquest"+volleyError.getMessage());
                // The error path still posts a status, so the dashboard hears false and is not
                // left waiting when the network call fails.
                EventBus.getDefault().post(new NetworkTaskStatus(DashboardFragment.TAG,false));

            }
        };

        // The identity id is appended to the path. For example, with identity id 42 the path ends
        // in /tenantElementsContracts/id/42, and the two session strings are the cookie fragments
        // that login stored.
        SimpleRequest requestContract = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/get/object/tenantElementsContracts/id/"+manager.getIdentityId(),
                     manager.getPhpSessId(), manager.getServerId(),successResponseContractsResquest,errorResponseContractsResquest);

            requestContract.setPriority(Request.Priority.IMMEDIATE);

        return  requestContract;
    }

    /**
     * Loads the socio-professional category list into the shared store. No event is posted, so
     * screens must read the store once it has been filled, and a failure reaches only the shared
     * error listener.
     */
    public static SimpleRequest getSocioProfessionalCategoryRequest(){

        Response.Listener<String> successResponseSocioProfessionalCategoryRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse getSocioProfessionalCategoryRequest"+s);

                JSONObject jsonResponseSocioProfessionalCategory;

                try {

                    jsonResponseSocioProfessionalCategory = new JSONObject(s);
                    // If parsing fails, setCategories is skipped and the list stored earlier, if
                    // any, remains.
                    ArrayList<SocioProfessionalCategoryModel> categories=JSONParser.getSocioProfCategoriesFromResponseJSONObject(jsonResponseSocioProfessionalCategory);
                    BraratorLocataireManager.getInstance().setCategories(categories);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }


        };


        // The listAll lookups carry no identity id in the path, but they still send the session
        // strings.
        SimpleRequest spcRequest = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/listAll/object/socioprofessional_category",
                manager.getPhpSessId(), manager.getServerId(),successResponseSocioProfessionalCategoryRequest,RequestHandler.errorListener(TAG));

        return  spcRequest;
    }
    /**
     * Follows the same flow as the category request. It loads employment contract types into the
     * store through setTypeContracts, posts no event, and sends failures to the shared error
     * listener.
     */
    public static SimpleRequest getContractEmployementTypeRequest(){

        Response.Listener<String> successResponseContractEmployementTypeRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse getContractEmployementTypeRequest"+s);
                JSONObject jsonResponseContractEmployementType;
                try{

                    jsonResponseContractEmployementType = new JSONObject(s);

                    ArrayList<TypeEmployementContractModel> categories=JSONParser.getTypeContractFromResponseJSONObject(jsonResponseContractEmployementType);
                    BraratorLocataireManager.getInstance().setTypeContracts(categories);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }


        };


        SimpleRequest spcRequest = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/listAll/object/type_employment_contract",
                manager.getPhpSessId(), manager.getServerId(),successResponseContractEmployementTypeRequest,RequestHandler.errorListener(TAG));

        return  spcRequest;
    }


    /**
     * Uploads a new claim as multipart form data made of the caller's text fields, bitmaps and
     * files. The outcome reaches screens as addClaimTaskDone, which carries the server's message
     * and a success flag.
     */
    public static MultipartRequest postClaimData(Map<String, String> params,Map<String, Bitmap> bitmaps, Map<String, File> files){

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject =new JSONObject(response) ;
                    // A top-level error key takes precedence over everything else. Its message is
                    // posted with false, and the addClaim object is never read.
                    if (jsonObject.has("error"))
                    {

                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new addClaimTaskDone(errorObj.getString("message"),false));

                    }else{

                        JSONObject succesObj = jsonObject.getJSONObject("addClaim");

                        // The status is compared ignoring case, so SUCCESS and Success both count
                        // as success. Any other status string posts the server message with false.
                        if (succesObj.getString("status").equalsIgnoreCase("success")){
                            EventBus.getDefault().post(new addClaimTaskDone(succesObj.getString("message"),true));
                        }else{
                            EventBus.getDefault().post(new addClaimTaskDone(succesObj.getString("message"),false));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The three maps go to MultipartRequest as they were received. Failures at the HTTP level
        // go only to the shared error listener, which posts no addClaimTaskDone.
        MultipartRequest requestPostClaimData= new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/AddClaim/", manager.getPhpSessId(), manager.getServerId(), successListener,RequestHandler.errorListener(TAG), params,bitmaps,files);

        return requestPostClaimData;
    }


    /**
     * Shared success listener for receipt downloads. The target name is fixed when the listener is
     * created: terms A12 gives quittanceA12.pdf. On success, the base64 pdfContent under
     * downloadReceipts is handed to FileHelper for that name, and then DownloadTaskDone("Success")
     * is posted. A server error posts its message text instead.
     */
    private static Response.Listener<String> SuccessResponseForDownloading( final String terms , final Context ctx) {
        final String  fileName= "quittance"+terms+".pdf";
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logr.d(TAG,"onResponse SuccessResponseForDownloading"+response);
                    JSONObject jsonObject =new JSONObject(response) ;
                    Logr.d(TAG,"onResponse SuccessResponseForDownloading"+response);
                    if (jsonObject.has("error")) {

                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new DownloadTaskDone(errorObj.getString("message")));

                    }else {

                        JSONObject succesObj = jsonObject.getJSONObject("downloadReceipts");
                        // FileHelper is called before the event is posted. A missing pdfContent
                        // key throws before either step, so nothing is saved or posted.
                        FileHelper.base64DecodePdf(ctx, fileName, succesObj.getString("pdfContent"));
                        EventBus.getDefault().post(new DownloadTaskDone("Success"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }


            }
        };
    }

    /**
     * Downloads several receipts at once. It uses the same endpoint and listener as
     * downloadReceipt, sends no bitmaps or files, and adds no language headers.
     */
    public static MultipartRequest downloadMultiReceipts(String terms,Map<String, String> params , Context ctx){

        MultipartRequest requestDownloadMultiReceipts = new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/DownloadReceipts", manager.getPhpSessId(), manager.getServerId(), SuccessResponseForDownloading(terms,ctx),RequestHandler.errorListener(TAG),params,null,null);
        return requestDownloadMultiReceipts;
    }

    /**
     * Downloads a single receipt. It differs from downloadMultiReceipts only by the French
     * language headers added in getHeaders.
     */
    public static MultipartRequest downloadReceipt(String terms,Map<String, String> params , Context ctx){

        MultipartRequest requestDownloadReceipt = new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/DownloadReceipts", manager.getPhpSessId(), manager.getServerId(), SuccessResponseForDownloading(terms,ctx),RequestHandler.errorListener(TAG),params,null,null){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the parent's header map and adds to it. The cast requires the parent
                // to return a HashMap; any other Map type would raise ClassCastException when
                // Volley asks for the headers.
                HashMap<String, String> mHeaders = (HashMap) super.getHeaders();
                // Both language headers are set to fr. Because put overwrites, any value the
                // parent map held for these keys is replaced.
                mHeaders.put("Accept-Language", "fr");
                mHeaders.put("Content-Language", "fr");
                return mHeaders;
            }

        };
        return requestDownloadReceipt;
    }



    /**
     * Loads the civility list into the shared store. No event is posted, and a failure is logged
     * only by the shared error listener.
     */
    public static SimpleRequest getCivilityRequest(){

        Response.Listener<String> successResponseCivilityRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse getCivilityRequest"+s);
                JSONObject jsonResponseCivility;
                try{
                    jsonResponseCivility = new JSONObject(s);
                    ArrayList<CivilityModel> civilities = JSONParser.getCivilityFromResponseJSONObject(jsonResponseCivility);
                    BraratorLocataireManager.getInstance().setCivilities(civilities);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }


        };


        SimpleRequest spcRequestCivility = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/listAll/object/civility",
                manager.getPhpSessId(), manager.getServerId(),successResponseCivilityRequest,RequestHandler.errorListener(TAG));

        return  spcRequestCivility;
    }

    /**
     * Loads kinship ties into the shared store, using the same pattern as the other listAll
     * lookups: no event is posted, and a parse failure keeps the previous list.
     */
    public static SimpleRequest getKinshipRequest(){




        Response.Listener<String> successResponseKinshipRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse getKinshipRequest"+s);
                JSONObject jsonResponseKinship;
                try {
                    jsonResponseKinship = new JSONObject(s);
                    ArrayList<KinshipTies> kinshipTies = JSONParser.getKinshipFromResponseJSONObject(jsonResponseKinship);
                    BraratorLocataireManager.getInstance().setKinshipTies(kinshipTies);
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        SimpleRequest spcRequestKinship = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/listAll/object/kinship_ties",
                manager.getPhpSessId(),manager.getServerId(),successResponseKinshipRequest,RequestHandler.errorListener(TAG));

        return  spcRequestKinship;
    }

    /**
     * Unlike the listAll lookups, this one is scoped to the tenant's identity id, so it returns
     * the claim categories for this tenant. The results are stored, and no event is posted.
     */
    public static SimpleRequest getClaimCategorieRequest(){



        Response.Listener<String> successResponseClaimCategorieRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                JSONObject jsonResponseClaimCategorie;

                Logr.d(TAG,"onResponse getClaimCategorieRequest"+s);
                try {
                    jsonResponseClaimCategorie = new JSONObject(s);
                    Logr.d("getClaimCategorieRequest","getClaimCategorieRequest"+jsonResponseClaimCategorie);
                    ArrayList<ClaimCategoryModel> claimCategoryModelsObject = JSONParser.getClaimCategoryFromResponseJSONObject(jsonResponseClaimCategorie);

                    BraratorLocataireManager.getInstance().setClaimCategoryModelsObject(claimCategoryModelsObject);


                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        };


        // The path is built from BraratorManager.getInstance() rather than the static manager
        // field, while the session strings come from the field.
        SimpleRequest spcRequestClaimCategorieRequest = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/get/object/tenantClaimsCategories/id/"+BraratorManager.getInstance().getIdentityId(),
                     manager.getPhpSessId(), manager.getServerId(),successResponseClaimCategorieRequest,RequestHandler.errorListener(TAG));

        spcRequestClaimCategorieRequest.setPriority(Request.Priority.IMMEDIATE);

        return  spcRequestClaimCategorieRequest;
    }


    /**
     * Fetches the tenant's current claims, stores them with setClaims, and then posts
     * gettingPendingClaimsTaskDone. The event is posted inside the try, so a parse failure leaves
     * screens without any event, and a network failure reaches only the shared error listener.
     */
    public static SimpleRequest getClaimRequest() {

        Response.Listener<String> successResponseClaimRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"getClaimRequest"+s);
                JSONObject jsonResponseClaim;
                try {
                    jsonResponseClaim = new JSONObject(s);
                    Logr.d("getClaimRequest jsonResponse","jsonResponse"+jsonResponseClaim);

                    ArrayList<ClaimModel> claimModels = JSONParser.getClaimsFromResponseJSONObject(jsonResponseClaim);
                    BraratorLocataireManager.getInstance().setClaims(claimModels);

                    EventBus.getDefault().post(new gettingPendingClaimsTaskDone());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };


        SimpleRequest spcRequestClaim = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantClaims/id/" + BraratorManager.getInstance().getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(), successResponseClaimRequest, RequestHandler.errorListener(TAG));


        spcRequestClaim.setPriority(Request.Priority.IMMEDIATE);

        return spcRequestClaim;
    }

    /**
     * Runs the same flow as getClaimRequest against tenantClaimsHistoric. The results go through
     * setClaimsHistory, a separate setter from setClaims, and completion is signalled by
     * gettingPendingClaimsHistoryTaskDone.
     */
    public static SimpleRequest getClaimHistoryRequest() {

        Response.Listener<String> successResponseClaimHistoryRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse getClaimHistoryRequest"+s);
                JSONObject jsonResponseClaimHistory;
                try {
                    jsonResponseClaimHistory = new JSONObject(s);
                    ArrayList<ClaimModel> claimModels = JSONParser.getClaimsFromResponseJSONObject(jsonResponseClaimHistory);
                    BraratorLocataireManager.getInstance().setClaimsHistory(claimModels);
                    EventBus.getDefault().post(new gettingPendingClaimsHistoryTaskDone());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest spcRequestClaimHistory = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/get/object/tenantClaimsHistoric/id/"+BraratorManager.getInstance().getIdentityId(),
                     manager.getPhpSessId(), manager.getServerId(),successResponseClaimHistoryRequest,RequestHandler.errorListener(TAG));
        spcRequestClaimHistory.setPriority(Request.Priority.IMMEDIATE);
        return  spcRequestClaimHistory;
    }


    /**
     * Fetches news that is not tied to a tenant id and stores it in the shared store.
     */
    public static SimpleRequest getNewsRequest(){

        Response.Listener<String> successResponseNewsRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse getNewsRequest"+s);
                JSONObject jsonResponseNews;
                try {
                    jsonResponseNews = new JSONObject(s);
                    ArrayList<NewsModel> news = JSONParser.getNewstFromResponseJSONObject(jsonResponseNews);
                    BraratorLocataireManager.getInstance().setNews(news);
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }

                // This post sits after the try block, so NewsFragment is told on any HTTP success,
                // even when parsing failed and the stored list was left unchanged.
                EventBus.getDefault().post(new NetworkTaskDone(NewsFragment.TAG));
            }
        };


        SimpleRequest spcRequestNews = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/GetNews",
                     manager.getPhpSessId(), manager.getServerId(),successResponseNewsRequest,RequestHandler.errorListener(TAG));

        return  spcRequestNews;

    }

    /**
     * Loads the tenant's documents into the store with setDocModel. No event is posted; screens
     * read the store once the data is there.
     */
    public static SimpleRequest getDocuementsRequest(){


        Response.Listener<String> successResponseDocuementsRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse getDocuementsRequest"+s);
                JSONObject jsonResponseDocuements;
                try {
                    jsonResponseDocuements = new JSONObject(s);
                    ArrayList<DocumentModel> docModel=JSONParser.getDocuementFromResponseJSONObject(jsonResponseDocuements);
                    BraratorLocataireManager.getInstance().setDocModel(docModel);
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }


        };


        SimpleRequest spcRequestDocuements = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/get/object/tenantDocuments/id/"+manager.getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(),successResponseDocuementsRequest,RequestHandler.errorListener(TAG));

        return  spcRequestDocuements;

    }

    /**
     * Fetches the current payment for the selected contract. The contract id is looked up while
     * this method builds the URL, so the tenant must already be loaded and getContractPosition
     * must index an existing contract; otherwise the lookup fails before any request exists.
     */
    public static SimpleRequest getCurrentPayment(){

        Response.Listener<String> successResponseCurrentPayment = new Response.Listener<String>() {

            // Both fields belong to the listener instance and start as null. Any value that is not
            // reached before an exception stays null in the event posted below.
            String currentPayment;
            String amount;

            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse getCurrentPayment"+s);
                JSONObject jsonResponseCurrentPayment;

                try {
                    jsonResponseCurrentPayment = new JSONObject(s);

                    // The payment list must be non-null and non-empty, and only its first entry is
                    // used. With an empty list, the date step is skipped and currentPayment stays
                    // null, but amount is still read below.
                    if (JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponseCurrentPayment) != null && JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponseCurrentPayment).size() > 0) {
                        // The server date is expected in dd-MM-yyyy form. Any other layout makes
                        // parse throw ParseException, which the broad catch below absorbs.
                        SimpleDateFormat frFormatter = new SimpleDateFormat("dd-MM-yyyy");


                        Date date1 = frFormatter.parse(JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponseCurrentPayment).get(0).getDate());


                        // Concatenating a Date calls Date.toString, so the text uses the default
                        // Java date layout and time zone rather than the dd-MM-yyyy input,
                        // followed by " : " and the payment token.
                        currentPayment = date1+ " : " +  JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponseCurrentPayment).get(0).getToken();

                    }

                    // AMOUNT is read from the getCurrentPayment object. If the date step threw
                    // first, this line never runs and amount stays null.
                    JSONObject responseObj = jsonResponseCurrentPayment.getJSONObject("getCurrentPayment");
                    amount = responseObj.getString("AMOUNT");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This post sits after the try block, so the screen gets getCurrentPaymentTaskDone
                // after any HTTP success, with either value possibly null.
                EventBus.getDefault().post(new getCurrentPaymentTaskDone(currentPayment,amount));
            }



        };


        SimpleRequest spcRequestCurrentPayment = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/getCurrentPayment/idContract/"+BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId(),
                     manager.getPhpSessId(), manager.getServerId(),successResponseCurrentPayment,RequestHandler.errorListener(TAG));

        return  spcRequestCurrentPayment;

    }

    /**
     * Stores the tenant's lease data with setContractLeaseModel and posts no success event.
     */
    public static SimpleRequest getContractsLeases(){

        Response.Listener<String> successResponseContractsLeases = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse getContractsLeases"+s);
                try {
                    JSONObject jsonResponseContractsLeases = new JSONObject(s);
                    ArrayList<ContractLeaseModel> contractLeaseModel=JSONParser.getContractLeaseFromResponseJSONObject(jsonResponseContractsLeases);
                    BraratorLocataireManager.getInstance().setContractLeaseModel(contractLeaseModel);


                }catch (JSONException e){
                    e.printStackTrace();
                }
            }


        };
        Response.ErrorListener errorResponseContractsLeases= new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG,"onErrorResponse getContractsLeases"+volleyError.getMessage());

                // On a network error, a NetworkTaskStatus is posted with an empty tag rather than
                // a screen TAG, together with false.
                EventBus.getDefault().post(new NetworkTaskStatus("",false));


            }
        };

        SimpleRequest requestContractsLeases = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/get/object/tenantContractsLeases/id/"+manager.getIdentityId(),
                manager.getPhpSessId(),manager.getServerId(),successResponseContractsLeases,errorResponseContractsLeases);

        return  requestContractsLeases;
    }

    /**
     * Fetches the contacts for the selected contract. For example, identity 42 and contract C7
     * give /getContacts/idTenant/42/idContract/C7. The contract lookup runs at build time and
     * needs the tenant that the contracts request loaded.
     */
    public static SimpleRequest getContacts() {


        Response.Listener<String> successResponseContacts = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG, "onResponse getContacts" + s);
                JSONObject jsonResponseContacts;
                try {
                    jsonResponseContacts = new JSONObject(s);
                    ArrayList<ContactModel> contactModel = JSONParser.getContactFromResponseJSONObject(jsonResponseContacts);
                    BraratorLocataireManager.getInstance().setContactModel(contactModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This post sits after the try block, so getContactsTaskDone follows any HTTP
                // success, whether or not the contacts were stored.
                EventBus.getDefault().post(new getContactsTaskDone());


            }

        };
        Response.ErrorListener errorResponseContacts = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse getContacts" + volleyError.getMessage());

                // On a network error, this request reports through NetworkTaskStatus with an empty
                // tag, not through getContactsTaskDone.
                EventBus.getDefault().post(new NetworkTaskStatus("", false));
            }
        };


        SimpleRequest requestContacts = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/getContacts/idTenant/" + manager.getIdentityId() + "/idContract/" + BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId(),
                manager.getPhpSessId(), manager.getServerId(), successResponseContacts, errorResponseContacts);

        // The logged URL includes both the identity id and the contract id.
        Logr.d(TAG, "onResponse" + requestContacts.getUrl());

        return requestContacts;
    }


    /**
     * Uploads insurance details and their attachments. The result goes to AssuranceFragment as a
     * NetworkTaskStatus: false with the server message when an error key is present, and true with
     * an empty message otherwise.
     */
    public static MultipartRequest  updateInsurance(final InsuranceModel assurance, String policeValue, String assuranceName, String dateDebut, String datefin, Map<String, Bitmap> bitmaps, Map<String, File> files){



        Response.Listener<String> successResponseUpdateInsurance = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObjectUpdateInsurance = new JSONObject(response);

                    if (jsonObjectUpdateInsurance.has("error")) {

                        JSONObject errorObj = jsonObjectUpdateInsurance.getJSONObject("error");

                        Logr.d(TAG,errorObj.toString());
                        EventBus.getDefault().post(new NetworkTaskStatus("AssuranceFragment",false,errorObj.getString("message")));
                    } else {

                        // The updateInsurance object is read only so it can be logged. If it is
                        // missing, JSONException skips the true event, so no status is posted.
                        JSONObject responseObj = jsonObjectUpdateInsurance.getJSONObject("updateInsurance");

                        Logr.d(TAG,responseObj.toString());

                        EventBus.getDefault().post(new NetworkTaskStatus("AssuranceFragment",true,""));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Map<String, String> params = new HashMap<String, String>();
        // The contract id comes from the insurance model when that model and its IDCONTRAT are
        // both present. Otherwise it falls back to the tenant's selected contract, which needs the
        // tenant to be loaded.
        if (assurance !=null && assurance.getIDCONTRAT()!=null){
            params.put("idContract", assurance.getIDCONTRAT());
        }else{
            params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
        }
        // The four form values are put as received, with no checks.
        params.put("insuranceName", assuranceName);
        params.put("policy", policeValue);
        params.put("startDate", dateDebut);
        params.put("endDate", datefin);

        // Logs the form map, the bitmap map and the file map, so the form values appear in the
        // log.
        Log.i("params",""+params);
        Log.i("bitmaps",""+bitmaps);
        Log.i("files",""+files);

        // Session strings are read through getInstance here, and the error listener gets an empty
        // label.
        MultipartRequest requestUpdateInsurance= new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/UpdateInsurance", BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(), successResponseUpdateInsurance,RequestHandler.errorListener(""), params,bitmaps,files);

        return requestUpdateInsurance;
    }



    /**
     * Sends a new occupant to ManageOccupant. The event always carries a message: the server's
     * error text, a fixed confirmation, or an empty string when the body cannot be parsed.
     */
    public static MultipartRequest addOccupant(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files){



        Response.Listener<String> successResponseAddOccupant = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

            Logr.d(TAG,"onResponse addOccupant"+s);
                JSONObject jsonResponseAddOccupant;
                // Starting from an empty string means a parse failure still posts an event, with
                // an empty message.
                String msg = "";
                try {
                    jsonResponseAddOccupant = new JSONObject(s);
                    if (jsonResponseAddOccupant.has("error")) {
                        JSONObject errorObj = jsonResponseAddOccupant.getJSONObject("error");
                        msg = errorObj.getString("message");
                    } else {

                        msg = "Demande d'ajout prise en compte";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The tag is the literal AddOccupantFragment, which separates this outcome from
                // updateOccupant; both requests hit the same endpoint.
                EventBus.getDefault().post(new addOccupantTaskDone("AddOccupantFragment",msg));
            }
        };

        MultipartRequest requestAddOccupant= new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/ManageOccupant", BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(), successResponseAddOccupant,RequestHandler.errorListener(TAG), params,bitmaps,files);

        return requestAddOccupant;
    }


    /**
     * Same endpoint and flow as addOccupant. Only the confirmation text and the tag,
     * OccupantDetailFragment.TAG, differ, and that difference is how subscribers tell the two
     * outcomes apart.
     */
    public static MultipartRequest updateOccupant(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files){



        Response.Listener<String> successResponseUpdateOccupant = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse updateOccupant"+s);
                JSONObject jsonResponseUpdateOccupant;
                String msg = "";

                try {
                    jsonResponseUpdateOccupant = new JSONObject(s);
                    if (jsonResponseUpdateOccupant.has("error")) {
                        JSONObject errorObj = jsonResponseUpdateOccupant.getJSONObject("error");
                        msg = errorObj.getString("message");
                    } else {

                        msg = "Demande de mise à jour  prise en compte";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new addOccupantTaskDone(OccupantDetailFragment.TAG,msg));
            }
        };

        MultipartRequest requestUpdateOccupant= new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/ManageOccupant", BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(), successResponseUpdateOccupant,RequestHandler.errorListener(TAG), params,bitmaps,files);

        return requestUpdateOccupant;
    }


    /**
     * Uploads a new profile picture as form fields and reports a localized result message built
     * from ctx.
     */
    public static SimpleRequest updateProfilePic(final Context ctx , final Bitmap userPic){




        Response.Listener<String> successResponseUpdateProfilePic = new Response.Listener<String>() {

            // msg is a listener field that starts null. It stays null unless the status is error
            // or success, so an unknown status or a missing key posts updateUserPicTaskDone with
            // null.
            String msg;
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse updateProfilePic"+s);
                JSONObject jsonResponseUpdateProfilePic;

                try {
                    jsonResponseUpdateProfilePic = new JSONObject(s);

                    JSONObject responseObj = jsonResponseUpdateProfilePic.getJSONObject("updatePictureProfile");
                    String status = responseObj.getString("status");
                    // The status is matched ignoring case and selects the failed or done string
                    // resource.
                    if(status.equalsIgnoreCase("error"))
                    {
                        msg = ctx.getString(R.string.update_data_failed);
                    }
                    else if(status.equalsIgnoreCase("success"))
                    {
                        msg = ctx.getString(R.string.update_data_done);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This post sits after the try block, so updateUserPicTaskDone is posted after any
                // HTTP success.
                EventBus.getDefault().post(new updateUserPicTaskDone(msg));
            }
        }    ;


        SimpleRequest requestUpdateProfilePic = new SimpleRequest(Request.Method.POST,Constants.COMPANY_URL+"/ws/soap/UpdatePictureProfile",BraratorManager.getInstance().getPhpSessId(),BraratorManager.getInstance().getServerId(),successResponseUpdateProfilePic,RequestHandler.errorListener(TAG)) {

            // Volley calls getParams when it builds the request body, so the base64 encoding and
            // the tenant name are read at send time, not when this factory returns. The tenant
            // must still be loaded at that point.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                String userPicInBase64 = ImageHelper.encodeToBase64(userPic);

                params.put("picture",userPicInBase64);
                // The name field is the tenant's last name, an underscore, then the first name.
                params.put("name", BraratorLocataireManager.getInstance().getTenant().getLastName()+"_"+BraratorLocataireManager.getInstance().getTenant().getFirstName());
                // The extension and quality are sent as fixed strings; how the picture is encoded
                // is left to ImageHelper.
                params.put("extension","jpeg");
                params.put("quality","75");

                return params;
            }};

        return requestUpdateProfilePic;
    }

    /**
     * Sends three phone numbers as encoded query parameters and reports to UserCoordonneesFragment
     * with NetworkTaskDone. An error status and a Volley error both give false, and a success
     * status gives true.
     */
    public static SimpleRequest updateUserInfo( String phone, String mobile, String workPhone){


        Response.Listener<String> successResponseUpdateUserInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse updateUserInfo"+s);
                JSONObject jsonResponseUpdateUserInfo;

                try {
                    jsonResponseUpdateUserInfo = new JSONObject(s);

                    JSONObject responseObj = jsonResponseUpdateUserInfo.getJSONObject("updateContactInformation");
                    String status = responseObj.getString("status");
                    // A status other than error or success, or a parse failure, posts nothing.
                    if(status.equalsIgnoreCase("error"))
                    {
                        EventBus.getDefault().post(new NetworkTaskDone(UserCoordonneesFragment.TAG,false));
                    }
                    else if(status.equalsIgnoreCase("success"))
                    {
                        EventBus.getDefault().post(new NetworkTaskDone(UserCoordonneesFragment.TAG,true));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }    ;

        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                Logr.d(TAG,"onErrorResponse updateUserInfo"+volleyError.getMessage());
                EventBus.getDefault().post(new NetworkTaskDone(UserCoordonneesFragment.TAG,false));

            }
        };

        // Phone values are encoded so that characters such as '+' or '&' reach the server intact
        SimpleRequest requestUpdateUserInfo = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/UpdateContactInformation?phone="+Uri.encode(phone)+"&mobilePhone="+Uri.encode(mobile)+"&workPhone="+Uri.encode(workPhone),
                manager.getPhpSessId(),manager.getServerId(),successResponseUpdateUserInfo,errorResponse);
        return requestUpdateUserInfo;
    }

    /**
     * Sends the mail and SMS subscription values as query parameters. They are appended as
     * received, without encoding.
     */
    public static SimpleRequest updateUserParams(String mailValue, String smsValue){

        Response.Listener<String> successResponseUpdateUserParams = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse updateUserParams"+s);
                JSONObject jsonResponseUpdateUserParams;

                try {
                    jsonResponseUpdateUserParams = new JSONObject(s);

                    JSONObject responseObj = jsonResponseUpdateUserParams.getJSONObject("updateSubscription");
                    String status = responseObj.getString("status");
                    // Results for ParametreFragment: a success status gives true, while an error
                    // status, a parse failure or a network error gives false. A status that is
                    // neither error nor success posts nothing.
                    if(status.equalsIgnoreCase("error"))
                    {
                        EventBus.getDefault().post(new NetworkTaskDone(ParametreFragment.TAG,false));
                    }
                    else if(status.equalsIgnoreCase("success"))
                    {
                        EventBus.getDefault().post(new NetworkTaskDone(ParametreFragment.TAG,true));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new NetworkTaskDone(ParametreFragment.TAG,false));
                }
            }
        }    ;

        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                Logr.d(TAG,"onErrorResponse updateUserParams"+volleyError.getMessage());
                EventBus.getDefault().post(new NetworkTaskDone(ParametreFragment.TAG,false));

            }
        };


        // For example, mailValue 1 and smsValue 0 give UpdateSubscription?email=1&sms=0.
        SimpleRequest requestUpdateUserParams = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/UpdateSubscription?email="+mailValue+"&sms="+smsValue,
                manager.getPhpSessId(),manager.getServerId(),successResponseUpdateUserParams,errorResponse);
        return requestUpdateUserParams;
    }

    /**
     * Asks the server for payment form data for one contract and amount, then turns it into a form
     * string for PaymentDialog.
     */
    public static SimpleRequest getPaymentURL(String contractId,String amount){

        Response.Listener<String> successResponsePaymentURL = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse getPaymentURL"+s);
                JSONObject jsonObjectPaymentURL;
                JSONObject objectPaymentURL;
                JSONObject errorObj;
                try {
                    jsonObjectPaymentURL = new JSONObject(s);
                    // A server error posts false with no form; the error object's content is not
                    // passed on.
                    if (jsonObjectPaymentURL.has("error")) {
                        errorObj = jsonObjectPaymentURL.getJSONObject("error");
                        EventBus.getDefault().post(new NetworkTaskDone(PaymentDialog.TAG,false));
                    } else {
                        // The form fields are nested under getPaymentUrl and then param_0, and
                        // JSONParser builds the form text from that inner object.
                        objectPaymentURL = jsonObjectPaymentURL.getJSONObject("getPaymentUrl");
                        objectPaymentURL = objectPaymentURL.getJSONObject("param_0");
                        String form = JSONParser.createPaymentFormFromJSONObject(objectPaymentURL);
                        // The success event also carries false. It is told apart from the failure
                        // events by the form string it carries.
                        EventBus.getDefault().post(new NetworkTaskDone(PaymentDialog.TAG,false,form));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }    ;

        Response.ErrorListener errorResponsePaymentURL = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                Logr.d(TAG,"onErrorResponse getPaymentURL"+volleyError.getMessage());
                EventBus.getDefault().post(new NetworkTaskDone(PaymentDialog.TAG,false));

            }
        };


        // Every minus sign in the amount is removed, so -80.00 becomes 80.00. With identity 42 and
        // contract C7, the path ends in /idTenant/42/idContract/C7/amount/80.00.
        SimpleRequest requestPaymentURL = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/getPaymentUrl/idTenant/"+manager.getIdentityId()+"/idContract/"+contractId+"/amount/"+amount.replace("-", ""),
                manager.getPhpSessId(),manager.getServerId(),successResponsePaymentURL,errorResponsePaymentURL);
        return requestPaymentURL;
    }


    /**
     * Fetches one subscription service for the given tenant id and service type, stores it with
     * setAvisEcheance, and posts a NetworkTaskStatus for MyMaturityNotice: true after an HTTP
     * success and false on a network error.
     */
    public static SimpleRequest getSubscriptionService(final String idLocataire,final  String serviceType){

        // This local manager hides the static field within the method; the session strings below
        // come from it.
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse getSubscriptionService"+s);
                // jsonResponse starts null. A body that fails to parse leaves it null, and the
                // null is still handed to the parser, stored, and followed by a true status.
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(s);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                SubscriptionService subscription = JSONParser.getSubscriptionServiceFromResponseJSONObject(jsonResponse);
                BraratorLocataireManager.getInstance().setAvisEcheance(subscription);
                EventBus.getDefault().post(new NetworkTaskStatus(MyMaturityNotice.TAG,true));


            }
        };

        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logr.d(TAG,"onErrorResponse"+volleyError.getMessage());
                EventBus.getDefault().post(new NetworkTaskStatus(MyMaturityNotice.TAG,false));

            }
        };
        // Logs the full URL, including the tenant id and the service type.
        Log.i("getSubscriptionService",Constants.COMPANY_URL+"/ws/soap/getSubscriptionService/idLocataire/"+idLocataire+"/serviceType/"+serviceType);
        SimpleRequest request = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/getSubscriptionService/idLocataire/"+idLocataire+"/serviceType/"+serviceType,
                manager.getPhpSessId(),manager.getServerId(),successResponse,errorResponse);
        return request;
    }


    /**
     * Sets a subscription service status for a contract. Success is only logged and posts no
     * event. A network error posts false under UserCoordonneesFragment's tag.
     */
    public static SimpleRequest updateSubscriptionService(String idContrat,final String serviceType,String status){

        Response.Listener<String> successResponseUpdateSubscriptionService = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse updateSubscriptionService"+s);

            }
        }    ;

        Response.ErrorListener errorResponseUpdateSubscription = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                Logr.d(TAG,"onErrorResponse updateSubscriptionService"+volleyError.getMessage());
                EventBus.getDefault().post(new NetworkTaskDone(UserCoordonneesFragment.TAG,false));

            }
        };


        // The three values are joined into the path as received; for example, contract C7, type T
        // and status S give /idContrat/C7/serviceType/T/status/S.
        SimpleRequest requestUpdateSubscriptionService = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/updateSubscriptionService/idContrat/"+idContrat+"/serviceType/"+serviceType+"/status/"+status,
                manager.getPhpSessId(),manager.getServerId(),successResponseUpdateSubscriptionService,errorResponseUpdateSubscription);
        return requestUpdateSubscriptionService;
    }

    /**
     * Asks ExistTempClaim whether an add-occupant or update-occupant request is already pending
     * for a contract. Both event names are sent as repeated events[] query entries.
     */
    public static SimpleRequest checkUpdateOccupantInfo(String contractId){

        Response.Listener<String> successResponseCheckUpdateOccupantInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse checkUpdateOccupantInfo"+s);
                JSONObject jsonObjectCheckUpdateOccupantInfo;
                try {
                    jsonObjectCheckUpdateOccupantInfo = new JSONObject(s);
                    // A server error is reported under MesOccupantFragment's tag, while the
                    // results below use OccupantDetailFragment's tag.
                    if (jsonObjectCheckUpdateOccupantInfo.has("error")) {
                        EventBus.getDefault().post(new NetworkTaskDone(MesOccupantFragment.TAG,false));
                    } else {

                        JSONObject responseObjCheckUpdateOccupantInfo = jsonObjectCheckUpdateOccupantInfo.getJSONObject("existTempClaim");
                        // isNull is true both for a missing existances key and for JSON null, and
                        // in either case nothing is posted.
                        if(!responseObjCheckUpdateOccupantInfo.isNull("existances")){
                            JSONObject e = responseObjCheckUpdateOccupantInfo.getJSONObject("existances");

                                // Either flag equal to the string 1 means a pending request,
                                // reported as false with the in-progress message; true needs both
                                // flags to differ from 1. updateOccupant is read first, so with
                                // updateOccupant 0 and addOccupant 1 the second branch posts
                                // false. A missing flag key throws and posts nothing.
                                if(e.getString("updateOccupant").equals("1")){
                                    EventBus.getDefault().post(new NetworkTaskDone(OccupantDetailFragment.TAG,false,R.string.Mod_update_is_being));
                                }
                                else if(e.getString("addOccupant").equals("1")){
                                    EventBus.getDefault().post(new NetworkTaskDone(OccupantDetailFragment.TAG,false,R.string.Mod_update_is_being));
                                }
                                else
                                {
                                    EventBus.getDefault().post(new NetworkTaskDone(OccupantDetailFragment.TAG,true));
                                }

                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }    ;

        // A network error is only logged, and the screen receives no event from this request.
        Response.ErrorListener errorResponseCheckUpdateOccupantInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logr.d(TAG,"onErrorResponse checkUpdateOccupantInfo"+volleyError.getMessage());

            }
        };


        SimpleRequest requestCheckUpdateOccupantInfo = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/ExistTempClaim?events[]=addOccupant&events[]=updateOccupant&idContract="+contractId,
                manager.getPhpSessId(),manager.getServerId(),successResponseCheckUpdateOccupantInfo,errorResponseCheckUpdateOccupantInfo);
        return requestCheckUpdateOccupantInfo;
    }


    /**
     * Runs the same query as checkUpdateOccupantInfo, but reports every outcome under
     * MesOccupantFragment's tag and reads the addOccupant flag first.
     */
    public static SimpleRequest checkAddOccupantInfo(String contractId){

        Response.Listener<String> successResponseCheckAddOccupantInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse checkAddOccupantInfo"+s);
                JSONObject jsonObjectCheckAddOccupantInfo;
                try {
                    jsonObjectCheckAddOccupantInfo = new JSONObject(s);
                    if (jsonObjectCheckAddOccupantInfo.has("error")) {
                        EventBus.getDefault().post(new NetworkTaskDone(MesOccupantFragment.TAG,false));
                    } else {

                        JSONObject responseObjCheckAddOccupantInfo = jsonObjectCheckAddOccupantInfo.getJSONObject("existTempClaim");
                        if(!responseObjCheckAddOccupantInfo.isNull("existances")){
                            JSONObject e = responseObjCheckAddOccupantInfo.getJSONObject("existances");

                            // As in the update check, 1 in either flag yields false with the
                            // in-progress message, and true needs neither flag to be 1.
                            if(e.getString("addOccupant").equals("1")){
                                EventBus.getDefault().post(new NetworkTaskDone(MesOccupantFragment.TAG,false,R.string.Mod_update_is_being));
                            }
                            else if(e.getString("updateOccupant").equals("1")){
                                EventBus.getDefault().post(new NetworkTaskDone(MesOccupantFragment.TAG,false,R.string.Mod_update_is_being));
                            }
                            else
                            {
                                EventBus.getDefault().post(new NetworkTaskDone(MesOccupantFragment.TAG,true));
                            }

                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }    ;

        Response.ErrorListener errorResponseCheckAddOccupantInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // As with the update check, a network error only logs and posts no event.
                Logr.d(TAG,"onErrorResponse checkAddOccupantInfo"+volleyError.getMessage());

            }
        };


        SimpleRequest requestCheckAddOccupantInfo = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/ExistTempClaim?events[]=addOccupant&events[]=updateOccupant&idContract="+contractId,
                manager.getPhpSessId(),manager.getServerId(),successResponseCheckAddOccupantInfo,errorResponseCheckAddOccupantInfo);
        return requestCheckAddOccupantInfo;
    }



    /**
     * Checks whether a billing address update is pending for the contract. Here the event name is
     * sent as a single events value, not as events[].
     */
    public static SimpleRequest checkUpdateBillingInfo(String contractId){

        Response.Listener<String> successResponseCheckUpdateBillingInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse checkUpdateBillingInfo"+s);
                JSONObject jsonObjectCheckUpdateBillingInfo;
                try {
                    jsonObjectCheckUpdateBillingInfo = new JSONObject(s);
                    if (jsonObjectCheckUpdateBillingInfo.has("error")) {
                        EventBus.getDefault().post(new NetworkTaskDone(BillingFragment.TAG,false));
                    } else {

                        JSONObject responseObjCheckUpdateBillingInfo = jsonObjectCheckUpdateBillingInfo.getJSONObject("existTempClaim");
                        if(!responseObjCheckUpdateBillingInfo.isNull("existances")){
                            JSONObject e = responseObjCheckUpdateBillingInfo.getJSONObject("existances");

                                // A flag of 1 means an update is already pending, giving false
                                // with the in-progress message; any other value gives true. A null
                                // or missing existances posts nothing.
                                if(e.getString("updateBillingAddress").equals("1")){
                                    EventBus.getDefault().post(new NetworkTaskDone(BillingFragment.TAG,false,R.string.Mod_update_is_being));
                                }
                                else
                                {
                                    EventBus.getDefault().post(new NetworkTaskDone(BillingFragment.TAG,true));
                                }

                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }    ;

        Response.ErrorListener errorResponseCheckUpdateBillingInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network error is only logged; BillingFragment receives no event.
                Logr.d(TAG,"onErrorResponse checkUpdateBillingInfo"+volleyError.getMessage());

            }
        };


        SimpleRequest requestCheckUpdateBillingInfo = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/ExistTempClaim?events=updateBillingAddress&idContract="+contractId,
                manager.getPhpSessId(),manager.getServerId(),successResponseCheckUpdateBillingInfo,errorResponseCheckUpdateBillingInfo);
        return requestCheckUpdateBillingInfo;
    }

    /**
     * Posts the caller's map as form parameters. Volley reads the map through getParams when it
     * builds the body, so changes made to the map after this call and before sending are sent too.
     */
    public static SimpleRequest updateBillingInfo(final Map<String, String> params){

        Response.Listener<String> successResponseUpdateBillingInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse updateBillingInfo"+s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // An error key gives false, and any other parsable body gives true. The broad
                    // catch covers a parse failure, which posts nothing.
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new updateBillingAdress(BillingFragment.TAG, false));
                    } else {
                        EventBus.getDefault().post(new updateBillingAdress(BillingFragment.TAG, true));
                    }
                }catch(Exception e ){
                    e.printStackTrace();
                }
            }




        }    ;

        SimpleRequest requestUpdateBillingInfo = new SimpleRequest(Request.Method.POST,Constants.COMPANY_URL+"/ws/soap/UpdateBillingAddress",
                manager.getPhpSessId(),manager.getServerId(),successResponseUpdateBillingInfo,RequestHandler.errorListener(TAG)){

            @Override
            protected Map<String, String> getParams(){
                return params;

            }
        };
        return requestUpdateBillingInfo;
    }


    /**
     * Posts the caller's map to UpdateProfessionalSituation, using the same pattern as
     * updateBillingInfo. The result goes to the ProfessionFragment tag through
     * updatProfessionInfoTaskDone.
     */
    public static SimpleRequest updateProfessionInfo(final Map<String, String> params){

        Response.Listener<String> successResponseUpdateProfessionInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse updateProfessionInfo"+s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new updatProfessionInfoTaskDone("ProfessionFragment", false));
                    } else {
                        EventBus.getDefault().post(new updatProfessionInfoTaskDone("ProfessionFragment", true));
                    }
                }catch(Exception e ){
                    e.printStackTrace();
                }
            }




        }    ;

        SimpleRequest requestUpdateProfessionInfo = new SimpleRequest(Request.Method.POST,Constants.COMPANY_URL+"/ws/soap/UpdateProfessionalSituation",
                manager.getPhpSessId(),manager.getServerId(),successResponseUpdateProfessionInfo,RequestHandler.errorListener(TAG)){

            @Override
            protected Map<String, String> getParams(){
                return params;

            }
        };
        return requestUpdateProfessionInfo;
    }


    /**
     * Registers a tenant using the caller's form map. Every outcome is posted as a registerUser
     * event tagged with RegistrationFragment.TAG.
     */
    public static SimpleRequest registerUser(final Map<String, String> params, final Context ctx){

        Response.Listener<String> successResponseRegisterUser = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response carries the token and security code, so its body is not logged
                Logr.d(TAG,"onResponsed registerUser");

                // The success event is posted once the token and security code are written to
                // SharedPrefs. If the registerTenant object or either key is missing, the exception
                // is caught before success is posted, and nothing is saved.
                try {
                    JSONObject jsonObjectRegisterUser = new JSONObject(s);
                    if (jsonObjectRegisterUser.has("error")) {
                        JSONObject errorObj = jsonObjectRegisterUser.getJSONObject("error");

                        // Each known error code is compared as a string, ignoring case, and maps
                        // to its own string resource; any other code falls back to the server's
                        // message text. A missing code key throws, and the catch below posts
                        // nothing.
                        if(errorObj.getString("code").equalsIgnoreCase("040"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_40));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("001"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_01));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("050"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_50));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("060"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_60));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("051"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_51));
                        }else if(errorObj.getString("code").equalsIgnoreCase("002"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_02));
                        }else if(errorObj.getString("code").equalsIgnoreCase("010"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_10));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("011"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_11));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("020"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_20));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("022"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_22));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("030"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_30));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("035"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_35));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("041"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_41));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("042"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_42));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("043"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_43));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("044"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_44));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("045"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_45));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("059"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_59));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("065"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_65));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("066"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_66));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("070"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_70));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("080"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_80));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("081"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_81));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("082"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_82));
                        }
                        else if(errorObj.getString("code").equalsIgnoreCase("099"))
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,R.string.Mob_registration_error_code_99));
                        }  else
                        {
                            EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG,false,errorObj.getString("message")));
                        }

                    } else {
                        JSONObject responseObj = jsonObjectRegisterUser.getJSONObject("registerTenant");
                        SharedPrefs.save(ctx,SharedPrefs.TOKEN,responseObj.getString("token"));
                        SharedPrefs.save(ctx,SharedPrefs.SECURITY_CODE,responseObj.getString("securityCode"));
                        EventBus.getDefault().post(new registerUser(RegistrationFragment.TAG, true));

                    }
                }catch(Exception e ){
                    e.printStackTrace();
                }
            }

        }    ;

        SimpleRequest requestRegisterUser = new SimpleRequest(Request.Method.POST,Constants.COMPANY_URL+"/ws/soap/RegisterTenant",
                BraratorManager.getInstance().getPhpSessId(),BraratorManager.getInstance().getServerId(),successResponseRegisterUser,RequestHandler.errorListener(TAG)){

            @Override
            protected Map<String, String> getParams(){
                return params;

            }
        };
        return requestRegisterUser;
    }


    /**
     * Signs in with the login and password in params. On success the session cookie strings and
     * the identity id are kept in BraratorManager before LoginFragment is told; a refusal carries
     * the server's message.
     */
    public static SimpleRequest login(final Map<String, String> params){

        Response.Listener<String> successResponseLogin = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response carries the session, so its body is not logged
                Logr.d(TAG,"onResponse login");

                try {
                    // Login needs no session, so this listener only reads the authenticate object
                    // or the error object.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        // The error message is forwarded as it is. If the message key is missing,
                        // getString throws, and the catch below posts the generic failure instead.
                        EventBus.getDefault().post(new NetworkTaskDone(LoginFragment.TAG, false, jsonObject.getJSONObject("error").getString("message")));
                    } else {
                        JSONObject responseObj = jsonObject.getJSONObject("authenticate");
                        // Both values are stored as cookie fragments ending in "; " so that they
                        // can be joined together; a session value abc becomes PHPSESSID=abc; .
                        manager.setPhpSessId("PHPSESSID=" + responseObj.getString("PHPSESSID") + "; ");
                        manager.setServerId("SERVERID=" + responseObj.getString("SERVERID") + "; ");
                        // All three values are stored before the event is posted, so a subscriber
                        // can build session requests as soon as it is told that login succeeded.
                        manager.setIdentityId(responseObj.getString("identityId"));
                        EventBus.getDefault().post(new NetworkTaskDone(LoginFragment.TAG, true));
                    }
                }catch(JSONException e ){
                    // A parse failure or a missing key gives the generic something-went-wrong
                    // resource rather than a server message.
                    e.printStackTrace();
                    EventBus.getDefault().post(new NetworkTaskDone(LoginFragment.TAG, false, R.string.Mob_something_went_wrong));
                }
            }
        }    ;

        Response.ErrorListener errorResponseLogin = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG,"onErrorResponse login"+volleyError.getMessage());
                EventBus.getDefault().post(new NetworkTaskDone(LoginFragment.TAG, false, R.string.Mob_something_went_wrong));
            }
        };

        // Both session strings are null because no session exists before login; the credentials
        // travel in the POST form returned by getParams.
        SimpleRequest requestLogin = new SimpleRequest(Request.Method.POST,Constants.COMPANY_URL+"/ws/soap/Authenticate",
                null,null,successResponseLogin,errorResponseLogin){

            @Override
            protected Map<String, String> getParams(){
                return params;

            }
        };
        return requestLogin;
    }

    /**
     * Confirms a registration by code. It posts registerUser for RegisterByCodeFragment with true
     * or false and no message, and a parse failure posts nothing.
     */
    public static SimpleRequest registerBYCodeUser(final Map<String, String> params){

        Response.Listener<String> successResponseRegisterBYCodeUser = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG,"onResponse registerBYCodeUser"+s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new registerUser(RegisterByCodeFragment.TAG, false));
                    } else {
                        EventBus.getDefault().post(new registerUser(RegisterByCodeFragment.TAG, true));
                    }
                }catch(Exception e ){
                    e.printStackTrace();
                }

            }


        }    ;

        SimpleRequest requestRegisterBYCodeUser = new SimpleRequest(Request.Method.POST,Constants.COMPANY_URL+"/ws/soap/RegisterValidationTenant",
                BraratorManager.getInstance().getPhpSessId(),BraratorManager.getInstance().getServerId(),successResponseRegisterBYCodeUser,RequestHandler.errorListener(TAG)){

            @Override
            protected Map<String, String> getParams(){
                return params;

            }
        };
        return requestRegisterBYCodeUser;
    }

    /**
     * Sends the quitus form fields with null bitmaps and an empty file map. The event carries the
     * server's error message, or an empty string both on success and when the body cannot be
     * parsed.
     */
    public static MultipartRequest sendQuitus(Map<String, String> params){

        Response.Listener<String> successResponseSendQuitus = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse sendQuitus"+s);
                JSONObject jsonResponse;
                String msg = "";

                try {
                    jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        JSONObject errorObj = jsonResponse.getJSONObject("error");
                        msg = errorObj.getString("message");
                    }

                } catch (JSONException e) {
                        e.printStackTrace();
                    }


                // The tag is the literal ClaimMonitorFragment; this post sits after the try block,
                // so it follows any HTTP success.
                EventBus.getDefault().post(new sendQuitusTaskDone("ClaimMonitorFragment",msg));

            }

        }    ;

        MultipartRequest requestSendQuitus = new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/QuitusClaim", BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(), successResponseSendQuitus,RequestHandler.errorListener(TAG),params,null,new HashMap<String, File>());
        return requestSendQuitus;
    }

    /**
     * Adds a follow-up, with attachments, to a claim. The result is posted as NetworkTaskDone
     * tagged ClaimMonitorFragment, and a parse failure posts nothing.
     */
    public static MultipartRequest sendClaimFollow(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files){

        Response.Listener<String> successResponseSendClaimFollow = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse sendClaimFollow"+s);
                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        EventBus.getDefault().post(new NetworkTaskDone("ClaimMonitorFragment", false));
                    } else {
                        EventBus.getDefault().post(new NetworkTaskDone("ClaimMonitorFragment", true));
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }    ;

        MultipartRequest requestSendClaimFollow = new MultipartRequest(Constants.COMPANY_URL+"/ws/soap/AddFollow", BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(), successResponseSendClaimFollow,RequestHandler.errorListener(TAG),params,bitmaps,files);
        return requestSendClaimFollow;
    }

    /**
     * Checks whether a professional situation update is pending. Unlike the occupant and billing
     * checks, true here means a pending update: a flag of 1 posts updatProfessionInfoTaskDone with
     * true, and any other value posts false. A server error or a network error posts
     * NetworkTaskDone with false.
     */
    public static SimpleRequest checkUpdateProfession(String contractId){

        Response.Listener<String> successResponseCheckUpdateProfession = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse checkUpdateProfession"+s);
                JSONObject jsonObjectCheckUpdateProfession;
                try {
                    jsonObjectCheckUpdateProfession = new JSONObject(s);
                    if (jsonObjectCheckUpdateProfession.has("error")) {
                        EventBus.getDefault().post(new NetworkTaskDone("ProfessionFragment",false));
                    } else {

                        JSONObject responseObj = jsonObjectCheckUpdateProfession.getJSONObject("existTempClaim");
                        if(!responseObj.isNull("existances")){
                            JSONObject e = responseObj.getJSONObject("existances");
                            if(e.getString("updateProfessionalSituation").equals("1")){
                                EventBus.getDefault().post(new updatProfessionInfoTaskDone("ProfessionFragment",true));
                            }
                            else
                            {
                                EventBus.getDefault().post(new updatProfessionInfoTaskDone("ProfessionFragment",false));
                            }

                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }    ;

        Response.ErrorListener errorResponseCheckUpdateProfession = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logr.d(TAG,"onErrorResponse checkUpdateProfession"+volleyError.getMessage());
                EventBus.getDefault().post(new NetworkTaskDone("ProfessionFragment",false));

            }
        };


        SimpleRequest requestCheckUpdateProfession = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/ExistTempClaim?events=updateProfessionalSituation&idContract="+contractId,
                manager.getPhpSessId(),manager.getServerId(),successResponseCheckUpdateProfession,errorResponseCheckUpdateProfession);
        return requestCheckUpdateProfession;
    }

    /**
     * Checks whether a contact update is pending. A flag of 1 posts updateUserInfoTaskDone with
     * true for UserCoordonneesFragment, and any other value posts false. A server error posts
     * under MesOccupantFragment's tag, and a network error only logs.
     */
    public static SimpleRequest checkUpdateContactInfo(String contractId){

        Response.Listener<String> successResponseCheckUpdateContactInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse checkUpdateContactInfo"+s);
                JSONObject jsonObjectCheckUpdateContactInfo;
                try {
                    jsonObjectCheckUpdateContactInfo = new JSONObject(s);
                    if (jsonObjectCheckUpdateContactInfo.has("error")) {
                        EventBus.getDefault().post(new NetworkTaskDone(MesOccupantFragment.TAG,false));
                    } else {

                        JSONObject responseObjCheckUpdateContactInfo = jsonObjectCheckUpdateContactInfo.getJSONObject("existTempClaim");
                        if(!responseObjCheckUpdateContactInfo.isNull("existances")){
                            JSONObject e = responseObjCheckUpdateContactInfo.getJSONObject("existances");

                            if(e.getString("updateContact").equals("1")){
                                EventBus.getDefault().post(new updateUserInfoTaskDone(UserCoordonneesFragment.TAG,true));
                            }
                            else
                            {
                                EventBus.getDefault().post(new updateUserInfoTaskDone(UserCoordonneesFragment.TAG,false));
                            }

                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }    ;

        Response.ErrorListener errorResponseCheckUpdateContactInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logr.d(TAG,"onErrorResponse checkUpdateContactInfo"+volleyError.getMessage());

            }
        };


        SimpleRequest requestCheckUpdateContactInfo = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/ExistTempClaim?events=updateContact&idContract="+contractId,
                manager.getPhpSessId(),manager.getServerId(),successResponseCheckUpdateContactInfo,errorResponseCheckUpdateContactInfo);
        return requestCheckUpdateContactInfo;
    }

    /**
     * Listener for claim attachment downloads. It is public so that a request built elsewhere can
     * use it. The file name the server returns decides whether the data is saved as an image or a
     * PDF, and every event is tagged ClaimMonitorFragment.
     */
    public static Response.Listener<String> SuccessResponseForDownloadingAttachements( final String terms , final Context ctx) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectAttachements = new JSONObject(response);
                    if (jsonObjectAttachements.has("error")) {
                        JSONObject errorObj = jsonObjectAttachements.getJSONObject("error");
                        Log.e("errorObj_Insurance",""+errorObj);
                        String msg = jsonObjectAttachements.getJSONObject("error").getString("message");
                        Log.e("msg_Insurance",""+msg);
                        // A server error posts the fixed text Error rather than the server
                        // message; the message is only logged.
                        EventBus.getDefault().post(new DownloadTaskDone("ClaimMonitorFragment","Error"));
                    } else {

                        JSONObject succesObjAttachements = jsonObjectAttachements.getJSONObject("getFileData");
                        Log.e("succesObjAttachements",""+succesObjAttachements);
                        String namePdfImg = succesObjAttachements.getString("name");
                        Log.i("namePdfImg",""+namePdfImg);

                        // Last four characters of the name decide whether it is saved as an image or a PDF
                        String last3NamePdfImg =  namePdfImg.substring(namePdfImg.length() - 4);
                        Log.i("last3NamePdfImg",""+ last3NamePdfImg);
                        // Examples: photo.jpg gives .jpg and scan.jpeg gives jpeg, so both are
                        // saved as Attachements plus terms plus .jpg through ImageDownloadHelper,
                        // and a .png also gets the .jpg name. The match is case-sensitive, and the
                        // name needs at least four characters for the substring call.
                        if(last3NamePdfImg.equals("jpeg") || last3NamePdfImg.equals("png")||last3NamePdfImg.equals(".png")||last3NamePdfImg.equals(".jpg")){

                                // Writes the static fileName, which is shared with every other
                                // attachment listener.
                                fileName=  "Attachements"+terms+".jpg";

                                Log.i("last3NameImg",""+ fileName);
                                ImageDownloadHelper.base64DecodePdf(ctx, fileName, succesObjAttachements.getString("data"));
                                EventBus.getDefault().post(new DownloadTaskDone("ClaimMonitorFragment","Success"));

                        } else  if(last3NamePdfImg.equals(".pdf")){

                                fileName= "Attachements"+terms+".pdf";
                                Log.i("last3NamePdf",""+fileName);
                                FileHelper.base64DecodePdf(ctx, fileName, succesObjAttachements.getString("data"));
                                EventBus.getDefault().post(new DownloadTaskDone("ClaimMonitorFragment","Success"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Checks whether an insurance update is pending. A flag of 1 posts updateInsuranceInfoTaskDone
     * with true for AssuranceFragment, and any other value posts false. A server error posts
     * NetworkTaskDone under MesOccupantFragment's tag, and a network error only logs.
     */
    public static SimpleRequest checkUpdateInsurance(String contractId){

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG,"onResponse"+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new NetworkTaskDone(MesOccupantFragment.TAG,false));
                    } else {

                        JSONObject responseObj = jsonObject.getJSONObject("existTempClaim");
                        if(!responseObj.isNull("existances")){
                            JSONObject e = responseObj.getJSONObject("existances");

                            if(e.getString("updateInsurance").equals("1")){
                                EventBus.getDefault().post(new updateInsuranceInfoTaskDone("AssuranceFragment",true));
                            }
                            else
                            {
                                EventBus.getDefault().post(new updateInsuranceInfoTaskDone("AssuranceFragment",false));
                            }

                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }    ;

        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logr.d(TAG,"onErrorResponse"+volleyError.getMessage());

            }
        };


        SimpleRequest request = new SimpleRequest(Request.Method.GET,Constants.COMPANY_URL+"/ws/soap/ExistTempClaim?events=updateInsurance&idContract="+contractId,
                manager.getPhpSessId(),manager.getServerId(),successResponse,errorResponse);
        return request;
    }

    /**
     * Listener for a notice file download. The name is fixed when the listener is created, so
     * terms 12 gives Avis d'échéance_12.pdf. The base64 data under getFileData goes to FileHelper
     * before Success is posted, and a server error posts its message.
     */
    public static Response.Listener<String> SuccessResponseForDownloadingGetFiledata( final String terms , final Context ctx) {
        final String  fileName= "Avis d'échéance_"+terms+".pdf";
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("error")) {
                        Log.i("responseresponse error",response);
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new DownloadTaskDone(errorObj.getString("message")));
                    } else {

                        JSONObject succesObj = jsonObject.getJSONObject("getFileData");
                        Log.i("succesObj",""+succesObj);
                        FileHelper.base64DecodePdf(ctx, fileName, succesObj.getString("data"));
                        EventBus.getDefault().post(new DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Listener for a follow-up image download. The data is saved as ImageFollowAttachement plus
     * terms plus .jpg through ImageDownloadHelper, and the name is logged once, when the listener
     * is created. A server error posts its message, and a parse failure posts nothing.
     */
    public static Response.Listener<String> SuccessResponseForDownloadingImageFollowAttachement( final String terms , final Context ctx) {
        final String  fileName= "ImageFollowAttachement"+terms+".jpg";
        Log.i("succesObj fileName",""+fileName);
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("error")) {
                        Log.i("responseresponse error",response);
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new DownloadTaskDone(errorObj.getString("message")));
                    } else {

                        JSONObject succesObj = jsonObject.getJSONObject("getFileData");
                        Log.i("succesObj SuccessResponseForDownloadingImageFollowAttachement",""+succesObj);
                        ImageDownloadHelper.base64DecodePdf(ctx, fileName, succesObj.getString("data"));
                        EventBus.getDefault().post(new DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
