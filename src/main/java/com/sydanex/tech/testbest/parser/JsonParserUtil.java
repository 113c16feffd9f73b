/*
 * Builds a PracticeTestEntity from a practice-test JSON string. Top-level fields and the optional
 * time limits are read with org.json, then each entry of "question_sets" is mapped by Gson onto a
 * StudyEntity and filed under its category. For every set it assigns local cache paths for the
 * set's XML and, for listening and speaking, for each media resource, and adds to the per-category
 * question and completed counts, the overall question total and a download counter. Last, it
 * derives a completion percentage from those running totals.
 */
package com.sydanex.tech.testbest.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.util.FileUtil;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {

	/**
	 * The opt* getters give 0 or an empty string for absent keys, so missing scalar fields never
	 * throw. JSONException comes from malformed input or a question_sets entry that is not an
	 * object. Entries whose category is not one of the four names are skipped and add to no
	 * counter.
	 */
	public static PracticeTestEntity paeserProcticeTest(String json) throws JSONException {
		PracticeTestEntity procticeTest = new PracticeTestEntity();

		JSONObject jsonObject = new JSONObject(json);
		procticeTest.setId(jsonObject.optInt("id"));
		procticeTest.setName(jsonObject.optString("name"));
		procticeTest.setStarted_at(jsonObject.optString("started_at"));
		

		// When "time_limits" is absent, all four limits keep whatever defaults PracticeTestEntity
		// has.
		JSONObject time_limits = jsonObject.optJSONObject("time_limits");
		if (time_limits != null) {
			procticeTest.setReadingTimeLimit(time_limits
					.optInt("reading"));
			procticeTest.setListeningTimeLimit(time_limits
					.optInt("listening"));
			procticeTest.setSpeakingTimeLimit(time_limits
					.optInt("speaking"));
			procticeTest.setWritingTimeLimit(time_limits
					.optInt("writing"));
		}

		JSONArray question_sets = jsonObject.optJSONArray("question_sets");
		int count = question_sets.length();
		for (int i = 0; i < count; i++) {
			JSONObject studyTest = question_sets.getJSONObject(i);
			if ("reading".equals(studyTest
					.optString("category"))) {
				// 添加reading
				String readingJson = studyTest.toString();
				// The set is re-serialised to text and handed to Gson, so every field StudyEntity
				// declares is filled from the same JSON object; the TypeToken only supplies the
				// target Type.
				Type type = new TypeToken<StudyEntity>() {
				}.getType();
				StudyEntity studyEntity = new Gson().fromJson(new String(readingJson), type);
				// The XML path is the cache file's absolute path with ".xml" appended, e.g. a set
				// with id 12 gets ".../reading_xml12.xml"; ListeningDataParser later reads this
				// path first before falling back to the remote file.
				studyEntity
						.setXmlLocalFilePath(FileUtil
								.generateCacheFile(
										MyApplication
												.getApplication(),
										"reading_xml"
												+ studyEntity
														.getId())
								.getAbsolutePath() + ".xml");
				procticeTest.getStudyReadings().add(studyEntity);
				procticeTest
						.setReadingQuestCount(procticeTest
								.getReadingQuestCount()
								+ studyEntity
										.getNumber_of_questions());
				procticeTest
						.setReadingCompleteCount(procticeTest
								.getReadingCompleteCount()
								+ studyEntity
										.getNumberCompleteQuestion());
				procticeTest
						.setTotalQueation(procticeTest
								.getTotalQueation()
								+ studyEntity
										.getNumber_of_questions());
				// Reading and writing sets count one download each, for their XML only.
				procticeTest.setDownloadCount(procticeTest.getDownloadCount() + 1);
			} else if ("listening".equals(studyTest
					.optString("category"))) {
				// 添加listening
				String readingJson = studyTest.toString();
				Type type = new TypeToken<StudyEntity>() {
				}.getType();
				StudyEntity studyEntity = new Gson().fromJson(new String(readingJson), type);

				// Each resource's local path is built from the "speaking_media" prefix plus its
				// identifier, the same prefix the speaking branch uses, so resources with equal
				// identifiers in either category resolve to the same cache file.
				for (StudyEntity.StudyTestResource resource : studyEntity
						.getResources()) {
					resource.setLocaPath(FileUtil
							.generateCacheFile(MyApplication.getApplication(),
									"speaking_media"
											+ resource
													.getIdentifier())
							.getAbsolutePath());
				}
				studyEntity
						.setXmlLocalFilePath(FileUtil
								.generateCacheFile(
										MyApplication
												.getApplication(),
										"listening_xml"
												+ studyEntity
														.getId())
								.getAbsolutePath() + ".xml");
				procticeTest.getStudyListenings().add(studyEntity);
				procticeTest
						.setListeningQuestCount(procticeTest
								.getListeningQuestCount()
								+ studyEntity
										.getNumber_of_questions());
				procticeTest
						.setListeningCompleteCount(procticeTest
								.getListeningCompleteCount()
								+ studyEntity
										.getNumberCompleteQuestion());
				procticeTest
						.setTotalQueation(procticeTest
								.getTotalQueation()
								+ studyEntity
										.getNumber_of_questions());
				// One download for the XML plus one per resource, e.g. a listening set with 3
				// resources adds 4.
				procticeTest.setDownloadCount(procticeTest.getDownloadCount() + 1 + studyEntity.getResources().size());
			} else if ("speaking".equals(studyTest
					.optString("category"))) {
				// 添加speaking
				String readingJson = studyTest.toString();
				Type type = new TypeToken<StudyEntity>() {
				}.getType();
				StudyEntity studyEntity = new Gson().fromJson(new String(readingJson), type);

				for (StudyEntity.StudyTestResource resource : studyEntity
						.getResources()) {
					resource.setLocaPath(FileUtil
							.generateCacheFile(MyApplication.getApplication(),
									"speaking_media"
											+ resource
													.getIdentifier())
							.getAbsolutePath());
				}
				studyEntity
						.setXmlLocalFilePath(FileUtil
								.generateCacheFile(
										MyApplication
												.getApplication(),
										"speaking_xml"
												+ studyEntity
														.getId())
								.getAbsolutePath() + ".xml");
				procticeTest.getStudySpeakings().add(studyEntity);
				procticeTest
						.setSpeakingQuestCount(procticeTest
								.getSpeakingQuestCount()
								+ studyEntity
										.getNumber_of_questions());
				procticeTest
						.setSpeakingCompleteCount(procticeTest
								.getSpeakingCompleteCount()
								+ studyEntity
										.getNumberCompleteQuestion());
				procticeTest
						.setTotalQueation(procticeTest
								.getTotalQueation()
								+ studyEntity
										.getNumber_of_questions());
				procticeTest.setDownloadCount(procticeTest.getDownloadCount() + 1 + studyEntity.getResources().size());
			} else if ("writing".equals(studyTest
					.optString("category"))) {
				// 添加writing
				String readingJson = studyTest.toString();
				Type type = new TypeToken<StudyEntity>() {
				}.getType();
				StudyEntity studyEntity = new Gson().fromJson(new String(readingJson), type);
				studyEntity
						.setXmlLocalFilePath(FileUtil
								.generateCacheFile(
										MyApplication
												.getApplication(),
										"writing_xml"
												+ studyEntity
														.getId())
								.getAbsolutePath() + ".xml");
				procticeTest.getStudyWritings().add(studyEntity);
				procticeTest
						.setWritingQuestCount(procticeTest
								.getWritingQuestCount()
								+ studyEntity
										.getNumber_of_questions());
				procticeTest
						.setWritingCompleteCount(procticeTest
								.getWritingCompleteCount()
								+ studyEntity
										.getNumberCompleteQuestion());
				procticeTest
						.setTotalQueation(procticeTest
								.getTotalQueation()
								+ studyEntity
										.getNumber_of_questions());
				procticeTest.setDownloadCount(procticeTest.getDownloadCount() + 1);
			}
		}

		// The percentage is only set when something is complete; with zero completions the entity
		// keeps its default percentage.
		int completeCount = procticeTest.getReadingCompleteCount()
				+ procticeTest.getListeningCompleteCount()
				+ procticeTest.getSpeakingCompleteCount()
				+ procticeTest.getWritingCompleteCount();
		if(completeCount != 0) {
			// Integer arithmetic truncates, e.g. 7 completed out of 30 total gives 700 / 30 = 23.
			int completePercent = (procticeTest.getReadingCompleteCount()
					+ procticeTest.getListeningCompleteCount()
					+ procticeTest.getSpeakingCompleteCount()
					+ procticeTest.getWritingCompleteCount())
					* 100 / procticeTest.getTotalQueation();
			procticeTest.setCompletePercent(completePercent);
		}
		return procticeTest;

	}
}
