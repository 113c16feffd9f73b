/*
 * Dashboard screen that shows the user's grading counters, study goals and a suggested-focus
 * panel, and links out to the other study screens. On every resume it asks MainPresenter to load
 * the user dashboard, and the IMainView callback initializeDatas then fills the counters and
 * refreshes the goal list, whose items the presenter holds and hands out by position. All clicks
 * go through one onClick switch that logs a Flurry event and starts the target screen through
 * ActivityHelper. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * forwarding goal-change events to the presenter. An "ad" extra in the launching intent shows an
 * image dialog once per activity instance.
 */
package com.sydanex.tech.testbest.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.BaseAdapter;
import com.sydanex.tech.testbest.adapter.MyGoalListAdapter;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.ADEntity;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.entity.UserDashBoardEntity;
import com.sydanex.tech.testbest.event.OnStudyGoalEvent;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.MainPresenter;
import com.sydanex.tech.testbest.view.IMainView;
import com.sydanex.tech.testbest.widget.SuggestedLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity<MainPresenter> implements IMainView, View.OnClickListener {

    private LinearLayout mStudyLayout;
    /**
     * Holds the dashboard content, which stays hidden until initializeDatas makes it visible.
     */
    private LinearLayout mContenLayout;
    /**
     * Reads its rows through mPresenter, so the list and getItem(position) in the click listener
     * see the same goal data.
     */
    private MyGoalListAdapter goalListAdapter;
    private RecyclerView mRecyclerView;
    private Button mAddGoalBtn;
    private TextView mGradedQuestions,mGradedTests,mWaitingGrading,mViewHistory,mPracticeHistory;
    /**
     * Shows the suggested section from the dashboard data; its start button's tag is read back in
     * onClick.
     */
    private SuggestedLayout mSuggestedLayout;
    private Button mSuggestedStartBtn;
    private View line_1,line_2,line_3,line_4,line_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to the destroyed activity and keeps delivering OnStudyGoalEvent to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPresenter() {
       // initView passes mPresenter to the goal adapter, so this must have run before initView for
       // the adapter to get a non-null presenter.
       mPresenter=new MainPresenter(this,this);
    }

    @Override
    protected void initView() {
        showTitleBar(false,true,true);
        mCenterTitle.setText(getString(R.string.main_title));
        // The right title button opens settings; its click is the title_bar_right_btn case in
        // onClick.
        mRightBtn.setImageResource(R.mipmap.setting);
        mStudyLayout= (LinearLayout) findViewById(R.id.main_go_to_study);
        mContenLayout= (LinearLayout) findViewById(R.id.main_content_layout);
        mRecyclerView= (RecyclerView) findViewById(R.id.main_recyclerview);
        mAddGoalBtn= (Button) findViewById(R.id.main_add_goal);
        mGradedQuestions= (TextView) findViewById(R.id.main_graded_questions_layout);
        mGradedTests=(TextView) findViewById(R.id.main_graded_test_layout);
        mWaitingGrading= (TextView) findViewById(R.id.main_grading_tests_and_questions_label);
        mViewHistory=(TextView) findViewById(R.id.main_view_test_history);
        mPracticeHistory=(TextView) findViewById(R.id.main_view_practise_history);
        mSuggestedLayout= (SuggestedLayout) findViewById(R.id.main_focus_layout);
        goalListAdapter=new MyGoalListAdapter(this,mPresenter,this);
        // Vertical list with a divider between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(goalListAdapter);
        mSuggestedStartBtn= (Button) findViewById(R.id.suggested_start_button);
        line_1=findViewById(R.id.line_1);
        line_2=findViewById(R.id.line_2);
        line_3=findViewById(R.id.line_3);
        line_4=findViewById(R.id.line_4);
        line_5=findViewById(R.id.line_5);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
       super.onStart();

    }

    @Override
    protected void onResume() {
        // The dashboard is reloaded on every resume, so coming back from a goal, study or grading
        // screen shows fresh counts.
        super.onResume();
        List<String> premissions=new ArrayList<String>(2);
        premissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        premissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!(premissionIsGrant(premissions))){
            mPresenter.loadUserDashBoard();
            }else{
            mPresenter.loadUserDashBoard();
        }

    }

    @Override
    protected void onRequestPermissionsSuccess() {
        // Permission grant also triggers a dashboard load.
        mPresenter.loadUserDashBoard();
    }

    @Override
    protected void onRequestPermissionsReject() {
        // Refusing the requested permissions closes the dashboard.
        finish();
    }

    @Override
    protected void initListener() {
        mRightBtn.setOnClickListener(this);
        mStudyLayout.setOnClickListener(this);
        mGradedQuestions.setOnClickListener(this);
        mGradedTests.setOnClickListener(this);
        mViewHistory.setOnClickListener(this);
        mAddGoalBtn.setOnClickListener(this);
        mSuggestedStartBtn.setOnClickListener(this);
        mPracticeHistory.setOnClickListener(this);
        // The promotion entry is looked up here only, with no field, since only its click matters.
        findViewById(R.id.main_go_to_promotion).setOnClickListener(this);
        goalListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                                   @Override
                                                   public void onItemClicked(int position) {
                                                       // Takes the goal from the presenter at the clicked
                                                       // row, then opens the edit screen with
                                                       // REQUEST_EDIT_GOAL_CODE and the same position,
                                                       // which onActivityResult matches when the edit
                                                       // screen returns.
                                                       StudyGoalEntity goalEntity = mPresenter.getItem(position);

                                                       Map<String, String> map = new HashMap<String, String>();
                                                       map.put("position", String.valueOf(position));
                                                       FlurryAgent.logEvent("click_page_dashborad_edit_goal", map);
                                                       ActivityHelper.startAddGaolActivityFinal(MainActivity.this, Constant.ADD_GOAL_TYPE_EDIT, goalEntity, ActivityHelper.REQUEST_EDIT_GOAL_CODE, ActivityHelper.GOAL_TITLE_TYPE_EDIT, position);
                                                   }

                                               });
        }

    @Override
    public void  notifyDataSetChanged(){
        goalListAdapter.notifyDataSetChanged();
    }

    @Override
    public void initializeDatas(UserDashBoardEntity data) {
        // Hides the loading indicator before filling in the screen.
        dismissLoading();
        // The launching intent may carry a serialized ADEntity under "ad"; showDialog's isShowad
        // flag keeps the reloads on each resume from showing it again.
        Intent intent = getIntent();
        if(intent!=null) {
            Bundle bundle=intent.getExtras();
            if(bundle!=null){
                ADEntity ad= (ADEntity) bundle.getSerializable("ad");
                if(ad!=null){
                    showDialog(ad);
                }
            }
        }
        mContenLayout.setVisibility(View.VISIBLE);
        goalListAdapter.notifyDataSetChanged();
        String str="";
        // Only the pending question count picks the string: 0 or 1 pending questions use the
        // singular resource, so 1 gives the "_one" text and 5 gives the plural text; the test
        // count is formatted into either without affecting the choice.
        if(data.getPending_graded_question_count()==0||data.getPending_graded_question_count()==1){
             str=getString(R.string.grading_tests_and_questions_one,data.getPending_graded_question_count(),data.getPending_graded_test_count());
        }else{
             str=getString(R.string.grading_tests_and_questions,data.getPending_graded_question_count(),data.getPending_graded_test_count());
        }
        mWaitingGrading.setText(str);
        mWaitingGrading.setVisibility(View.VISIBLE);
        // The same 0-or-1 rule picks singular or plural for newly graded questions; both branches
        // make the view visible.
        if(data.getNew_graded_question_count()==1||data.getNew_graded_question_count()==0) {
            mGradedQuestions.setText(getString(R.string.graded_questions_one,data.getNew_graded_question_count()));
            mGradedQuestions.setVisibility(View.VISIBLE);
        }else{
            mGradedQuestions.setText(getString(R.string.graded_questions,data.getNew_graded_question_count()));
            mGradedQuestions.setVisibility(View.VISIBLE);
        }
        // Newly graded tests use one string whatever the count.
        mGradedTests.setText(getString(R.string.graded_tests,data.getNew_graded_test_count()));
        mGradedTests.setVisibility(View.VISIBLE);
        mSuggestedLayout.setSuggestData(data.getSuggested_focus());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When settings returns RESULT_SETTING_CODE, the app restarts from the splash screen and
        // this dashboard is finished.
        if(requestCode==ActivityHelper.REQUEST_SETTING_CODE&&resultCode==ActivityHelper.RESULT_SETTING_CODE){
            ActivityHelper.startSplashActivity(this);
            finish();
        }
        // Request code 33 is a goal's edit screen; result code 44 from it means the goal was deleted.
        if(requestCode==ActivityHelper.REQUEST_EDIT_GOAL_CODE&&resultCode==ActivityHelper.RESULT_EDIT_GOAL_CODE&&data!=null){
            // A result without EDIT_GOAL_INDEX gives -1 as the index passed to the presenter.
            mPresenter.deleteGoalByIndex(data.getIntExtra("EDIT_GOAL_INDEX",-1));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.main_go_to_study:
                FlurryAgent.logEvent("click_page_dashborad_study");
                // -1 opens study with no section chosen, unlike the suggested button, which passes
                // the section type.
                ActivityHelper.startStudyActivity(this,-1);
                break;
            case R.id.main_go_to_promotion:
                classtrialclick();
                break;
            case R.id.main_add_goal:
                FlurryAgent.logEvent("click_page_dashborad_add_goal");
                ActivityHelper.startAddGaolActivityOne(this);
                break;
            case R.id.main_graded_questions_layout:
                FlurryAgent.logEvent("click_page_dashborad_new_graded_question");
                ActivityHelper.startGradedQuestionsActivity(this,-1,null,false);
                break;
            case R.id.main_graded_test_layout:
                FlurryAgent.logEvent("click_page_dashborad_new_graded_test");
                ActivityHelper.startGradedTestsActivity(this);
                break;
            case R.id.main_view_test_history:
                FlurryAgent.logEvent("click_page_dashborad_test_archive");
                ActivityHelper.startTestHistoryActivity(this);
                break;
            case R.id.main_view_practise_history:
                FlurryAgent.logEvent("click_page_dashborad_question_archive");
                ActivityHelper.startStudyHistoryActivity(this);
                break;
            case R.id.suggested_start_button:
                String section="";
                // the button's tag holds the suggested section type
                int with= (int) view.getTag();
                // A type matching none of the four constants leaves section empty for the log, but
                // study still starts with the raw value.
                switch (with){
                    case Constant.TYPE_READING:
                        section="reading";
                        break;
                    case Constant.TYPE_LISTENING:
                        section="listening";
                        break;
                    case Constant.TYPE_SPEAKING:
                        section="speaking";
                        break;
                    case Constant.TYPE_WRITING:
                        section="writing";
                        break;
                }
                ActivityHelper.startStudyActivity(this,with);

                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("section", section);
                FlurryAgent.logEvent("click_page_dashborad_suggest", map1);

                break;
            case R.id.title_bar_right_btn:
                FlurryAgent.logEvent("click_page_dashborad_settings");
                ActivityHelper.startSettingActivity(this,ActivityHelper.REQUEST_SETTING_CODE);
                break;
        }
    }
    @Subscribe
    public void onEventMainThread(OnStudyGoalEvent studyGoalEvent){
        mPresenter.goalChanged(studyGoalEvent);
}
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismissing here stops an open ad dialog from outliving its activity window.
        if (dialog != null) {
            dialog.dismiss();
        }
      super.onDestroy();
    }

    /**
     * The ad dialog currently or last shown; kept so onDestroy can dismiss it.
     */
    Dialog dialog;
    /**
     * Set once the ad has been shown and never cleared, so each activity instance shows at most
     * one ad.
     */
    private boolean isShowad=false;
    private void showDialog(final ADEntity ad) {
        if(!isShowad){
            // Clears any earlier dialog before a new one is built.
            if(dialog!=null){
                dialog.dismiss();
                dialog=null;
            }
            if(ad!=null){
                isShowad=true;
                dialog=new Dialog(this, R.style.mainADDialog);
                dialog.setContentView(R.layout.layout_main_dialog);
                // Taps outside do not close it; the close image or the ad image does.
                dialog.setCanceledOnTouchOutside(false);
              ImageView comfirm= (ImageView) dialog.findViewById(R.id.layout_main_dialog_imageview);
                // With an empty image URL the picture stays blank and is not clickable, leaving
                // only the close button.
                if(!TextUtils.isEmpty(ad.getImage())){
                    Picasso.with(this).load(ad.getImage()).into(comfirm);
                    comfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the ad's URL in the in-app browser and closes the dialog.
                            ActivityHelper.startCommonBrowseActivity(MainActivity.this,ad.getUrl(),"");
                            dialog.dismiss();
                        }
                    });
                }

              ImageView close= (ImageView) dialog.findViewById(R.id.layout_main_dialog_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }


        }


    }
/**
 * Builds the free-lesson promotion link from query parameters and opens it in the in-app browser.
 * The device id is filled only when READ_PHONE_STATE is granted and is otherwise empty. The
 * version is element 1 of getVersionInfo().
 */
private void classtrialclick(){
    String device_id="";
    List<String> premissions=new ArrayList<String>(1);
    premissions.add(Manifest.permission.READ_PHONE_STATE);
    if(premissionIsGrant(premissions)){
        device_id =MyApplication.getApplication().getImei();
    }
    String verison=MyApplication.getApplication().getVersionInfo()[1];
    String platform="android";
    String laguage= Locale.getDefault().getLanguage();
    // Any locale language containing "zh" gets the Chinese value; everything else, including an
    // empty language, gets the English one. For example, "fr" gives "en-us,en;q=0.5".
    if(TextUtils.isEmpty(laguage)||!laguage.contains("zh")){
        laguage="en-us,en;q=0.5";
    }else{
        laguage="zh-cn;q=0.5";
    }

   String url="https://api.service.example/ad/lesson/free?version="+verison+"&platform="+platform+"&device_id="+
             device_id+"&language="+laguage+"&token="+ MyApplication.getApplication().getToken()+"&from=ielts";
   ActivityHelper.startCommonBrowseActivity(this,url,"");
}


    }
