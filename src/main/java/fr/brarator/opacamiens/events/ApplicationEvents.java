/*
 * Holds small result and navigation message types as static nested classes, and the outer class is
 * never instantiated. Each nested type stores its constructor arguments in public fields and has
 * no behaviour of its own. Any field a constructor does not set keeps the Java default: null for
 * strings and boxed Booleans, false for boolean, 0 for int. Readers must therefore know which
 * constructor built an instance before trusting a field.
 */
package fr.brarator.opacamiens.events;

import android.support.v4.app.Fragment;

import fr.brarator.opacamiens.models.FragmentTrasitionModel;

import java.util.List;

public class ApplicationEvents {
    /**
     * Throwing here, rather than leaving the constructor empty, makes even a reflective call fail,
     * so the class works only as a namespace.
     */
    private ApplicationEvents() {
        throw new IllegalStateException("ApplicationEvents");
    }

    public static class updateInsuranceInfoTaskDone {
        public String destination;
        public boolean success;

        public updateInsuranceInfoTaskDone(String destination, boolean success) {
            this.success = success;
            this.destination = destination;
        }
    }

    /**
     * Has no fields, so its type alone is the whole message.
     */
    public static class goToDashboard {
    }

    public static class sendQuitusTaskDone {
        public String destination;
        public String msg;

        public sendQuitusTaskDone(String destination, String msg) {
            this.destination = destination;
            this.msg = msg;
        }
    }

    /**
     * get contacts task done
     */
    public static class getContactsTaskDone {

    }

    /**
     * Each constructor sets at most one of msg and rscMsg. The other keeps null or 0, so a reader
     * has to check which one is present.
     */
    public static class registerUser {
        public boolean success;
        public String destination;
        public String msg;
        public int rscMsg;

        public registerUser(String destination, boolean success) {
            this.success = success;
            this.destination = destination;
        }

        public registerUser(String destination, boolean success, int msg) {
            this.success = success;
            this.destination = destination;
            this.rscMsg = msg;
        }

        public registerUser(String destination, boolean success, String s) {
            this.success = success;
            this.destination = destination;
            this.msg = s;
        }



    }

    /**
     * addclaim Task Done
     */
    public static class addClaimTaskDone {
        /**
         * Boxed Boolean, unlike the primitive flags elsewhere, so status may be null if the caller
         * passes null.
         */
        public Boolean status;
        public String msg;

        /**
         * The message comes first here and the status second, the reverse of the
         * destination-then-flag order used by the sibling types.
         */
        public addClaimTaskDone(String s, Boolean status) {
            this.status = status;
            msg = s;
        }
    }

    /**
     * get pending Claims task done
     */
    public static class gettingPendingClaimsTaskDone {

    }

    /**
     * get pending Claims history task done
     */
    public static class gettingPendingClaimsHistoryTaskDone {

    }


    /**
     * get Current payement task done
     */
    public static final class getCurrentPaymentTaskDone {
        /**
         * Both values are kept as strings exactly as the caller supplies them, with no parsing.
         */
        public String currentPayment;
        public String Amount;

        public getCurrentPaymentTaskDone(String currentPayment, String amount) {
            this.Amount = amount;
            this.currentPayment = currentPayment;
        }
    }


    /**
     * update Billing Adress
     */
    public static class updateBillingAdress {

        public String destination;
        public boolean success;

        public updateBillingAdress(String destination, boolean success) {
            this.success = success;
            this.destination = destination;

        }
    }


    /**
     * update User's Pic Task Done
     */
    public static class updateUserPicTaskDone {
        public String msg;

        public updateUserPicTaskDone(String s) {
            msg = s;
        }
    }

    /**
     * update Profession infos Task Done
     */
    public static class updatProfessionInfoTaskDone {

        public String destination;
        public boolean success;

        public updatProfessionInfoTaskDone(String destination, boolean success) {
            this.success = success;
            this.destination = destination;
        }

    }

    /**
     * update User's infos Task Done
     */
    public static class updateUserInfoTaskDone {

        public String destination;
        public boolean success;

        public updateUserInfoTaskDone(String destination, boolean success) {
            this.success = success;
            this.destination = destination;
        }

    }

    public static class addOccupantTaskDone {
        public String destination;
        public String msg;

        public addOccupantTaskDone(String destination, String msg) {
            this.destination = destination;
            this.msg = msg;
        }

    }

    public static class DownloadTaskDone {
        public String msg;
        public String destination;

        /**
         * Leaves destination null. Code that compares destinations must allow for that when this
         * constructor is used.
         */
        public DownloadTaskDone(String s) {
            msg = s;
        }

        public DownloadTaskDone(String destination, String s) {
            msg = s;
            this.destination = destination;
        }
    }

    /**
     * How fields default depends on the constructor. new NetworkTaskDone("x") gives success false,
     * msg null and rscMsg 0, while new NetworkTaskDone("x", true) gives msg "".
     */
    public static final class NetworkTaskDone {

        public boolean success;
        public String destination;
        public String msg;
        public int rscMsg;

        /**
         * Sets destination to an empty string rather than null, so it can be compared without a
         * null check.
         */
        public NetworkTaskDone() {
            destination = "";
        }

        public NetworkTaskDone(String destination) {
            this.destination = destination;
        }

        /**
         * Sets msg to "" instead of leaving it null, so readers of this variant can use msg
         * directly.
         */
        public NetworkTaskDone(String destination, boolean success) {
            this.destination = destination;
            this.success = success;
            this.msg = "";
        }

        public NetworkTaskDone(String destination, boolean success, String msg) {
            this.destination = destination;
            this.success = success;
            this.msg = msg;
        }

        /**
         * The resource-id variant leaves msg null; only rscMsg carries the message.
         */
        public NetworkTaskDone(String destination, boolean success, int rscMsg) {
            this.destination = destination;
            this.success = success;
            this.rscMsg = rscMsg;
        }

    }

    /**
     * Both constructors leave msg non-null. status is a boxed Boolean and can still be null if
     * passed as null.
     */
    public static final class NetworkTaskStatus {
        public String destination;
        public Boolean status;
        public String msg;

        public NetworkTaskStatus(String destination, Boolean status) {
            this.status = status;
            this.destination = destination;
            this.msg = "";
        }

        public NetworkTaskStatus(String destination, Boolean status, String msg) {
            this.status = status;
            this.destination = destination;
            this.msg = msg;
        }

    }



    public static final class ChangeFragmentWithTransition {
        public Fragment fragment;
        public List<FragmentTrasitionModel> transitions;

        /**
         * Stores the caller's list reference as given. Later changes the caller makes to that list
         * show through this event.
         */
        public ChangeFragmentWithTransition(Fragment f, List<FragmentTrasitionModel> transitions) {
            this.fragment = f;
            this.transitions = transitions;
        }

    }

    public static final class ChangeFragment {
        public Fragment fragment;


        public ChangeFragment(Fragment f) {
            this.fragment = f;
        }


    }

    public static final class ChangeTabTitle {
        public int title;


        /**
         * The title is held as an int, not as text.
         */
        public ChangeTabTitle(int title) {
            this.title = title;
        }


    }
}
