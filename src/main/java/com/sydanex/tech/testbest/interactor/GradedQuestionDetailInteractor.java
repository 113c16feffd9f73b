/*
 * Fetches one graded question set from the server, turns its JSON into a StudyEntity, and assigns
 * local cache paths for its XML and media files. It also parses such an entity in the background
 * into speaking or writing data, and downloads a writing answer. Results and failures reach the
 * caller only through a RequestListener: onSuccess with the result, or onError with a
 * TestBestException whose message is the server's error text or empty. getQuestionDtail produces
 * the StudyEntity, with its cache paths already set, that parserSpeakingData and parserWritingData
 * accept.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.net.NetResutDateUtil;
import com.sydanex.tech.testbest.parser.SpeakingDataParser;
import com.sydanex.tech.testbest.parser.WritingDataParser;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GradedQuestionDetailInteractor implements IBaseInteractor {
		/**
		 * The id is turned into text and put into the detail URL format; for id 42 the placeholder
		 * receives "42". No Context is passed to the client.
		 */
		public void getQuestionDtail(int questionSetId, final RequestListener<StudyEntity> requestListener) {
		String urlformat = UrlConstant.GRADES_QUESTIONS_DETAIL_URL;
		String url = String.format(urlformat, "" + questionSetId);
		HttpClientManager.getInstance().get(null,
				url ,
				null,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Statuses 200 through 300 inclusive are handled as a body to parse; any other
				// status reaching onSuccess ends in an empty-message error.
				if (statusCode>=200 && statusCode<=300){
					String data = new String(responseBody);
					try {
						//判断返回是否有错误码 返回错误信息
						JSONObject jsonObject = new JSONObject(data);
						// A non-null result from isResultError is the server's error message and
						// stops the parse; null means the body is taken as data.
						String errorString = NetResutDateUtil.isResultError(jsonObject);
						if (errorString!=null){
							requestListener.onError(new TestBestException(errorString, TestBestException.ERROR_DEFAULT), "");
						}else {
							Type type = new TypeToken<StudyEntity>() {
							}.getType();
							Gson gson = new Gson();
							// The same body is parsed a second time, now by Gson into the full
							// StudyEntity; any parse exception falls to the catch below as an
							// empty-message error.
							StudyEntity detailEntity = gson.fromJson(new String(responseBody), type);
							if (detailEntity!=null){
								// The XML path is a cache file named from the entity id, with
								// ".xml" appended after getAbsolutePath; for id 7 it is the cache
								// file "reading_xml7" plus ".xml".
								detailEntity.setXmlLocalFilePath(FileUtil.generateCacheFile(MyApplication.getApplication(),"reading_xml"+detailEntity.getId()).getAbsolutePath() +".xml");
								List<StudyEntity.StudyTestResource> resources = detailEntity.getResources();
								// Each resource gets its own cache path keyed by its identifier.
								// If getResources returns null the loop throws, and the catch
								// reports an empty-message error instead of success.
								for (StudyEntity.StudyTestResource resource:resources){
									resource.setLocaPath(FileUtil.generateCacheFile(MyApplication.getApplication(),"speaking_media"+resource.getIdentifier()).getAbsolutePath());
								}
								// onSuccess runs only after every path is set, so the listener
								// receives a fully prepared entity.
								requestListener.onSuccess(detailEntity,null);
							}else {
								requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
					}
				}else {
					requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only a 422 body is read for a server message; if isResultError finds none the
				// message is empty, and malformed JSON also yields an empty message. Every other
				// failure status gives an empty message.
				if (statusCode == 422){
					String data = new String(responseBody);
					try {
						//判断返回是否有错误码 返回错误信息
						JSONObject jsonObject = new JSONObject(data);
						String errorString = NetResutDateUtil.isResultError(jsonObject);
						requestListener.onError(new TestBestException(errorString!=null ? new String(errorString):"", TestBestException.ERROR_DEFAULT), null);
					} catch (JSONException e) {
						e.printStackTrace();
						requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
					}
				}else {
					requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
				}

			}
		});
	}


	/**
	 * Parsing runs inside a runnable handed to the application's submitRunnable, so the listener
	 * is invoked from that runnable, not directly by this method.
	 */
	public void parserSpeakingData(final StudyEntity studyEntity, final RequestListener<StudySpeakingEntity> requestListener){
		MyApplication.getApplication().submitRunnable(new Runnable() {
			@Override
			public void run() {
				StudySpeakingEntity parseSpeakingXml = new SpeakingDataParser().parseSpeakingXml(studyEntity);
				// A null parse result is the only failure signal from the parser here and becomes
				// an empty-message error.
				if (parseSpeakingXml==null){
					requestListener.onError(new TestBestException("",TestBestException.ERROR_DEFAULT),null);
				}else {
					requestListener.onSuccess(parseSpeakingXml,null);
				}
			}
		});
	}

	/**
	 * Same pattern as parserSpeakingData, using WritingDataParser on the given entity.
	 */
	public void parserWritingData(final StudyEntity testEntity, final RequestListener<StudyWritingEntity> requestListener){
		MyApplication.getApplication().submitRunnable(new Runnable() {
			@Override
			public void run() {
				StudyWritingEntity writingData = new WritingDataParser().parseWritingXml(testEntity);
				if (writingData==null){
					requestListener.onError(new TestBestException("",TestBestException.ERROR_DEFAULT),null);
				}else {
					requestListener.onSuccess(writingData,null);
				}
			}
		});

	}

	/**
	 * Downloads the answer through the client's downloadFile with the given URL and content_md5,
	 * and delivers the body as a String decoded with the platform default charset.
	 */
	public void getWritingAnswer(String url, String content_md5, final RequestListener<String> requestListener) {
		HttpClientManager.getInstance().downloadFile(null,
				url ,content_md5, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode >= 200 && statusCode <= 300) {
							requestListener.onSuccess(new String(responseBody),null);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Failure handling mirrors getQuestionDtail: only a 422 body is searched
						// for a server message.
						if (statusCode == 422) {
							String data = new String(responseBody);
							try {
								//判断返回是否有错误码 返回错误信息
								JSONObject jsonObject = new JSONObject(data);
								String errorString = NetResutDateUtil.isResultError(jsonObject);
								requestListener.onError(new TestBestException(errorString != null ? new String(errorString) : "", TestBestException.ERROR_DEFAULT), null);
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
							}
						} else {
							requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
						}

					}
				},false);
	}

	@Override
	public void cancelRequest(Context context) {
	}
}
