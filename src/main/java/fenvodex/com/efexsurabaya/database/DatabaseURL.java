package fenvodex.com.efexsurabaya.database;

/**
 * Define the urls used for statement
 */
public class DatabaseURL {

    // GCM app ID
    public static final String gcmAppID = "YOUR_GCM_SENDER_ID";

    //String Start
    public static final String urlStart = "https://app.school.example/";

    //================================================================
    //1. LOGIN
    public static final String loginURL = "api/user/login";

    //2. REGISTER
    public static final String registerURL = "api/user/register";

    //3. GET VA INFO
    public static final String getVAInfoURL = "api/user/register/info";

    //4. SAVE GCM
    public static final String saveGCMIDURL = "api/user/gcm";

    //5. SAVE GCM MULTIPLE
    public static final String saveMultipleGCMIDURL = "api/user/multiple/gcm";

    //6. REMOVE GCM
    public static final String removeGCMIDURL = "api/user/remove/gcm";

    //7. CHANGE PASSWORD
    public static final String changePasswordURL = "api/user/changepassword";

    //8. GET SELECTED STUDENT CLASSES
    public static final String getClassesURL = "api/user/classes/";

    //9. DOWNLOAD CLASS SCHEDULES
    public static final String downloadScheduleURL = "api/schedules/download/";

    //10. GET USER MESSAGES
    public static final String getMessagesURL = "api/messages/get/";

    //11. User Delete Messsage
    public static final String userDeleteMessageURL = "api/messages/delete";

    //12. USER SEND MESSAGE
    public static final String userSendMessageURL = "api/messages/send";

    //13. GET NEWSLETTER
    public static final String downloadNewsletterURL = "api/newsletter/download";

    //14. GET CLASS SCHEDULES
    public static final String getClassSchedulesURL = "api/class/schedules/";

    //15. DOWNLOAD SCHEDULE IN THE CLASS
    public static final String downloadClassScheduleURL = "api/schedules/downloadfromclass/";

    //16. GET ACADEMIC CALENDAR
    public static final String getAcademicCalendarURL = "api/academic/calendar";

    //17. DOWNLOAD GRADE REPORT
    public static final String downloadGradeReportURL = "api/reports/download/";

    //18. SEND MESSAGE
    public static final String sendMessageURL = "api/sendmessage/post";

    //19. GET NEWS
    public static final String getNewsURL = "api/news/view";

    //20. GET NEWS DETAIL
    public static final String getNewsDetailURL = "api/news/detail/";

    //21. MARK AS READ
    public static final String markAsReadURL = "api/messages/markasread";

    //22. GET PAYMENT CONFIRMATION
    public static final String getPaymentConfirmationURL = "api/paymentconfirmation/get/";

    //23. UPLOAD PAYMENT CONFIRMATION
    public static final String uploadPaymentConfirmationURL = "api/paymentconfirmation/upload";

    //24. GET USER PAYMENTS
    public static final String getUserPaymentsURL = "api/user/payments";

    //25. CHECK UNREAD MESSAGE
    public static final String checkUnreadURL = "api/messages/checkunread";

    //26. GET GRADE REPORTS
    public static final String getGradeReportsURL = "api/reports/get/";

    //27. GET FAQS
    public static final String getFAQSURL = "api/faqs/view";

}
