/*
 * Builds a StudySpeakingEntity from a speaking question-set XML document, read from the local copy
 * when it exists and otherwise from the URL-decoded remote path. parseSpeakingXml walks the
 * question-set's children in order. The stimulus gives the passage text and its media, while
 * mediaCapture and question-set-member elements fill one shared QuestionEntity, created by
 * whichever of them comes first. Each member with a contentItemName also adds the cache-file path
 * for its .mp3 recording. Read errors and malformed URLs make the method return null.
 */
package com.sydanex.tech.testbest.parser;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.util.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SpeakingDataParser {
	public SpeakingDataParser() {
	}

	public StudySpeakingEntity parseSpeakingXml(StudyEntity studyEntity) {
		StudySpeakingEntity studySpeakingEntity = new StudySpeakingEntity();
		Document document;
		SAXReader saxReader = new SAXReader();
		try {
			// external entities stay unresolved
			saxReader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			saxReader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			// Unlike the reading parser, the path goes straight to File, whose constructor throws
			// NullPointerException on null.
			File xmlFile = new File(studyEntity.getXmlLocalFilePath());
			if (xmlFile.exists()) {
				document = saxReader.read(xmlFile);
			} else {
				URL url = null;
				try {
					// The remote path is URL-decoded before the URL is built; utf-8 is a charset
					// every Java platform supports, so the encoding catch doesn't fire in
					// practice.
					url = new URL(URLDecoder.decode(
							studyEntity.getFilepath(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				document = saxReader.read(url);
			}

			Element root = document.getRootElement();
			Element e = root.element("question-set");
			Attribute attr = e.attribute("contentItemName");
			if (attr != null) {
				studySpeakingEntity.setContentItemName(attr.getValue());
			}
			attr = e.attribute("difficulty");
			if (attr != null) {
				studySpeakingEntity.setDifficulty(attr.getValue());
			}
			List<Element> elements = e.elements();
			for (Element element : elements) {
				String eName = element.getName();
				if ("categoryRefs".equals(eName)) {
					Element catRef = element.element("catRef-GRAD-UQTopic");
					if (catRef != null) {
						attr = catRef.attribute("categoryName");
						if (attr != null) {
							studySpeakingEntity.setCategoryName(attr.getValue());
						}
					}
				}

				if ("stimulus".equals(element.getName())) {
					Element passage = element.element("passage");
					// Only the first para of the first passage is used, and getText returns that
					// element's own text without the text of its child elements.
					Element para = passage.element("para");
					studySpeakingEntity.setPassagePara(para.getText());
					Element mediaExhibit = para.element("mediaExhibit");
					if (mediaExhibit != null) {
						Attribute attribute = mediaExhibit
								.attribute("frameType");
						if (attribute != null) {
							studySpeakingEntity.setFrameType(attribute
									.getValue());
						}
						attribute = mediaExhibit.attribute("mediaRef");
						if (attribute != null) {
							studySpeakingEntity
									.setMediaRef(attribute.getValue());
						}
					}

				}
				
				if ("mediaCapture".equals(element.getName())) {
					// mediaCapture supplies the prep time, record time and type, and
					// question-set-member supplies the item fields; all of them write to this one
					// shared entity, so later members overwrite contentItemName and difficulty.
					StudySpeakingEntity.QuestionEntity questionEntity = studySpeakingEntity
							.getQuestionEntity();
					if(questionEntity==null){
						questionEntity = new StudySpeakingEntity.QuestionEntity();
						studySpeakingEntity.setQuestionEntity(questionEntity);
					}
					attr = element.attribute("prepTime");
					if (attr != null) {
						// The times must be plain integers; other values throw
						// NumberFormatException, which this method does not catch.
						questionEntity
								.setPrepTime(Integer.parseInt(attr.getValue()));
					}
					attr = element.attribute("recordTime");
					if (attr != null) {
						questionEntity.setRecordTime(Integer.parseInt(attr
								.getValue()));
					}
					attr = element.attribute("type");
					if (attr != null) {
						questionEntity.setType(attr.getValue());
					}
				}

				if ("question-set-member".equals(eName)) {
					StudySpeakingEntity.QuestionEntity questionEntity = studySpeakingEntity
							.getQuestionEntity();
					if(questionEntity==null){
						questionEntity = new StudySpeakingEntity.QuestionEntity();
						studySpeakingEntity.setQuestionEntity(questionEntity);
					}
					attr = element.attribute("contentItemName");
					if (attr != null) {
						questionEntity.setContentItemName(attr.getValue());
						// One recording path is added per member, in document order; e.g.
						// contentItemName Q1 gives the cache file speaking_recordQ1.mp3.
						studySpeakingEntity.getLocaFilePath().add(
								FileUtil.generateCacheFile(
										MyApplication.getApplication(),
										"speaking_record"
												+ questionEntity
														.getContentItemName()+".mp3")
										.getAbsolutePath());
					}
					attr = element.attribute("difficulty");
					if (attr != null) {
						questionEntity.setDifficulty(attr.getValue());
					}
					
					Element questionStem = element.element("stimulus");
					Element passage = questionStem.element("passage");
					Element para = passage.element("para");

					Question question = new Question();
					// Uses the para's own text, trimmed, without text from its child elements.
					question.setQuestion(para.getTextTrim());
					Element mediaExhibit = para.element("mediaExhibit");
					if (mediaExhibit != null) {
						Attribute attribute = mediaExhibit
								.attribute("frameType");
						if (attribute != null) {
							question.setFrameType(attribute.getValue());
						}
						attribute = mediaExhibit.attribute("mediaRef");
						if (attribute != null) {
							question.setMediaRef(attribute.getValue());
						}
						// The question is stored only when its para has a mediaExhibit; otherwise
						// it is built but never added.
						question.setQuestionid(questionEntity.getContentItemName());
						questionEntity.addQuestion1s(question);
					}
				}
			}
		} catch (DocumentException e) {
			studySpeakingEntity = null;
		} catch (MalformedURLException e) {
			studySpeakingEntity = null;
		}

		return studySpeakingEntity;
	}

}
