/*
 * Builds SAX parsers, dom4j SAX readers and DOM document builders with external general and
 * parameter entities switched off. Each public createInstance reports configuration or creation
 * exceptions through an ErrorLogFormater session on the given root instead of throwing them. The
 * SAX parser and DOM builder methods open that session before any work and close it afterwards,
 * returning null when creation failed. The reader method opens a session only when a feature
 * cannot be set, and always returns its reader.
 */
package com.pribenia.toolkit.xmlparser;

import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.log.ErrorLogFormater;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.io.SAXReader;

public final class CommonXML {

    public static final class SAX {

        public static final class Parser {

            /**
             * Settings a caller may apply to the SAX factory; each is paired with its value
             * through SaxParameter.
             */
            public static enum SaxParameters {
                NamespaceAware
                ,Validating
                ,Schema
                ,DisallowDocType;
                private SaxParameters() {
                }
            }

            /**
             * The value must match what createInstance casts it to: a Boolean for NamespaceAware,
             * Validating and DisallowDocType, a Schema for Schema; a wrong type or a null Boolean
             * fails there and leaves the parser null.
             */
            public static class SaxParameter {
                private final SaxParameters parameter;
                private final Object        parameterValue;

                public SaxParameter(SaxParameters parameter, Object parameterValue) {
                    this.parameter = parameter;
                    this.parameterValue = parameterValue;
                }

                public SaxParameters getParameter() {
                    return parameter;
                }

                public Object getParameterValue() {
                    return parameterValue;
                }
            }

            /**
             * Passes no parameters, so only the entity features set by CommonSAXParserFactory
             * apply.
             */
            public static javax.xml.parsers.SAXParser createInstance(MegaRoot root) {
                return createInstance(root, null);
            }

            /**
             * Parameters are applied in array order, so a later entry for the same setting
             * overrides an earlier one; a null array skips this step.
             */
            public static javax.xml.parsers.SAXParser createInstance(MegaRoot root, SaxParameter[] saxParameters) {
                javax.xml.parsers.SAXParser parser = null;
                ErrorLogFormater errorFormater = new ErrorLogFormater();
                errorFormater.openSession(root);

                try {
                    // The entity features are set before the caller's settings, so a caller's
                    // DisallowDocType adds to them rather than replacing them.
                    SAXParserFactory factory = CommonXML.SAX.Parser.CommonSAXParserFactory.createInstance(errorFormater);
                    if(saxParameters != null) {
                        for(CommonXML.SAX.Parser.SaxParameter parameter : saxParameters) {
                            switch(parameter.getParameter()) {
                                case NamespaceAware:
                                    factory.setNamespaceAware((Boolean) parameter.getParameterValue());
                                    break;
                                case Validating:
                                    factory.setValidating((Boolean) parameter.getParameterValue());
                                    break;
                                case Schema:
                                    factory.setSchema((javax.xml.validation.Schema) parameter.getParameterValue());
                                    break;
                                case DisallowDocType:
                                    // The factory may reject this feature and throw; the catch
                                    // below then logs it and skips newSAXParser, so the method
                                    // returns null.
                                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",
                                            (Boolean) parameter.getParameterValue());
                                    break;
                                default:
                            }
                        }
                    }
                    // Reached only if every setting above succeeded.
                    parser = factory.newSAXParser();
                } catch(Exception e) {
                    // Any failure ends here, so callers must check the returned parser for null.
                    errorFormater.logError(e);
                }

                errorFormater.closeSession();
                return parser;
            }

            private static final class CommonSAXParserFactory {

                /**
                 * Both features sit in one try, so if the first throws the second is never set,
                 * yet the factory is still returned.
                 */
                static SAXParserFactory createInstance(ErrorLogFormater errorFormater) {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch(Exception e) {
                        errorFormater.logError(e);
                    }
                    return factory;
                }
            }
        }

        public static final class Reader {

            /**
             * Features are set in order; if one throws, the later ones stay unset but the reader
             * is still returned after the error is logged.
             */
            public static org.dom4j.io.SAXReader createInstance(MegaRoot root) {
                SAXReader reader = new SAXReader();
                try {
                    reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch(Exception e) {
                    ErrorLogFormater errorFormater = new ErrorLogFormater();
                    errorFormater.openSession(root);
                    errorFormater.logError(e);
                    errorFormater.closeSession();
                }
                return reader;
            }
        }
    }

    public static final class DOM {

        public static final class Builder {

            private static final class CommonDocumentBuilderFactory {

                static DocumentBuilderFactory createInstance(ErrorLogFormater errorFormater) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Entity references are left as reference nodes rather than replaced by their
                    // text.
                    factory.setExpandEntityReferences(false);
                    // Do not resolve external entities
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch(Exception e) {
                        errorFormater.logError(e);
                    }
                    return factory;
                }
            }

            public static DocumentBuilder createInstance(MegaRoot root) {
                ErrorLogFormater errorFormater = new ErrorLogFormater();
                errorFormater.openSession(root);
                // The factory's feature errors go to the same session opened above.
                DocumentBuilderFactory factory = CommonDocumentBuilderFactory.createInstance(errorFormater);
                DocumentBuilder builder = null;
                try {
                    // A failure here leaves builder null, which is what the method returns.
                    builder = factory.newDocumentBuilder();
                } catch(Exception e) {
                    errorFormater.logError(e);
                }
                errorFormater.closeSession();
                return builder;
            }
        }
    }
}
