/*
 * Gathers the app's shared constants in one place: string keys, broadcast action names and small
 * integer codes, all static, so callers reach them without an instance. Keys such as RECORD_PATH
 * or GOAL_ID hold their own field name as the value, so a search for either form finds both the
 * definition and its uses.
 */
package com.sydanex.tech.testbest.constant;

public class Constant {
    public static final String PROJECT_NAME = "testbestielts";
    public static final String RECORD_PATH = "RECORD_PATH";

    public static final String STUDY_ENTITY = "STUDY_ENTITY";
    public static final String STUDY_GOAL = "STUDY_GOAL";
    public static final String TEST_CATEGORY_ENTITY = "TEST_CATEGORY_ENTITY";

    public static final String PRACTICE_TEST = "PRACTICE_TEST";
    public static final String READING_INDEX = "READING_INDEX";
    public static final String READING_CURRENTINDEX = "READING_CURRENTINDEX";
    public static final String LISTENING_INDEX = "LISTENING_INDEX";
    public static final String WRITING_INDEX = "WRITING_INDEX";
    public static final String SPEAKING_INDEX = "SPEAKING_INDEX";

    public static final String QUESTION_GRADED = "QUESTION_GRADED";
    public static final String TEST_GRADED = "TEST_GRADED";
    public static final String TEST_COMPLETE_TYPE = "TEST_COMPLETE_TYPE";
    public static final String TEST_CATEGORY_TYPE = "TEST_CATEGORY_TYPE";
    public static final String ADD_GOAL_SCORE = "ADD_GOAL_SCORE";
    public static final String ADD_GOAL_TYPE = "ADD_GOAL_TYPE";
    /**
     * Codes for the ADD_GOAL_TYPE key: 1 for add and 2 for edit, so a value of 0 matches neither.
     */
    public static final int ADD_GOAL_TYPE_ADD = 1;
    public static final int ADD_GOAL_TYPE_EDIT = 2;
    public static final String ADD_GOAL_TEST_TYPE = "ADD_GOAL_TEST_TYPE";
    public static final String GOAL_SECTION = "GOAL_SECTION";
    public static final String GOAL_SCORE = "GOAL_SCORE";
    public static final String GOAL_IS_EDIT = "GOAL_IS_EDIT";
    public static final String EDIT_GOAL_IS_DELETE = "EDIT_GOAL_IS_DELETE";
    public static final String GOAL_ID = "GOAL_ID";
    public static final String EDIT_GOAL_INDEX = "EDIT_GOAL_INDEX";

    public static final String GRADED_QUESTION_FROM_TYPE = "GRADED_QUESTION_FROM_TYPE";
    /**
     * The two from-type codes are 1 and 17; a new code should differ from both so that comparisons
     * against them stay unambiguous.
     */
    public static final int GRADED_QUESTION_FROM_TYPE_HISTORY = 1;
    public static final String GRADED_QUESTION_GRADE_ID = "GRADED_QUESTION_GRADE_ID";
    public static final int GRADED_QUESTION_FROM_TYPE_GRADED = 17;

    public static final String EXTENDED_DATA_PROGRESS = "EXTENDED_DATA_PROGRESS";
    public static final String EXTENDED_DATA_TOTAL = "EXTENDED_DATA_TOTAL";
    public static final String EXTENDED_DATA_STATUS = "EXTENDED_DATA_STATUS";
    public static final String EXTENDED_DATA_TIME = "EXTENDED_DATA_TIME";
    public static final String EXTENDED_DATA_COMPUT_TIME_TYPE = "EXTENDED_DATA_COMPUT_TIME_TYPE";

    /**
     * Payment states 0, 1 and 2; because 0 is Java's default for an int field, an unset field of
     * that kind reads as PAYMENT_NONE.
     */
    public static final int PAYMENT_NONE = 0;
    public static final int PAYMENT_DONE = 1;
    public static final int HAS_BALANCE = 2;

    /**
     * Broadcast actions carry the package prefix, unlike the bare keys above, which keeps them
     * apart from action names that use other prefixes.
     */
    public static final String BROADCAST_ACTION_TEST_TIME = "com.sydanex.tech.testbest.BROADCAST_TEST_TIME";
    public static final String BROADCAST_ACTION_UPLOAD = "com.sydanex.tech.testbest.BROADCAST_UPLOAD";

    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    public static final String ACCESS_CODE = "ACCESS_CODE";

    /**
     * Upload states run from 1 to 8 in declaration order, with COMPLETE at 7 and FAILURE at 8, so
     * a check such as state >= 7 would match both end states.
     */
    public static final int STATE_ACTION_UPLOAD_STARTED = 1;
    public static final int STATE_ACTION_UPLOAD_W_S_FILE_STARTED = 2;
    public static final int STATE_ACTION_UPLOAD_W_S_FILE_PROGRESS = 3;
    public static final int STATE_ACTION_UPLOAD_W_S_FILE_SUCCESS = 4;
    public static final int STATE_ACTION_UPLOAD_R_L_W_S_STARTED = 5;
    public static final int STATE_ACTION_UPLOAD_R_L_W_S_SUCCESS = 6;
    public static final int STATE_ACTION_UPLOAD_COMPLETE = 7;
    public static final int STATE_ACTION_UPLOAD_FAILURE = 8;

    /**
     * The codes run 1 to 4 as reading, listening, speaking, writing, while the index keys above
     * list writing before speaking, so don't derive one order from the other.
     */
    public static final int TYPE_READING = 1;
    public static final int TYPE_LISTENING = 2;
    public static final int TYPE_SPEAKING = 3;
    public static final int TYPE_WRITING = 4;

    /**
     * These two are not final, so they are not compile-time constants: they cannot serve as switch
     * case labels, and their values can be reassigned at run time.
     */
    public static int SCORE_OVERALL_ON_A_TEST = 1;
    public static int SCORE_ON_A_SECTION = 2;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Values 1 and 2 recur in other groups here, so a stored int has meaning only alongside the
     * group it came from.
     */
    public static final int SPAN_CLICK_TYPE_SCORE = 1;
    public static final int SPAN_CLICK_TYPE_CATEGORY = 2;
    /**
     * A mutable flag that starts as true; unlike the final fields, code can change it while the
     * app runs.
     */
    public static boolean USE_DNS_POD = true;

    /**
     * A nested holder of three lowercase, prefixed keys, reached as
     * Constant.ShowMsgActivity.STitle and so on.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }
}
