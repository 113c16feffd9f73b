/*
 * Loads one listening question-set XML for a StudyEntity and maps it with dom4j onto a
 * StudyListeningEntity. The XML comes from the locally cached file when it exists, otherwise from
 * the entity's URL-decoded remote path. Set-level attributes, the topic category and the stimulus
 * media go on the entity itself. Each question-set-member becomes a QuestionEntity holding its
 * stems, answer choices, write-in answers, stimulus media and score.
 * parserQuestionAnswerExplanation fills a question's explanations from an answer-explanation-set.
 * A document that cannot be read, or a malformed URL, makes the result null.
 */
package com.sydanex.tech.testbest.parser;

import android.text.TextUtils;

import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;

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

public class ListeningDataParser {

	/**
	 * <question-set category="listening"
	 * contentItemName="Listening Renewing Credentials Questions"
	 * title="Renewing Credentials Questions" state="published"
	 * mode="explanation" difficulty="high" standardConformance="restricted"
	 * shuffle="yes" score-reports="yes" hints="yes" forceSimultaneousScores="no"
	 * contentItemType="assessment" audience=""><categoryRefs> </categoryRefs> <stimulus>
	 * <passage> <para> <mediaExhibit frameType="mediaObject"
	 * mediaRef="image1"> </mediaExhibit> </para> </passage> </stimulus>
	 * <question-set-member state="published" contentItemName="Question 4"
	 * contentItemType="assessmentItem"><categoryRefs> </categoryRefs></question-set-member>
	 */
	public StudyListeningEntity parseListeningXml(StudyEntity studyEntity) {
		// Starts empty and is filled as elements are met; it is replaced by null only on
		// DocumentException or MalformedURLException.
		StudyListeningEntity studyListeningEntity = new StudyListeningEntity();

		SAXReader saxReader = new SAXReader();
		// do not resolve external entities or DTDs
		try {
			// All three features sit in one try, so the first one the parser rejects skips the
			// ones after it.
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// feature not supported by this parser
		}
		try {
			Document document = null;
			// The cached path is the one JsonParserUtil assigned; only when no file exists there
			// is the network source read.
			File file = new File(studyEntity.getXmlLocalFilePath());
			if (file.exists()) {
				document = saxReader.read(file);
			} else {
				URL u = null;
				try {
					// The stored path is URL-decoded as UTF-8 first, e.g. "%20" becomes a space,
					// before being parsed as a URL.
					u = new URL(URLDecoder.decode(studyEntity.getFilepath(),
							"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				document = saxReader.read(u);

			}
			Element rootElement = document.getRootElement();
			// The question set is expected as a child named "question-set" of the root element,
			// not as the root itself.
			Element question_setElement = rootElement.element("question-set");

			Attribute attribute = question_setElement.attribute("contentItemName");
			if (attribute != null) {
				studyListeningEntity.setContentItemName(attribute.getValue());
			}

			attribute = question_setElement.attribute("difficulty");
			if (attribute != null) {
				studyListeningEntity.setDifficulty(attribute.getValue());
			}

			// Children are dispatched by name; categoryRefs and stimulus continue early,
			// question-set-member builds a question, and any other element is ignored.
			List<Element> elements = question_setElement.elements();
			for (Element element : elements) {

				String eName = element.getName();
				if ("categoryRefs".equals(eName)) {
					Element catRef = element.element("catRef-GRAD-UQTopic");
					if (catRef != null) {
						Attribute categoryNameAttribute = catRef
								.attribute("categoryName");
						if (categoryNameAttribute != null) {
							studyListeningEntity
									.setCategoryName(categoryNameAttribute
											.getValue());
						}
					}
					continue;
				}

				if ("stimulus".equals(element.getName())) {
					Element passage = element.element("passage");
					Element para = passage.element("para");

					// Media type is read from "frameType" on mediaExhibit but from "type" on
					// mediaObject.
					Element mediaExhibit = para.element("mediaExhibit");
					if (mediaExhibit != null) {
						Attribute frameType = mediaExhibit
								.attribute("frameType");
						if (frameType != null) {
							studyListeningEntity.setMediaType(frameType
									.getValue());
						}

						Attribute mediaRef = mediaExhibit
								.attribute("mediaRef");
						if (mediaRef != null) {
							studyListeningEntity.setMediaRef(mediaRef
									.getValue());
						}
					}


					// mediaObject is checked after mediaExhibit, so when a para holds both,
					// mediaObject's type and mediaRef overwrite the earlier values.
					Element object = para.element("mediaObject");
					if (object != null) {
						Attribute frameType = object
								.attribute("type");
						if (frameType != null) {
							studyListeningEntity.setMediaType(frameType
									.getValue());
						}

						Attribute mediaRef = object.attribute("mediaRef");
						if (mediaRef != null) {
							studyListeningEntity.setMediaRef(mediaRef
									.getValue());
						}
					}

					continue;
				}
				if ("question-set-member".equals(eName)) {
					StudyListeningEntity.QuestionEntity questionEntity = new StudyListeningEntity.QuestionEntity();
					// The question is attached before it is filled; later setters change the same
					// object already held by the entity.
					studyListeningEntity.addQuestion(questionEntity);
					Attribute contentItemNameAttribute = element
							.attribute("contentItemName");
					if (contentItemNameAttribute != null) {
						questionEntity
								.setContentItemName(contentItemNameAttribute
										.getValue());
					}

					Attribute difficultyAttribute = element
							.attribute("difficulty");
					if (difficultyAttribute != null) {
						questionEntity.setDifficulty(difficultyAttribute
								.getValue());
					}

					List<Element> questionSetMembers = element.elements();
					for (Element element2 : questionSetMembers) {
						if ("categoryRefs".equals(element2.getName())) {
							Element catRefGRADUQTopic = element2
									.element("catRef-GRAD-UQTopic");
							if (catRefGRADUQTopic != null) {
								Attribute categoryNameAttribute = catRefGRADUQTopic
										.attribute("categoryName");
								if (categoryNameAttribute != null) {
									questionEntity
											.setCategoryName(categoryNameAttribute
													.getValue());
								}
							}
						} else if ("question-stem".equals(element2.getName())) {
							Element para = element2.element("para");
							if (para != null) {
								Question question = new Question();
								// getTextTrim takes only the para's own text, trimmed, without
								// text inside nested elements such as mediaExhibit.
								question.setQuestion(para.getTextTrim());
								Element mediaExhibit = para.element("mediaExhibit");
								if(mediaExhibit != null) {
									Attribute frameType = mediaExhibit
											.attribute("frameType");
									if (frameType != null) {
										question.setFrameType(frameType
												.getValue());
									}

									Attribute mediaRef = mediaExhibit
											.attribute("mediaRef");
									if (mediaRef != null) {
										question.setMediaRef(mediaRef
												.getValue());
									}
								}
								questionEntity.addQuestion(question);
							}
						} else if ("answer-choice-set".equals(element2
								.getName())) {
							Attribute scoreAttribute = element2
									.attribute("score");
							if (scoreAttribute != null) {
								// Score and correct-choice count are parsed with Integer.parseInt,
								// so a non-numeric value throws NumberFormatException, which this
								// method does not catch.
								questionEntity.setScore(Integer
										.parseInt(scoreAttribute.getValue()));
							}
							Attribute correctCount = element2
									.attribute("correctAnswerChoiceCount");
							if (correctCount != null) {
								questionEntity
										.setCorrectAnswerChoiceCount(Integer
												.parseInt(correctCount
														.getValue()));
							}

							// Every child of the choice set becomes one answer in document order;
							// an answer is marked correct only when its "correct" attribute is
							// exactly "yes", otherwise it keeps QuestionAnswer's default.
							List<Element> anwserList = element2.elements();
							for (Element element3 : anwserList) {
								QuestionAnswer anwser = new QuestionAnswer();
								Attribute corrt = element3
										.attribute("correct");
								if (corrt != null) {
									anwser.setCorrect("yes".equals(corrt
											.getValue()));
								}
								anwser.setAnswer(element3.getTextTrim());
								questionEntity.addAnswer(anwser);
							}
						}else if ("answer-explanation-set".equals(element2
								.getName())) {
							parserQuestionAnswerExplanation(questionEntity,element2);
						}else if ("writeIn".equals(element2
								.getName())) {
							// The answers attribute is split on semicolons, e.g. "cat;dog" gives
							// {"cat", "dog"}; an empty value leaves the write-in answers unset.
							String answer = element2.attribute("answers").getValue();
							if(!TextUtils.isEmpty(answer)) {
								questionEntity.setWriteIn_answers(answer.split(";"));
							}
						} else if ("stimulus".equals(element2.getName())) {
							Element passage = element2.element("passage");
							Element para = passage.element("para");

							Element mediaExhibit = para.element("mediaExhibit");
							if (mediaExhibit != null) {
								Attribute frameType = mediaExhibit
										.attribute("frameType");
								if (frameType != null) {
									questionEntity.setMediaType(frameType
											.getValue());
								}

								Attribute mediaRef = mediaExhibit
										.attribute("mediaRef");
								if (mediaRef != null) {
									questionEntity.setMediaRef(mediaRef
											.getValue());
								}
							}


							// Same overwrite order as the set-level stimulus: mediaObject values
							// replace mediaExhibit values on the question.
							Element object = para.element("mediaObject");
							if (object != null) {
								Attribute frameType = object
										.attribute("type");
								if (frameType != null) {
									questionEntity.setMediaType(frameType
											.getValue());
								}

								Attribute mediaRef = object.attribute("mediaRef");
								if (mediaRef != null) {
									questionEntity.setMediaRef(mediaRef
											.getValue());
								}
							}
						}
					}
					// Integer division, e.g. a score of 3 with 2 correct choices gives 1 per
					// correct answer.
					questionEntity.setPerQueationScore(questionEntity
							.getScore()
							/ questionEntity.getCorrectAnswerChoiceCount());
				}
			}

		} catch (DocumentException e) {
			studyListeningEntity = null;
		} catch (MalformedURLException e) {
			studyListeningEntity = null;
		}
		return studyListeningEntity;

	}

	/**
	 * Each child with correct="yes" sets the correct-answer explanation and any other child sets
	 * the wrong-answer explanation, both from the child's "para" text; when several children
	 * match, the last one in document order wins.
	 */
	public void parserQuestionAnswerExplanation(StudyListeningEntity.QuestionEntity question,
			Element questionAnswerExplanation) {

		/*<answer-explanation-set>
		<answer-explanation correct="yes">
		<para>The visual shows dogs, not cats. The question is the opposite. Hence option B is incorrect as the visual does not show any cats.</para>
		</answer-explanation>
		</answer-explanation-set>*/
		List<Element> elements = questionAnswerExplanation.elements();
		for(Element e : elements) {
			Attribute attribute = e.attribute("correct");

			if(attribute != null && "yes".equals(attribute.getValue())) {
				//a correct explain
				question.setCorrect_answer_explanation(e.elementText("para"));
			}else {
				//wrong anwser explain
				question.setError_answer_explanation(e.elementText("para"));
			}
		}
	}
}
