/*
 * Declares a suspending load of releases that can fail with I/O, parser configuration or SAX
 * parsing errors.
 */
package com.garrorel.pcradio.domain.whatsnew;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import kotlin.coroutines.Continuation;

import org.xml.sax.SAXException;

public interface WhatsNewRepository {
    Object getReleases(Continuation continuation) throws IOException, ParserConfigurationException, SAXException;
}
