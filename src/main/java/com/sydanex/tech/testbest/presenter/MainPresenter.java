/*
 * Holds the user's dashboard for the main screen and exposes its study-goal list to the view.
 * loadUserDashBoard fetches and stores the dashboard, getDatas and getItem read its goals, and
 * deleteGoalByIndex and goalChanged edit that list in place and ask the view to refresh. Every
 * read or edit first checks that a dashboard is loaded and that its goal list exists, so a missing
 * dashboard or list reads as empty.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;

import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.entity.UserDashBoardEntity;
import com.sydanex.tech.testbest.event.OnStudyGoalEvent;
import com.sydanex.tech.testbest.interactor.MainInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IMainView;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements IBasePresenter {

	private Context 	mContext;
	private IMainView 	mView;
	private MainInteractor mInteractor;

	/**
	 * Null until the first successful load; replaced on each later successful load.
	 */
	private UserDashBoardEntity mUserDashBoardEntity;
	
	public MainPresenter(Context context, IMainView view) {
		mContext = context;
		mView = view;
		mInteractor = new MainInteractor();
	}
	
	/**
	 * 读取数据
	 */
	public void loadUserDashBoard() {
		mInteractor.getUserDashBoard(new RequestListener<UserDashBoardEntity>() {

			@Override
			public void onError(TestBestException error, Object tag) {
				// Failures are left to the listener's default handling, so nothing is shown to the
				// user.
				super.onError(error, tag);
			}
			
			@Override
			public void onSuccess(UserDashBoardEntity data, Object tag) {
				if (mView != null) {
					if (data != null) {
						mUserDashBoardEntity = data;
						mView.initializeDatas(mUserDashBoardEntity);
					}
				}
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	public List<StudyGoalEntity> getDatas() {
		List<StudyGoalEntity> entities;
		// When nothing is loaded this returns a fresh empty list, so changes to it reach no stored
		// data; otherwise the dashboard's own list is returned.
		if (mUserDashBoardEntity == null) {
			entities = new ArrayList<StudyGoalEntity>();
		} else {
			entities = mUserDashBoardEntity.getGoalEntities();
			if (entities == null) {
				entities = new ArrayList<>();
			}
		}
		return entities;
	}
	
	/**
	 * Returns null when there is no dashboard or no list, or when the position is outside
	 * 0..size-1.
	 */
	public StudyGoalEntity getItem(int position) {
		StudyGoalEntity studyGoalEntity = null;
		if (mUserDashBoardEntity != null) {
			List<StudyGoalEntity> entities = mUserDashBoardEntity.getGoalEntities();
			if (entities != null) {
				int length = entities.size();
				if (length != 0) {
					if (position >= 0 && position < length) {
						studyGoalEntity = entities.get(position);
					}
				}
			}
		}
		return studyGoalEntity;
	}
	
	/**
	 * 删除指定的StudyGoal
	 */
	public void deleteGoalByIndex(final int index) {
		if (mUserDashBoardEntity != null) {
			List<StudyGoalEntity> entities = mUserDashBoardEntity.getGoalEntities();
			if (entities != null) {
				if (index >= 0 && index < entities.size()) {
					// Removes from the dashboard's own list, so getDatas and getItem see the
					// removal at once; an out-of-range index changes nothing and skips the
					// refresh.
					entities.remove(index);
					mView.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * StudyGoal变更后更新列表
	 */
	public void goalChanged(final OnStudyGoalEvent studyGoalEvent) {
		if (mUserDashBoardEntity != null) {
			List<StudyGoalEntity> entities = mUserDashBoardEntity.getGoalEntities();
			if (entities != null) {
				// A negative index means a goal was added, which is handled by reloading the whole
				// dashboard; an index past the end changes nothing; any other index copies the
				// event's fields onto the goal at that position.
				int position = studyGoalEvent.getIndex();
				StudyGoalEntity studyGoalEntityData = studyGoalEvent.getStudyGoalEntity();
				if (position < 0) {
					loadUserDashBoard();//添加
				} else if (position >= entities.size()) {
					
				} else {//修改
					// Fields are copied onto the existing object, so the list keeps the same
					// instance.
					StudyGoalEntity studyGoalEntity = entities.get(position);
					studyGoalEntity.setId(studyGoalEntityData.getId());
					studyGoalEntity.setUser_id(studyGoalEntityData.getUser_id());
					studyGoalEntity.setScore(studyGoalEntityData.getScore());
					studyGoalEntity.setSection(studyGoalEntityData.getSection());
					studyGoalEntity.setExpires(studyGoalEntityData.getExpires());
					studyGoalEntity.setCreated_at(studyGoalEntityData.getCreated_at());
					studyGoalEntity.setUpdated_at(studyGoalEntityData.getUpdated_at());
				}
				// The refresh runs in all three cases, including the reload case, where it runs
				// before the new response arrives.
				mView.notifyDataSetChanged();
			}
		}
	}
	

	@Override
	public void onDestroy() {
		mView = null;
	}
}
