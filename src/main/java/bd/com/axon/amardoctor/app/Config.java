/*
 * Holds only compile-time constants: three base links, relative endpoint paths grouped by feature,
 * hotline numbers, notification ids and a few key strings. Nothing is computed or instantiated;
 * every member is public static final, so other code reads the values directly and changing one
 * changes every caller at once. The paths come in two styles, script names ending in .php and
 * extensionless client/ routes, and none of them starts with a slash.
 */
package bd.com.axon.amardoctor.app;

public class Config {
    /**
     * BACKEND_TO_APP_LINK and BACKEND_TO_APP_LINK2 end without a slash, while
     * USER_DATA_TRANSFER_LINK ends with one, so these three bases cannot be swapped for one
     * another when a relative path is appended.
     */
    public static final String BACKEND_TO_APP_LINK = "https://www.clinic-app.example/app";
    public static final String BACKEND_TO_APP_LINK2 = "https://www.clinic-app.example/ad";
    public static final String USER_DATA_TRANSFER_LINK = "https://www.clinic-app.example/clinic_app/";
    /**
     * The blood and chat paths name .php scripts directly, unlike the client/ routes further down,
     * which carry no extension.
     */
    public static final String PathDonorList = "blood/bloodDonorList.php";
    public static final String PathBloodDemand = "blood/bloodDemand.php";
    public static final String PathRequestAccept = "blood/bloodAccept.php";
    public static final String PathStatusUpdate = "blood/bloodStatusUpdate.php";
    public static final String PathSendBloodHistory = "blood/bloodSendHistory.php";
    public static final String PathGetBloodHistory = "blood/bloodGetHistory.php";

    /**
     * Each health tracker follows the same triple: a base path to read records, the base plus /add
     * to create one and the base plus /update to change one, so renaming a base means editing all
     * three lines together.
     */
    public static final String PathGetDiabetes = "client/diabetes";
    public static final String PathSaveDiabetes = "client/diabetes/add";
    public static final String PathUpdateDiabetes = "client/diabetes/update";

    public static final String PathGetBabyWeight = "client/babyWeight";
    public static final String PathSaveBabyWeight = "client/babyWeight/add";
    public static final String PathUpdateBabyWeight = "client/babyWeight/update";

    public static final String PathGetPeriod = "client/period";
    public static final String PathSavePeriod = "client/period/add";
    public static final String PathUpdatePeriod = "client/period/update";

    public static final String PathGetBP = "client/bloodPressure";
    public static final String PathSaveBP = "client/bloodPressure/add";
    public static final String PathUpdateBP = "client/bloodPressure/update";

    public static final String PathGetWeight = "client/weight";
    public static final String PathSaveWeight = "client/weight/add";
    public static final String PathUpdateWeight = "client/weight/update";


    public static final String PathGetQuestions = "getQuestions.php";
    public static final String PathSendReply = "appchat/reply-client.php";
    public static final String PathNewQuestion = "appchat/chat-start.php";
    public static final String PathQuestionDetail = "appchat/question-detail.php";
    public static final String PathQuestionSendHistory = "appchat/question-send-history.php";
    public static final String PathGetMedicine = "client/drugndevice";
    public static final String PathGetTest = "client/labs";
    /**
     * Search variants extend a base path by a suffix: /nearby for labs, hospitals, doctors,
     * special and emergency services, /keyword for lab and doctor name searches and /bylab for
     * doctors only.
     */
    public static final String PathGetTestNearBy = "client/labs/nearby";
    public static final String PathGetLabByName = "client/labs/keyword";
    public static final String PathGetOperation = "client/hospitals";
    public static final String PathGetOperationNearBy = "client/hospitals/nearby";
    public static final String PathGetDoctor = "client/doctors";
    public static final String PathGetDoctorNearby = "client/doctors/nearby";
    public static final String PathGetDoctorLab = "client/doctors/bylab";
    public static final String PathGetDoctorByName = "client/doctors/keyword";
    public static final String PathGetSpecialService = "client/specialService";
    public static final String PathGetSpecialServiceNearBy = "client/specialService/nearby";
    public static final String PathGetEmergencyService = "client/emergency";
    public static final String PathGetEmergencyServiceNearBy = "client/emergency/nearby";

    public static final String PathGetProfile = "client/profile";
    public static final String PathUpdateProfile = "client/profile/update";
    /**
     * final fixes only the array reference; because Java arrays are mutable, any caller can still
     * overwrite an element, and every reader would then see the changed number.
     */
    public static final String[] HOT_LINE = {"+88 01700-000001","+88 02-0000002"};
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final String PathGetForeign = "client/foreign";
    public static final String PathGetCode = "client/user/newCode";
    public static final String PathVerification = "client/user/verify";
    public static final String PathGetBook = "client/medical/books";
    public static final String PathGetBlogByCategory = "client/blog/byCategory";
    public static final String PathGetBlogById = "client/blog/byId";

    public static final String PathGetReview = "client/reviews";
    public static final String PathSetReview = "client/review/add";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    /**
     * Kept distinct from NOTIFICATION_ID because Android's NotificationManager replaces a shown
     * notification when another is posted with the same id, so equal values would make one
     * overwrite the other.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";
    public static final String PUSH_NOTIFICATION = "pushNotification";

}
