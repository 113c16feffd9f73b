/*
 * Builds a StudyWritingEntity from a writing-question XML document, read from the study's local
 * XML file when it exists and otherwise from its remote path as a URL. The question-set element
 * supplies the entity's name and difficulty, then each child is scanned for the topic category and
 * question members. From those it collects the stimulus passage text, the media references and the
 * question-stem text. A document read error or a malformed URL makes the method return null rather
 * than a partly filled entity.
 */
package com.sydanex.tech.testbest.parser;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.util.FileUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class WritingDataParser {

    public StudyWritingEntity parseWritingXml(StudyEntity studyEntity) {
        StudyWritingEntity studyWritingEntity = new StudyWritingEntity();
        Document document;
        SAXReader saxReader = new SAXReader();
        try {
            // Switching off external general and parameter entities keeps the reader from loading
            // outside resources named in the document; setFeature throws SAXException when the
            // underlying parser does not know a feature.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // parser does not support these features; read with its defaults
        }
        try {
            File file = new File(studyEntity.getXmlLocalFilePath());
            // The local cached file wins; getFilepath is turned into a URL only when that file is
            // absent, so a malformed remote path matters only then.
            if (file.exists()) {
                document = saxReader.read(file);
            } else {
                URL u = new URL(studyEntity.getFilepath());
                document = saxReader.read(u);
            }
            Element root = document.getRootElement();
            Element questionSet = root.element("question-set");
            // Attributes are copied only when present, so a missing one leaves that entity field
            // at whatever StudyWritingEntity starts with.
            Attribute attr = questionSet.attribute("contentItemName");
            if (attr != null) {
                studyWritingEntity.setContentItemName(attr.getValue());
            }
            attr = questionSet.attribute("difficulty");
            if (attr != null) {
                studyWritingEntity.setDifficulty(attr.getValue());
            }
            //缓存问题文件路径
            studyWritingEntity.setLocaFilePath(FileUtil.generateCacheFile(MyApplication.getApplication(), "writing_text" + studyWritingEntity.getContentItemName() + ".txt").getAbsolutePath());

            //读取参数
            List list = questionSet.elements();
            // Children are visited in document order; with repeated members, fields such as
            // category name and question attributes keep the last value, while media are appended
            // to the list and stem text is appended to the question.
            for (Object o : list) {
                Element el = (Element) o;
                String eName = el.getName();
                if ("categoryRefs".equals(eName)) {
                    // Only the catRef-GRAD-UQTopic child is read; other category references under
                    // categoryRefs are ignored.
                    Element catRef = el.element("catRef-GRAD-UQTopic");
                    if (catRef != null) {
                        attr = catRef.attribute("categoryName");
                        if (attr != null) {
                            studyWritingEntity.setCategoryName(attr.getValue());
                        }
                    }
                }
                if ("question-set-member".equals(eName)) {
                    attr = el.attribute("contentItemName");
                    if (attr != null) {
                        studyWritingEntity.setQuestionContentItemName(attr.getValue());
                    }
                    attr = el.attribute("difficulty");
                    if (attr != null) {
                        studyWritingEntity.setQuestionDifficulty(attr.getValue());
                    }
                    //问题stimulus
                    Element essayQuestion = el.element("essayQuestion");
                    if (essayQuestion != null) {
                        Element essayTopic = essayQuestion.element("essayTopic");
                        if (essayTopic != null) {
                            Element stimulus = essayTopic.element("stimulus");
                            if (stimulus != null) {
                                // Each direct child of passage adds its trimmed text plus a
                                // newline, so two paras "A" and "B" give "A\nB\n" with a trailing
                                // newline.
                                StringBuilder sb = new StringBuilder();
                                Element ee = stimulus.element("passage");
                                if (ee != null) {
                                    List eList = ee.elements();
                                    for (Object object : eList) {
                                        Element e = (Element) object;
                                        sb.append(e.getTextTrim()).append("\n");
                                    }
                                }
                                List eds = stimulus.elements();
                                for (Object object : eds) {
                                    Element stem = (Element) object;
                                    // Only stimulus children that contain a para are checked here
                                    // for media; the loop further below takes the other children.
                                    if (stem.element("para") != null) {
                                        // A child holding both a mediaExhibit and a mediaObject
                                        // yields two Media entries, the exhibit first.
                                        Element mediaExhibit = stem.element("mediaExhibit");
                                        if (mediaExhibit != null) {
                                            StudyWritingEntity.Media m = new StudyWritingEntity.Media();
                                            Attribute attribute = mediaExhibit.attribute("frameType");
                                            if (attribute != null) {
                                                m.setFrameType(attribute.getValue());
                                            }
                                            attribute = mediaExhibit.attribute("mediaRef");
                                            if (attribute != null) {
                                                m.setMediaRef(attribute.getValue());
                                            }
                                            studyWritingEntity.getMediaList().add(m);
                                        }

                                        // For mediaObject the type attribute goes into the same
                                        // frameType field that mediaExhibit fills from its
                                        // frameType attribute.
                                        Element object2 = stem.element("mediaObject");
                                        if (object2 != null) {
                                            StudyWritingEntity.Media m = new StudyWritingEntity.Media();
                                            Attribute attribute = object2.attribute("type");
                                            if (attribute != null) {
                                                m.setFrameType(attribute.getValue());
                                            }
                                            attribute = object2.attribute("mediaRef");
                                            if (attribute != null) {
                                                m.setMediaRef(attribute.getValue());
                                            }
                                            studyWritingEntity.getMediaList().add(m);
                                        }
                                    }

                                }

                                // A stimulus without a passage still sets the question to the
                                // empty string, not null, so a later stem child is appended after
                                // a newline, giving "\nQ".
                                studyWritingEntity.setQuestion(sb.toString());
                            }

                            // This second pass takes media from the stimulus children without a
                            // para, which the loop above skips.
                            List<Element> ee = stimulus != null ? stimulus.elements() : null;
                            if (ee != null && ee.size() > 0) {
                                // Together with the loop above, each stimulus child is checked for
                                // media once, so media from para-holding children come before
                                // those from the others.
                                for (Element stem : ee) {
                                    if (stem.element("para") != null) {
                                        continue;
                                    }
                                    Element mediaExhibit = stem.element("mediaExhibit");
                                    if (mediaExhibit != null) {
                                        StudyWritingEntity.Media m = new StudyWritingEntity.Media();
                                        Attribute attribute = mediaExhibit.attribute("frameType");
                                        if (attribute != null) {
                                            m.setFrameType(attribute.getValue());
                                        }
                                        attribute = mediaExhibit.attribute("mediaRef");
                                        if (attribute != null) {
                                            m.setMediaRef(attribute.getValue());
                                        }
                                        studyWritingEntity.getMediaList().add(m);
                                    }

                                    Element object2 = stem.element("mediaObject");
                                    if (object2 != null) {
                                        StudyWritingEntity.Media m = new StudyWritingEntity.Media();
                                        Attribute attribute = object2.attribute("type");
                                        if (attribute != null) {
                                            m.setFrameType(attribute.getValue());
                                        }
                                        attribute = object2.attribute("mediaRef");
                                        if (attribute != null) {
                                            m.setMediaRef(attribute.getValue());
                                        }
                                        studyWritingEntity.getMediaList().add(m);
                                    }

                                }
                            }

                        }
                    }

                    //问题stem
                    Element stem = el.element("question-stem");
                    if (stem != null) {
                        // Worked case: stimulus text "A\n" with stem children "Q1" and "Q2"
                        // becomes "A\n\nQ1", then "A\n\nQ1\nQ2".
                        List eListTow = stem.elements();
                        for (Object object : eListTow) {
                            Element toeItem = (Element) object;
                            // Each stem child is added after the current question on a new line;
                            // without a question yet (no stimulus), the stem child starts it.
                            studyWritingEntity.setQuestion((studyWritingEntity.getQuestion() == null ? "" : studyWritingEntity.getQuestion() + "\n") + toeItem.getTextTrim());
                        }
                    }

                }
            }
        } catch (DocumentException | MalformedURLException e) {
            // Only these two exceptions become a null result, so callers must check for null;
            // other runtime exceptions leave the method.
            studyWritingEntity = null;
        }
        return studyWritingEntity;
    }
}
