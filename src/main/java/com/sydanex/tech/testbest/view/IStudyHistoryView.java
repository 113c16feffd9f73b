/*
 * Paged study history list fed a List of StudyHistoryEntity. Four start methods each open a screen
 * for one history entry: the reading or listening explanation, or the writing or speaking comment.
 * Load-more status and its reset go through the LoadMoreRecyclerView status type.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.StudyHistoryEntity;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

import java.util.List;

public interface IStudyHistoryView extends IBaseView<List<StudyHistoryEntity>> {
    void showDialog(String title, String message, String positiveText, String negativeText);

    void notifyDataSetChanged();

    void startReadingExplanationActivity(StudyHistoryEntity historyEntity);

    void startListeningExplanationActivity(StudyHistoryEntity historyEntity);

    void startWriteCommentActivity(StudyHistoryEntity historyEntity);

    void startSpeakCommentActivity(StudyHistoryEntity historyEntity);

    void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS lad_more_status);

    void resetLoadMoreView();
}
