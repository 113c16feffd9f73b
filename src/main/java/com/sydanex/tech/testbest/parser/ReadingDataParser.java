/*
 * Builds a StudyReadingEntity from a reading question-set XML document. parseReadingXml loads the
 * document with dom4j, from the local copy or else the remote path, then walks the question-set's
 * children in document order. Passage paragraphs go through parserPassages and parserPara. These
 * re-serialize each element and stream it through an Android XmlPullParser, building plain text
 * and recording the character offsets of highlight spans and sentence insertion points. Each
 * question-set-member goes through parserQuestion, which hands its children to the stem, answer,
 * explanation and insert-sentence helpers; the helpers fill the entity objects passed to them.
 */
package com.sydanex.tech.testbest.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.sydanex.tech.testbest.entity.Emphasis;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadingDataParser {

	public ReadingDataParser() {
	}

	/**
	 * Returns null when the document can't be read or the remote path isn't a valid URL, so
	 * callers never get a partly filled entity for those errors. Children are handled in document
	 * order, and the struc.verbs merge below depends on which question was added just before.
	 */
	public StudyReadingEntity parseReadingXml(StudyEntity studyEntity) {
		StudyReadingEntity studyReading = new StudyReadingEntity();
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
			// If the reader rejects a feature, the failure is only logged and parsing goes on with
			// the reader's default settings.
			e.printStackTrace();
		}
		try {
			// The downloaded copy of the set's XML takes precedence over the remote file path.
			File xmlFile = new File(String.valueOf(studyEntity.getXmlLocalFilePath()));
			if (xmlFile.exists()) {
				document = saxReader.read(xmlFile);
			} else {
				URL u = new URL(studyEntity.getFilepath());
				document = saxReader.read(u);
			}

			Element root = document.getRootElement();
			Element e = root.element("question-set");
			Attribute attr = e.attribute("contentItemName");
			if (attr != null) {
				studyReading.setContentItemName(attr.getValue());
			}
			attr = e.attribute("difficulty");
			if (attr != null) {
				studyReading.setDifficulty(attr.getValue());
			}
			List<Element> elements = e.elements();
			for (Element element : elements) {
				String eName = element.getName();
				if ("categoryRefs".equals(eName)) {
					Element catRef = element.element("catRef-GRAD-UQTopic");
					if (catRef != null) {
						attr = catRef.attribute("categoryName");
						if (attr != null) {
							studyReading.setCategoryName(attr.getValue());
						}
					}
				}

				if ("stimulus".equals(eName)) {
					Element passage = element.element("passage");
					if (passage != null) {
						parserPassages(studyReading, passage);
					}

				}

				if ("question-set-member".equals(eName)) {
					StudyTestQuestionEntity questionEntity = parserQuestion(
							studyReading, element);
					// The per-choice score is the total score divided by the number of correct
					// choices; e.g. a score of 4 with 2 correct choices gives 2 per choice.
					questionEntity.setPerQueationScore(questionEntity
							.getScore()
							/ questionEntity.getCorrectAnswerChoiceCount());
					List<StudyTestQuestionEntity> questionEntities = studyReading
							.getQuestionEntities();
					// Consecutive questions whose category is struc.verbs are chained: the new one
					// is attached to the last question in the list instead of being added. Because
					// the attached question never becomes the list's last entry, later struc.verbs
					// questions in a row keep attaching to that same first question.
					if (!questionEntities.isEmpty()) {
						StudyTestQuestionEntity tempQuestionEntity = questionEntities
								.get(questionEntities.size() - 1);
						if ("struc.verbs".equals(tempQuestionEntity
								.getCategoryName())
								&& "struc.verbs".equals(questionEntity
										.getCategoryName())) {
							tempQuestionEntity
									.setCategoryStudyTestQuestion(questionEntity);
						} else {
							studyReading.addQuestionEntities(questionEntity);
						}
					} else {
						studyReading.addQuestionEntities(questionEntity);
					}
				}
			}
		} catch (DocumentException e) {
			// A read error throws away whatever was parsed so far.
			studyReading = null;
		} catch (MalformedURLException e) {
			studyReading = null;
		}

		return studyReading;
	}

	/**
	 * 解析文章
	 * 
	 * @param studyReading
	 * @param passage
	 */
	private void parserPassages(StudyReadingEntity studyReading,
			Element passage) {
		// Each child element of the passage becomes one ContentPara, in document order.
		List<Element> elements = passage.elements();
		for (Element pe : elements) {

			StudyReadingEntity.ContentPara para = parserPara(pe);
			// 解析图片
			Element mediaExhibit = pe.element("mediaExhibit");
			if (mediaExhibit != null) {
				Attribute attribute = mediaExhibit.attribute("frameType");
				if (attribute != null) {
					para.setFrameType(attribute.getValue());
				}
				attribute = mediaExhibit.attribute("mediaRef");
				if (attribute != null) {
					para.setMediaRef(attribute.getValue());
				}
			}
			// mediaObject is checked after mediaExhibit, so when both are present its type and
			// mediaRef overwrite the exhibit's frameType and mediaRef.
			Element object = pe.element("mediaObject");
			if (object != null) {
				Attribute attribute = object.attribute("type");
				if (attribute != null) {
					para.setFrameType(attribute.getValue());
				}
				attribute = object.attribute("mediaRef");
				if (attribute != null) {
					para.setMediaRef(attribute.getValue());
				}
			}
			if (para != null) {
				studyReading.getContentParas().add(para);
			}
		}
	}

	/**
	 * 解析段落
	 * 
	 * @param e
	 * @return
	 */
	private StudyReadingEntity.ContentPara parserPara(Element e) {
		StudyReadingEntity.ContentPara contentPara = null;
		// The element is serialized back to a string so the pull parser can walk its mixed text
		// and inline tags in order; sb.length() at each event is the offset into the plain text
		// being built.
		String xml = e.asXML();
		if (TextUtils.isEmpty(xml)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		contentPara = new StudyReadingEntity.ContentPara();
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		boolean isHighlightSpan = false, isEmphasis = false; // 标记是否正在解析
		// highlightSpan标签,解析emphasis标签
		Emphasis emphasis = new Emphasis();
		// Holds the id of the latest highlightSpan start tag; text met while inside the span is
		// stored under this id.
		String highlightSpanId = "";
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8"); // 设置输入流
																				// 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();
					if ("highlightSpan".equals(startTag)) {
						isHighlightSpan = true;
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = parser.getAttributeName(i);
							if ("id".equals(name)) {
								highlightSpanId = parser.getAttributeValue(i);
							}
						}
						// A space is appended at both the start and the end of a span, so the
						// span's words stay separated from the words around them.
						sb.append(" ");
					} else if ("sentence-insertion-point".equals(startTag)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = parser.getAttributeName(i);
							if ("id".equals(name)) {
								String id = parser.getAttributeValue(i);
								// An insertion point records the current text length as its offset
								// plus a bracketed label; e.g. id 2 reached after 40 characters
								// gives label [2] at offset 40.
								String label ="["+id+"]";
								StudyReadingEntity.SentenceInsertionPoint sentenceInsertionPoint = new StudyReadingEntity.SentenceInsertionPoint(
										id, sb.length(), label);
								// Points are stored by id, so a repeated id replaces the earlier
								// point.
								contentPara.getSentenceInsertionPoints().put(
										id, sentenceInsertionPoint);
							}
						}
					} else if ("emphasis".equals(startTag)) {
						isEmphasis = true;
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = parser.getAttributeName(i);
							if ("emphasis-type".equals(name)) {
								String type = parser.getAttributeValue(i);
								// Emphasis types pile up on the pending Emphasis until its text
								// arrives.
								emphasis.addEmphasisTypes(type);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					if ("highlightSpan".equals(endTag)) {
						isHighlightSpan = false;
						sb.append(" ");

					} else if ("emphasis".equals(endTag)) {
						isEmphasis = false;
					}
					break;
				case XmlPullParser.TEXT: {
					String text = parser.getText();
					if (text != null) {
						if (!TextUtils.isEmpty(text.trim())) {
							// Whitespace-only text nodes are skipped; other text is trimmed and
							// its newlines become spaces.
							text = text.trim().replaceAll("\n", " ");
							if (isHighlightSpan) {
								// Each text node inside a span records the offset where it starts;
								// a later text node in the same span is put under the same id.
								StudyReadingEntity.HighlightSpan highlightSpan = new StudyReadingEntity.HighlightSpan(
										highlightSpanId, sb.length(), text);
								contentPara.getHighlightSpans().put(
										highlightSpanId, highlightSpan);
							}
							if (isEmphasis) {
								emphasis.setEmphasisText(text);
								// Emphasised text is padded with spaces, without doubling a space
								// already at the end; e.g. "the " plus "key" gives "the key ",
								// while "the" plus "key" gives "the key ".
								if (sb.length() > 0) {
									if (' ' == sb.charAt(sb.length() - 1)) {
										sb.append(text + " ");
									} else {
										sb.append(" " + text + " ");
									}
								} else {
									sb.append(" " + text + " ");
								}

								contentPara.addEmphasises(emphasis);
								// A fresh Emphasis is started after each emphasised text, so a
								// second text node inside the same emphasis tag gets an entry with
								// no types.
								emphasis = new Emphasis();
							} else {
								sb.append(text);
							}

						}
					}
				}

					break;
				default:
					break;
				}
				eventType = parser.next(); // 获取下一个解析事件
			}

		} catch (XmlPullParserException e1) {
			// On a parse error the text gathered up to that point is still kept.
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			// Text containing a percent sign is stored as it is; any other text is URL-decoded,
			// which among other things turns plus signs into spaces.
			boolean isPercentage = sb.toString() != null
					& sb.toString().contains("%");
			if (isPercentage) {
				contentPara.setContent(sb.toString());
			} else {
				contentPara.setContent(URLDecoder.decode(sb.toString(),
						"utf-8"));
			}
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		return contentPara;
	}

	/**
	 * 解析question-set-member节点
	 * 
	 * @param studyReading
	 * @param element
	 * @return
	 */
	private StudyTestQuestionEntity parserQuestion(
			StudyReadingEntity studyReading, Element element) {
		// Maps one question-set-member element onto a new question entity; each known child name
		// is handled by its own branch and other children are ignored.
		StudyTestQuestionEntity questionEntity = new StudyTestQuestionEntity();
		Attribute attr = element.attribute("contentItemName");
		if (attr != null) {
			questionEntity.setContentItemName(attr.getValue());
		}
		attr = element.attribute("difficulty");
		if (attr != null) {
			questionEntity.setDifficulty(attr.getValue());
		}
		List<Element> elements = element.elements();
		for (Element e : elements) {
			if ("categoryRefs".equals(e.getName())) {
				Element catRef = e.element("catRef-GRAD-UQTopic");
				if (catRef != null) {
					attr = catRef.attribute("categoryName");
					if (attr != null) {
						questionEntity.setCategoryName(attr.getValue());
					}
				}
			} else if ("question-stem".equals(e.getName())) {
				// Calls the two-argument overload, which adds one Question per para in the stem.
				parserQuestion(questionEntity, e);
			} else if ("answer-choice-set".equals(e.getName())) {
				parseQuestionAnswers(questionEntity, e);
			} else if ("answer-explanation-set".equals(e.getName())) {
				parserQuestionAnswerExplanation(questionEntity, e);
			} else if ("passage-highlight".equals(e.getName())) {
				attr = e.attribute("id");
				if (attr != null) {
					questionEntity.setPassageHighlightId(attr.getValue());
				}
			}

			else if ("passage-arrow".equals(e.getName())) {
				Element arrowSpan = e.element("arrowSpan");
				if (arrowSpan != null) {
					String passageArrowIndex = arrowSpan
							.attributeValue("para-index");
					if (!TextUtils.isEmpty(passageArrowIndex)) {
						// A non-numeric para-index throws NumberFormatException, which
						// parseReadingXml does not catch.
						questionEntity.setPassageArrow(Integer
								.parseInt(passageArrowIndex));
					}
				}

			} else if ("insert-sentence".equals(e.getName())) {
				parseInsertSentenceAnswers(questionEntity, e);
			} else if ("writeIn".equals(e.getName())) {
				String answer = e.attribute("answers").getValue();
				if (!TextUtils.isEmpty(answer)) {
					// Accepted answers are separated by semicolons; e.g. "4;four" gives two
					// answers.
					questionEntity.setWriteIn_answers(answer.split(";"));
				}
			}
		}

		return questionEntity;
	}

	/**
	 * Only para children are used; a para whose parsing fails is skipped, and media attributes
	 * follow the same mediaObject-after-mediaExhibit order as passage paragraphs.
	 */
	private StudyTestQuestionEntity parserQuestion(
			StudyTestQuestionEntity studyTestQuestionEntity, Element element) {
		List<Element> elements = element.elements();
		for (Element e : elements) {
			if ("para".equals(e.getName())) {
				Question question = parserQuestionPara(e);
				if (question != null) {
					Element mediaExhibit = e.element("mediaExhibit");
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
					}
					Element object = e.element("mediaObject");
					if (object != null) {
						Attribute attribute = object.attribute("type");
						if (attribute != null) {
							question.setFrameType(attribute.getValue());
						}
						attribute = object.attribute("mediaRef");
						if (attribute != null) {
							question.setMediaRef(attribute.getValue());
						}
					}
					studyTestQuestionEntity.addQuestions(question);
				}
			}
		}
		return studyTestQuestionEntity;
	}

	private Question parserQuestionPara(Element element) {
		Question question = null;
		String xml = element.asXML();
		if (TextUtils.isEmpty(xml)) {
			return null;
		}
		boolean isEmphasis = false;
		StringBuilder sb = new StringBuilder();
		question = new Question();
		// The paragraph's class attribute is kept on the Question as given, even when it is
		// absent.
		String class_1 = element.attributeValue("class");
		question.setClass_1(class_1);
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		Emphasis emphasis = new Emphasis();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8"); // 设置输入流
																				// 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();
					if ("emphasis".equals(startTag)) {
						isEmphasis = true;
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = parser.getAttributeName(i);
							if ("emphasis-type".equals(name)) {
								String type = parser.getAttributeValue(i);
								emphasis.addEmphasisTypes(type);
							}
						}
					} else if ("arrowSpan".equals(startTag)) {
						// arrowSpan and insertion-point tags leave markers in the question text:
						// the literal word arrowSpan, or the value of the enabled attribute.
						sb.append("arrowSpan");
					} else if ("insertion-point".equals(startTag)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = parser.getAttributeName(i);
							if ("enabled".equals(name)) {
								String enable = parser.getAttributeValue(i);
								sb.append(enable);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					if ("emphasis".equals(endTag)) {
						isEmphasis = false;
					}
					break;
				case XmlPullParser.TEXT: {
					String text = parser.getText();
					if (text != null) {
						if (!TextUtils.isEmpty(text.trim())) {
							text = text.replaceAll("\n", " ");
							// Unlike parserPara, this text isn't trimmed: newlines become spaces
							// and one fixed run of spaces is removed.
							text = text.replace("           ", "");
							if (isEmphasis) {
								emphasis.setEmphasisText(text);
								// Emphasised text is always padded on both sides, even after an
								// existing space.
								sb.append(" " + text + " ");
								question.addEmphasises(emphasis);
								emphasis = new Emphasis();
							} else {
								sb.append(text);
							}
						}
					}
				}

					break;
				default:
					break;
				}
				eventType = parser.next(); // 获取下一个解析事件
			}

		} catch (XmlPullParserException e1) {
			// Unlike parserPara, a parse error drops the whole paragraph by returning null.
			return null;
		} catch (IOException e1) {
			return null;
		}
		question.setQuestion(sb.toString());
		return question;
	}

	/**
	 * A child whose correct attribute is "yes" sets the correct explanation, and any other child
	 * sets the error explanation; a later child of the same kind calls the same setter again.
	 */
	public void parserQuestionAnswerExplanation(
			StudyTestQuestionEntity questionEntity, Element element) {
		List<Element> elements = element.elements();
		for (Element e : elements) {
			Attribute attr = e.attribute("correct");
			if (attr != null && "yes".equals(attr.getValue())) {
				questionEntity
						.setCorrect_answer_explanation(e.elementText("para"));
			} else {
				questionEntity
						.setError_answer_explanation(e.elementText("para"));
			}
		}
	}

	/**
	 * Every attribute is optional, and numbers are trimmed before parsing; a non-numeric value
	 * throws NumberFormatException, which parseReadingXml does not catch.
	 */
	private void parseQuestionAnswers(StudyTestQuestionEntity questionEntity,
			Element element) {
		Attribute attr = element.attribute("score");
		if (attr != null) {
			String score = attr.getValue();
			if (!TextUtils.isEmpty(score)) {
				questionEntity.setScore(Integer.parseInt(score.trim()));
			}
		}
		attr = element.attribute("section-class");
		if (attr != null) {
			String sectionClass = attr.getValue();
			if (!TextUtils.isEmpty(sectionClass)) {
				questionEntity.setSectionClass(sectionClass);
			}
		}
		attr = element.attribute("correctAnswerChoiceCount");
		if (attr != null) {
			String choiceCount = attr.getValue();
			if (!TextUtils.isEmpty(choiceCount)) {
				questionEntity.setCorrectAnswerChoiceCount(Integer
						.parseInt(choiceCount.trim()));
			}
		}
		attr = element.attribute("draggable");
		if (attr != null) {
			String draggable = attr.getValue();
			// The flag is true only when the value is exactly "yes".
			questionEntity.setDraggable("yes".equals(draggable));
		}
		attr = element.attribute("draggableHeight");
		if (attr != null) {
			String draggableHeight = attr.getValue();
			if (!TextUtils.isEmpty(draggableHeight)) {
				questionEntity.setDraggableHeight(Integer
						.parseInt(draggableHeight.trim()));
			}
		}
		attr = element.attribute("draggableWidth");
		if (attr != null) {
			String draggableWidth = attr.getValue();
			if (!TextUtils.isEmpty(draggableWidth)) {
				questionEntity.setDraggableWidth(Integer
						.parseInt(draggableWidth.trim()));
			}
		}
		attr = element.attribute("multipleAnswer");
		if (attr != null) {
			String multipleAnswer = attr.getValue();
			questionEntity.setMultipleAnswer("yes".equals(multipleAnswer));
		}
		List<Element> anwserList = element.elements();

		// Every child element becomes one answer, in document order, holding its trimmed text;
		// when the correct attribute is missing, the answer keeps QuestionAnswer's default.
		for (Element answer : anwserList) {
			QuestionAnswer ans = new QuestionAnswer();

			attr = answer.attribute("correct");
			if (attr != null) {
				ans.setCorrect("yes".equals(attr.getValue()));
			}
			ans.setAnswer(answer.getTextTrim());
			questionEntity.addAnswers(ans);
		}
	}

	/**
	 * Reads the same score and section-class attributes as parseQuestionAnswers, then keeps the
	 * sentence to insert and one answer per insertion point.
	 */
	private void parseInsertSentenceAnswers(
			StudyTestQuestionEntity questionEntity, Element element) {
		Attribute attr = element.attribute("score");
		if (attr != null) {
			String score = attr.getValue();
			if (!TextUtils.isEmpty(score)) {
				questionEntity.setScore(Integer.parseInt(score.trim()));
			}
		}
		attr = element.attribute("section-class");
		if (attr != null) {
			String sectionClass = attr.getValue();
			if (!TextUtils.isEmpty(sectionClass)) {
				questionEntity.setSectionClass(sectionClass);
			}
		}
		List<Element> anwserList = element.elements();

		for (Element answer : anwserList) {
			if ("sentence".equals(answer.getName())) {
				questionEntity.setSentence(answer.getTextTrim());
			} else if ("insertion-points".equals(answer.getName())) {
				List<Element> pointList = answer.elements();
				for (Element point : pointList) {
					QuestionAnswer ans = new QuestionAnswer();
					attr = point.attribute("correctAnswer");
					if (attr != null) {
						ans.setCorrect("yes".equals(attr.getValue()));
					}
					attr = point.attribute("id");
					if (attr != null) {
						// The answer text is the point's id, not display text.
						ans.setAnswer(attr.getValue());
					}
					questionEntity.addAnswers(ans);
				}
			}

		}
	}

}
